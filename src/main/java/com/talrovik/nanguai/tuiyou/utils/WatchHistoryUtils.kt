/*
 * Objects go through Java serialization, then Base64, into the named preferences file, and
 * getObject reverses the steps. Writes use apply, so they return before the file is written.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.content.Context
import android.util.Base64

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Serializable objects kept in a SharedPreferences file of their own, as Base64 text under a key.
 */
object WatchHistoryUtils {

    fun putObject(fileName: String, context: Context, obj: Serializable, key: String) {
        val bytes = ByteArrayOutputStream()
        // use closes the stream, which flushes it, before the bytes are read out.
        ObjectOutputStream(bytes).use { it.writeObject(obj) }
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply()
    }

    fun getObject(fileName: String, context: Context, key: String): Any? {
        val text = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null) ?: return null
        return try {
            // Undecodable text or a failed deserialization gives null, the same as a missing key.
            ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).use { it.readObject() }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Values come back as the stored Base64 strings, not as objects; pass a key to getObject to
     * read one.
     */
    fun getAll(fileName: String, context: Context): Map<String, *> =
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE).all

    fun remove(fileName: String, context: Context, key: String) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply()
    }
}
