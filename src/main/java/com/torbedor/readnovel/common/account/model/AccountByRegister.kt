package com.torbedor.readnovel.common.account.model

/** The account the server hands out: its name (user id), session token and profile. */
data class AccountByRegister(
    val name: String = "",
    val token: String = "",
    val nick: String = "",
    val avatar: String = "",
    val zyeid: String = "",
)
