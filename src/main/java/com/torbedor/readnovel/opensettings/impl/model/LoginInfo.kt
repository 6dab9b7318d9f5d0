package com.torbedor.readnovel.opensettings.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 登录引导配置: the login prompt's text per language code.
 */
data class LoginInfo(
    @SerializedName("content")
    val content: Map<String, String>? = null,
)
