package com.torbedor.readnovel.common.account.auth

import androidx.fragment.app.FragmentActivity

/** A sign-in platform: asks the user to sign in there and hands back the platform's token. */
interface IAuthAgent {
    /** The platform name the server knows ("facebook", "google"). */
    fun getPlatform(): String

    /** Signs the user in on the platform; code 0 is success, -1 the user cancelled. */
    suspend fun auth(activity: FragmentActivity): AuthResult
}

/** The platforms' auth types as the login endpoint takes them. */
object AuthType {
    const val FACEBOOK = "facebook"
    const val GOOGLE = "google"
}

/** The outcome of a platform sign-in: its type, token, code (0 success, -1 cancelled) and message. */
data class AuthResult(private val type: String, private val token: String, private val code: Int, private val msg: String) {
    fun getType(): String = type
    fun getToken(): String = token
    fun getCode(): Int = code
    fun getMsg(): String = msg
}
