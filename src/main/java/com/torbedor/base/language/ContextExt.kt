/*
 * String-lookup extensions that ignore the receiver context. They resolve resources through the
 * application context, set up by LanguageManager for either the app's selected language or a
 * language given explicitly. A new configuration context is built on every call.
 */
package com.torbedor.base.language

import android.content.Context

import androidx.annotation.StringRes

import app.runtime.AppContext

/** Application context configured with the app's selected language. */
private fun getLocalizedContext(): Context = LanguageManager.createConfigurationContext(
    AppContext.getContext()
)

fun Context.getMultiString(@StringRes resId: Int): String {
    return getLocalizedContext().getString(resId)
}

fun Context.getMultiStringArgs(@StringRes resId: Int, vararg formatArgs: Any): String {
    return getLocalizedContext().getString(resId, *formatArgs)
}

/**
 * Uses the given language instead of the app's selected one.
 */
fun Context.getMultiString(@StringRes resId: Int, language: String): String {
    return LanguageManager.createConfigurationContextForLanguage(
        AppContext.getContext(), language
    ).getString(resId)
}
