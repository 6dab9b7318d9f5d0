package com.torbedor.readnovel.account.api.model

/** A change of the app language; fromDialog when the user picked it in the language dialog. */
data class LanguageChangeEvent(
    val language: String,
    val fromDialog: Boolean = false,
)
