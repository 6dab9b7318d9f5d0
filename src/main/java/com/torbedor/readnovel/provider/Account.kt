/*
 * Keeps the account fields in the account key-value store and mirrors the name and login status
 * into LiveData. Every change goes through save, which writes all six keys in one commit, updates
 * liveName and loginStatusLiveData, and uploads the push token again when the user has changed.
 * Visitor registration, logout, login, bind and log-off all end in save. The status is derived
 * from the name and the login method and is never stored.
 */
package com.torbedor.readnovel.provider

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.IAccount.AccountStatus
import com.torbedor.readnovel.common.account.IAccount.LoginBy
import com.torbedor.readnovel.common.account.IAccount.RegisterStatus
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.account.impl.viewmodel.repo.AccountRepo
import com.torbedor.readnovel.common.account.auth.IAuthAgent
import com.torbedor.readnovel.common.account.model.AccountByRegister
import com.torbedor.readnovel.common.account.model.AccountModel
import com.torbedor.readnovel.common.account.model.LoginEventParams
import com.torbedor.readnovel.common.account.model.LoginResult
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The account kept in the "account" key-value store. Opening it with no stored account registers a
 * visitor with the server, so the name arrives by itself through [liveName].
 */
internal class Account : KvStore(), IAccount {

    private val sp = obtainSP(KV_NAME)

    /**
     * These properties read the store on every access, so they always reflect the latest commit.
     */
    override val name: String get() = sp.getString(KEY_NAME, "") ?: ""
    override val nick: String get() = sp.getString(KEY_NICK, "") ?: ""
    override val avatar: String get() = sp.getString(KEY_AVATAR, "") ?: ""
    override val zysid: String get() = sp.getString(KEY_TOKEN, "") ?: ""
    override val zyeid: String get() = sp.getString(KEY_ZYEID, "") ?: ""
    override val status: AccountStatus get() = statusOf(name, getLoginBy())

    /**
     * Seeded from the store at construction; after that, only save updates it.
     */
    override val liveName = MutableLiveData(name)
    override val loginStatusLiveData = MutableLiveData(statusOf(name, getLoginBy()))
    override val liveRegisterStatus = MutableLiveData<RegisterStatus?>(null)

    /**
     * Runs after the LiveData fields are set up, so the registration that an empty stored name
     * starts in the background already has its targets.
     */
    init {
        if (name.isEmpty()) visitorRegister()
    }

    /**
     * Reads the LiveData value, which save keeps in step with the store; a visitor (VISIT) is not
     * logged in.
     */
    override fun isLogin(): Boolean = loginStatusLiveData.value == AccountStatus.LOGIN

    /**
     * Matches the stored enum name exactly; a missing or unknown value gives NONE.
     */
    override fun getLoginBy(): LoginBy =
        LoginBy.entries.firstOrNull { it.name == sp.getString(KEY_LOGIN_BY, null) } ?: LoginBy.NONE

    override fun visitorRegister() {
        CoroutineScope(Dispatchers.IO).launch {
            val vo = try {
                httpGeneric<AccountByRegister>(http().getHostPath() + PATH_GET_VISITOR) {
                    setMethod(Method.POST)
                    // Non-publish builds add mode=test to the body.
                    if (BuildConfigProvider.publish().not()) {
                        setPostBody(mutableMapOf("mode" to "test"))
                    }
                }.getOrThrow()
            } catch (e: Exception) {
                ILog.e(TAG, "visitorRegister Exception", e)
                null
            }
            // A failed request or an empty name reports FAIL and leaves the stored account
            // unchanged.
            if (vo == null || vo.name.isEmpty()) {
                liveRegisterStatus.fastUpdateValue(RegisterStatus.FAIL, true)
                return@launch
            }
            ILog.i(TAG, "游客账号: $vo")
            // The account is written before SUCCESS is reported.
            save(vo, LoginBy.VISITOR)
            liveRegisterStatus.fastUpdateValue(RegisterStatus.SUCCESS, true)
        }
    }

    override fun logout(registerVisitor: Boolean) {
        // Writes a default AccountByRegister with LoginBy.NONE over the stored account; with
        // registerVisitor, a new visitor registration follows.
        save(AccountByRegister(), LoginBy.NONE)
        if (registerVisitor) visitorRegister()
    }

