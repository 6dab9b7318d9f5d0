package com.torbedor.base.language

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * The app's display language: the one the user picked (from the language provider), else the
 * device's when the app has it, else English. Language codes are the app's own: "ZH-TW",
 * "EN-US", "es", "pt", "TH", "KO", "ja".
 */
object LanguageManager {

    /** The device code of a language the app doesn't have. */
    const val OTHERS = "OTHERS"

    private val locales = linkedMapOf(
        "ZH-TW" to Locale.TRADITIONAL_CHINESE,
        "EN-US" to Locale.US,
        "es" to Locale("es"),
        "pt" to Locale("pt"),
        "TH" to Locale("th"),
        "KO" to Locale.KOREAN,
        "ja" to Locale.JAPANESE
    )

    @Volatile
    private var languageProvider: ILanguageProvider? = null

    fun setLanguageProvider(provider: ILanguageProvider) {
        languageProvider = provider
    }

    fun toLocale(code: String): Locale? = locales[code]

    /** The device's language as an app code, or OTHERS. */
    fun getDeviceLanguageCode(): String {
        val locale = Resources.getSystem().configuration.locales[0] ?: Locale.getDefault()
        return when (locale.language) {
            "zh" -> if (locale.country == "CN" || locale.script == "Hans") OTHERS else "ZH-TW"
            "en" -> "EN-US"
            "es" -> "es"
            "pt" -> "pt"
            "th" -> "TH"
            "ko" -> "KO"
            "ja" -> "ja"
            else -> OTHERS
        }
    }

    fun getCurrentLanguageCode(): String {
        val picked = languageProvider?.getLanguageCode()
        return if (picked != null && locales.containsKey(picked)) picked else LanguageUtils.getDefaultLanguage()
    }

    fun isEN(): Boolean = getCurrentLanguageCode() == "EN-US"

    fun isES(): Boolean = getCurrentLanguageCode() == "es"

    fun isPT(): Boolean = getCurrentLanguageCode() == "pt"

    fun isJA(): Boolean = getCurrentLanguageCode() == "ja"

    fun isESOrPT(): Boolean = isES() || isPT()

    /** A context whose resources resolve in the current language. */
    fun createConfigurationContext(context: Context): Context =
        createConfigurationContextForLanguage(context, getCurrentLanguageCode())

    fun createConfigurationContextForLanguage(context: Context, language: String): Context {
        val locale = toLocale(language) ?: return context
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
