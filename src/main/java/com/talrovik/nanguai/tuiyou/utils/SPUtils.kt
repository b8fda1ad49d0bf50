/*
 * Reads and writes strings and booleans in one private preferences file reached through
 * TApp.context; writes use apply, so they return before the data reaches disk.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.content.Context
import android.content.SharedPreferences

import com.talrovik.nanguai.tuiyou.TApp

/**
 * The app's own SharedPreferences file.
 */
class SPUtils {
    companion object {
        private const val FILE_NAME = "tuiyou_sp"

        private val sp: SharedPreferences
            get() = TApp.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        fun getString(key: String, defValue: String = ""): String = sp.getString(key, defValue) ?: defValue

        /**
         * A null value removes the key, so a later getString gives the default.
         */
        fun setString(key: String, value: String?) {
            sp.edit().putString(key, value).apply()
        }

        fun getBoolean(key: String, defValue: Boolean = false): Boolean = sp.getBoolean(key, defValue)

        fun setBoolean(key: String, value: Boolean) {
            sp.edit().putBoolean(key, value).apply()
        }
    }
}