    override fun onLogin(activity: FragmentActivity, platform: String, model: AccountModel, isBind: Boolean) {
        AccountConfig.lastLoginPlatform = platform
        // A bind answers with the same user; its profile is taken either way.
        val by = LoginBy.entries.firstOrNull { it.name.equals(platform, true) } ?: LoginBy.EMAIL
        // A bind keeps the stored login method. A plain login takes the method matching the
        // platform, compared ignoring case, or EMAIL when no entry matches.
        save(AccountByRegister(model.name, model.token, model.nick, model.avatar, model.zyeid), if (isBind) getLoginBy() else by)
    }

    override suspend fun loginByAgent(activity: FragmentActivity, authAgent: IAuthAgent, loginEventParams: LoginEventParams): LoginResult? {
        val result = AccountRepo().loginByAgent(activity, authAgent, loginEventParams)
        val model = result?.data as? AccountModel
        // Only a successful result whose data is an AccountModel is saved; the result is returned
        // either way, null included.
        if (result?.isSuccess() == true && model != null) onLogin(activity, authAgent.getPlatform(), model, false)
        return result
    }

    override suspend fun bindByAgent(activity: FragmentActivity, authAgent: IAuthAgent, loginEventParams: LoginEventParams): LoginResult {
        // A null repo result becomes a LoginResult with code -3 and an empty message, so callers
        // always receive a result.
        val result = AccountRepo().bindByAgent(activity, authAgent, loginEventParams) ?: LoginResult(null, -3, "")
        val model = result.data as? AccountModel
        if (result.isSuccess() && model != null) onLogin(activity, authAgent.getPlatform(), model, true)
        return result
    }

    /**
     * Null entries are dropped; a null list stays null.
     */
    override suspend fun getBindList(): List<IAccount.BindPlatform>? = AccountRepo().getBindList()?.filterNotNull()

    override suspend fun logOff(): AccountByRegister? {
        // A null reply leaves the stored account as it is. Otherwise the reply replaces it, saved
        // as a visitor when it carries a name and as NONE when it does not.
        val vo = AccountRepo().logOff() ?: return null
        save(vo, if (vo.name.isEmpty()) LoginBy.NONE else LoginBy.VISITOR)
        return vo
    }

    private fun save(vo: AccountByRegister, by: LoginBy) {
        // Compared with the stored name before the write, so clearing the account to an empty name
        // never counts as a user change.
        val userChanged = vo.name.isNotEmpty() && vo.name != name
        obtainEditor(KV_NAME)
            .putString(KEY_NAME, vo.name)
            .putString(KEY_TOKEN, vo.token)
            .putString(KEY_NICK, vo.nick)
            .putString(KEY_AVATAR, vo.avatar)
            .putString(KEY_ZYEID, vo.zyeid)
            .putString(KEY_LOGIN_BY, by.name)
            .doCommit()
        // LiveData follows the store only after the commit.
        liveName.fastUpdateValue(vo.name)
        loginStatusLiveData.fastUpdateValue(statusOf(vo.name, by))
        // The push token belongs to the user: a new user uploads it.
        if (userChanged) IPush.instOrNull()?.postPushTokenWhenUserChanged(TAG)
    }

    /**
     * Empty name gives LOGOUT, a visitor login gives VISIT, and any other method with a name gives
     * LOGIN; for example, name "a" with LoginBy.NONE gives LOGIN.
     */
    private fun statusOf(name: String, by: LoginBy): AccountStatus = when {
        name.isEmpty() -> AccountStatus.LOGOUT
        by == LoginBy.VISITOR -> AccountStatus.VISIT
        else -> AccountStatus.LOGIN
    }

    companion object {
        const val TAG = "Account"
        const val KV_NAME = "account"
        const val PATH_GET_VISITOR = "/user/open/get_visitor"
        private const val KEY_NAME = "name"
        private const val KEY_TOKEN = "token"
        private const val KEY_NICK = "nick"
        private const val KEY_AVATAR = "avatar"
        private const val KEY_ZYEID = "zyeid"
        private const val KEY_LOGIN_BY = "login_by"
    }
}
