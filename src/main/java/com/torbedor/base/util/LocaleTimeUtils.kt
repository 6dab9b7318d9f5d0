package com.torbedor.base.util

import com.torbedor.base.language.LanguageManager
import java.text.SimpleDateFormat
import java.util.Locale

/** Dates written in the app's display language. */
object LocaleTimeUtils {

    /** A format of [pattern] in the app's language, US English when it has none. */
    fun getCustomPatternDateFormat(pattern: String): SimpleDateFormat =
        SimpleDateFormat(pattern, LanguageManager.toLocale(LanguageManager.getCurrentLanguageCode()) ?: Locale.US)

    /** [time] (ms) as a short date, e.g. 2026-12-16. */
    fun getDateShortStr(time: Long): String = getCustomPatternDateFormat("yyyy-MM-dd").format(time)
}
