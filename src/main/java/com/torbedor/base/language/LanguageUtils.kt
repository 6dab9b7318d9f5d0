package com.torbedor.base.language

import android.app.Activity

object LanguageUtils {

    /** The language used when the device's language is not one the app has: English. */
    const val FALLBACK_LANGUAGE = "EN-US"

    /** The device's language when the app has it, else English. */
    fun getDefaultLanguage(): String {
        val device = LanguageManager.getDeviceLanguageCode()
        return if (device == LanguageManager.OTHERS) FALLBACK_LANGUAGE else device
    }

    val defaultLanguage: String
        @JvmName("defaultLanguageValue") get() = getDefaultLanguage()

    /** Shows the activity again in the newly picked language. */
    fun switchLanguage(activity: Activity, language: String) {
        if (LanguageManager.toLocale(language) != null && !activity.isFinishing) {
            activity.recreate()
        }
    }
}
