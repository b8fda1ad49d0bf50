/*
 * Converts between JSON text and objects with one shared Gson; lists are read one element at a
 * time because classOfT carries no generic type.
 */
package com.talrovik.nanguai.tuiyou.utils

import com.google.gson.Gson
import com.google.gson.JsonParser

import java.util.ArrayList

/**
 * Gson helpers. fromJson gives null for null or empty text.
 */
object JsonUtils {

    private val gson = Gson()

    fun <T> fromJson(json: String?, classOfT: Class<T>): T = gson.fromJson(json, classOfT)

    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * Parses a JSON array text into a list of classOfT; empty text gives an empty list.
     */
    fun <T> jsonToArrayList(json: String?, classOfT: Class<T>): ArrayList<T> {
        val list = ArrayList<T>()
        if (json.isNullOrEmpty()) return list
        // Text that isn't a JSON array throws from asJsonArray; it doesn't give an empty list.
        for (element in JsonParser.parseString(json).asJsonArray) {
            list.add(gson.fromJson(element, classOfT))
        }
        return list
    }

    /**
     * Gives the same list as jsonToArrayList, typed as List.
     */
    fun <T> parseString2List(json: String?, classOfT: Class<T>): List<T> = jsonToArrayList(json, classOfT)
}
