package com.torbedor.readnovel.common.account.model

/** Where a login or bind was started, carried into its tracking events. */
class LoginEventParams(private val position: String) {
    fun getPosition(): String = position
}
