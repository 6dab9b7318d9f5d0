package com.torbedor.readnovel.common.account.model

/**
 * The outcome of a platform login or bind: [data] is the server's account on success (code 0),
 * else the platform's auth result; -1 cancelled, -2 the platform failed, -3 the server step failed.
 */
class LoginResult(val data: Any?, val code: Int, val msg: String?, val type: String = "") {

    fun isSuccess(): Boolean = code == 0

    fun isBoundWithoutLogin(code: Int): Boolean = code == CODE_BOUND_WITHOUT_LOGIN

    fun isPlatformAlreadyBoundAnotherAccount(code: Int): Boolean = code == CODE_BOUND_ANOTHER_ACCOUNT

    override fun toString(): String = "LoginResult(code=$code, msg=$msg, type=$type, data=$data)"

    companion object {
        const val CODE_BOUND_WITHOUT_LOGIN = 4001
        const val CODE_BOUND_ANOTHER_ACCOUNT = 4002
    }
}
