package com.torbedor.readnovel.common.account.model

import com.google.gson.annotations.SerializedName

/** The account the login endpoint answers with: the user id, session token, profile and email bind state. */
data class AccountModel(
    @SerializedName("name") val name: String = "",
    @SerializedName("token") val token: String = "",
    @SerializedName("nick") val nick: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("zyeid") val zyeid: String = "",
    @SerializedName("is_bind_email") val isBindEmail: Boolean = false,
)
