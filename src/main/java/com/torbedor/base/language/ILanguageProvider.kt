package com.torbedor.base.language

/**
 * Tells the base screens which language the user picked; set once at start through
 * LanguageManager.setLanguageProvider.
 */
interface ILanguageProvider {

    /** The selected language code ("EN-US", "es", ...), or null when none is picked yet. */
    fun getLanguageCode(): String?
}
