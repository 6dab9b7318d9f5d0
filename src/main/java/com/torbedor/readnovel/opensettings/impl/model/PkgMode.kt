package com.torbedor.readnovel.opensettings.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 包模式配置: the mode ("coin", "vip", ...) of one app id.
 */
data class PkgMode(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("mode")
    val mode: String = "",
)
