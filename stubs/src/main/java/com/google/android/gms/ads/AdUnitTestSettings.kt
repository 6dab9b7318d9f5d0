// Stand-in for Google Mobile Ads (not served on Maven Central): the test setting of each ad
// unit. A load of a unit answers with an ad paying the set revenue, or with the set error; a unit
// nobody set answers "no fill".
package com.google.android.gms.ads

object AdUnitTestSettings {
    class Setting(val valueMicros: Long?, val errorCode: Int, val errorMessage: String, val skipped: Boolean = false)

    private val settings = mutableMapOf<String, Setting>()

    /** Loads of [adUnitId] fill with an ad whose paid event reports [valueMicros]. */
    @JvmStatic
    fun fill(adUnitId: String, valueMicros: Long) = synchronized(settings) {
        settings[adUnitId] = Setting(valueMicros, 0, "")
    }

    /** Loads of [adUnitId] fill as with [fill], and the user closes each shown ad before its reward. */
    @JvmStatic
    fun fillSkipped(adUnitId: String, valueMicros: Long) = synchronized(settings) {
        settings[adUnitId] = Setting(valueMicros, 0, "", true)
    }

    /** Loads of [adUnitId] fail with [code] and [message]. */
    @JvmStatic
    fun fail(adUnitId: String, code: Int, message: String) = synchronized(settings) {
        settings[adUnitId] = Setting(null, code, message)
    }

    @JvmStatic
    fun clear() = synchronized(settings) { settings.clear() }

    /** Whether the user closes [adUnitId]'s shown ads before their reward. */
    @JvmStatic
    fun skips(adUnitId: String?): Boolean = of(adUnitId).skipped

    internal fun of(adUnitId: String?): Setting =
        synchronized(settings) { settings[adUnitId] } ?: Setting(null, AdRequest.ERROR_CODE_NO_FILL, "No fill.")
}
