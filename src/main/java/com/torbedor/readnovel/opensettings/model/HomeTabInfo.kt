package com.torbedor.readnovel.opensettings.model

import com.google.gson.annotations.SerializedName

/**
 * One bottom tab of the main screen, as the open settings' tab_config gives it: its tab type, the
 * key of its page, its name (and names per language code), and the icon the app draws for it.
 */
data class HomeTabInfo(
    @SerializedName("tab_type") val type: String?,
    @SerializedName("nav_key") val navKey: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("nav_name_i18n") val navNameI18n: Map<String, String>? = null,
    @Transient var resId: Int = 0,
)
