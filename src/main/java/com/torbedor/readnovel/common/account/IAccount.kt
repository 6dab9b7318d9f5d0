package com.torbedor.readnovel.common.account

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.common.account.auth.IAuthAgent
import com.torbedor.readnovel.common.account.model.AccountByRegister
import com.torbedor.readnovel.common.account.model.AccountModel
import com.torbedor.readnovel.common.account.model.LoginEventParams
import com.torbedor.readnovel.common.account.model.LoginResult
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

    /** Makes the account the server gave for a [platform] login the current one ([isBind]: a bind keeps the user). */
    fun onLogin(activity: FragmentActivity, platform: String, model: AccountModel, isBind: Boolean)

    /** Signs in through [authAgent] and, on success, makes the server's account the current one. */
    suspend fun loginByAgent(activity: FragmentActivity, authAgent: IAuthAgent, loginEventParams: LoginEventParams): LoginResult?

    /** Binds the platform of [authAgent] to the current account. */
    suspend fun bindByAgent(activity: FragmentActivity, authAgent: IAuthAgent, loginEventParams: LoginEventParams): LoginResult

    /** The platforms the server can bind, each with whether it is bound; null when it can't be had. */
    suspend fun getBindList(): List<BindPlatform>?

    /** Deletes the account on the server; its answer (a new visitor) becomes current. Null on failure. */
    suspend fun logOff(): AccountByRegister?

    /** A sign-in platform and whether the account is bound to it; [logOff] marks the delete-account row. */
    data class BindPlatform(
        @SerializedName("platform") val platform: String,
        @SerializedName("is_bind") val isBound: Boolean = false,
        val logOff: Boolean = false,
    ) {
        val isBind: Boolean get() = isBound
    }

    enum class AccountStatus { VISIT, LOGIN, LOGOUT }

    enum class RegisterStatus { SUCCESS, FAIL }

    enum class LoginBy { NONE, VISITOR, FACEBOOK, GOOGLE, EMAIL }

    companion object {
        const val PATH = "/main/account/account/"
    }
}

/** The registered account; throws when none is registered. */
fun account(): IAccount = IAccount.PATH.insOrNull<IAccount>() ?: throw IllegalStateException("no IAccount registered at ${IAccount.PATH}")

fun isLogin(account: IAccount): Boolean = account.isLogin()
