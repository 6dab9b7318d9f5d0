/*
 * Typed get and set wrappers over the reader_config SharedPreferences file of the app context.
 * Each call looks the file up again through the sp getter. Every setter writes with apply, so the
 * new value is readable at once while the disk write finishes in the background.
 */
package com.torbedor.component.reader.util

import android.content.Context
import android.content.SharedPreferences
import app.AppContextHolder

/**
 * The reader's settings store: plain values under their keys in one preferences file.
 */
class SPUtil {
    companion object {
        private const val FILE_NAME = "reader_config"

        /**
         * A getter, not a stored field, so nothing is cached here; the platform keeps one
         * SharedPreferences object per file name.
         */
        private val sp: SharedPreferences
            get() = AppContextHolder.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /**
         * Reading a key with a getter of a different type than the one it was stored with throws
         * ClassCastException.
         */
        fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)
        fun setBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
        fun getInt(key: String, def: Int): Int = sp.getInt(key, def)
        fun setInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()
        fun getLong(key: String, def: Long): Long = sp.getLong(key, def)
        fun setLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
        fun getFloat(key: String, def: Float): Float = sp.getFloat(key, def)
        fun setFloat(key: String, value: Float) = sp.edit().putFloat(key, value).apply()
        fun getString(key: String, def: String?): String? = sp.getString(key, def)
        fun setString(key: String, value: String?) = sp.edit().putString(key, value).apply()
    }
}
