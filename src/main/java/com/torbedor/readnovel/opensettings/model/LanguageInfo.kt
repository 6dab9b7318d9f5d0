package com.torbedor.readnovel.opensettings.model

import com.google.gson.annotations.SerializedName

/** One app language the server offers: its code ("EN-US", "es", ...) and its own name. */
data class LanguageInfo(
    @SerializedName("code") val code: String? = null,
    @SerializedName("native_name") val nativeName: String? = null,
)
