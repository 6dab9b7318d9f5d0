/*
 * Reads and writes one private SharedPreferences file, looked up again on each call.
 */
package com.cy.common.base.util

import android.content.Context
import android.content.SharedPreferences
import com.cy.common.base.context.APPContext

/**
 * The ad SDK's own key-value store in the app's data folder.
 */
object SDKSP {
    private const val NAME = "cy_ad_sdk"

    /**
     * Null before the application is known; then writes are dropped and reads return the default.
     */
    private val sp: SharedPreferences?
        get() = APPContext.application?.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun setString(key: String, value: String?) {
        // apply writes to disk in the background.
        sp?.edit()?.putString(key, value)?.apply()
    }

    fun getString(key: String, default: String?): String? = sp?.getString(key, default) ?: default

    fun setFloat(key: String, value: Float) {
        sp?.edit()?.putFloat(key, value)?.apply()
    }

    fun getFloat(key: String, default: Float): Float = sp?.getFloat(key, default) ?: default
}
