package com.torbedor.readnovel.common.account

import androidx.lifecycle.LiveData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * The user's account: its name (the user id the server gave), how it was obtained, and live data
 * of its name, login status and visitor registration. The app registers one at [PATH].
 */
interface IAccount : IProvider {
    /** The account name, "" while there is none. */
    val name: String
    val liveName: LiveData<String>
    val nick: String
    val avatar: String
    /** The login status now. */
    val status: AccountStatus
    /** The session id: the token the server gave with the account. */
    val zysid: String
    /** The account's encrypted id as the server gave it, "" when it gave none. */
    val zyeid: String
    val loginStatusLiveData: LiveData<AccountStatus>
    val liveRegisterStatus: LiveData<RegisterStatus?>

    /** True for an account that signed in on a platform, false for a visitor or no account. */
    fun isLogin(): Boolean
    fun getLoginBy(): LoginBy

    /** Asks the server for a visitor account; the outcome arrives in [liveRegisterStatus]. */
    fun visitorRegister()

    /** Drops the account; with [registerVisitor] a new visitor account is registered after. */
    fun logout(registerVisitor: Boolean)

    enum class AccountStatus { VISIT, LOGIN, LOGOUT }

    enum class RegisterStatus { SUCCESS, FAIL }

    enum class LoginBy { NONE, VISITOR }

    companion object {
        const val PATH = "/main/account/account/"
    }
}

/** The registered account; throws when none is registered. */
fun account(): IAccount = IAccount.PATH.insOrNull<IAccount>() ?: throw IllegalStateException("no IAccount registered at ${IAccount.PATH}")

fun isLogin(account: IAccount): Boolean = account.isLogin()
