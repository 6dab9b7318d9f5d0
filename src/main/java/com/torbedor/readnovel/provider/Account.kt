package com.torbedor.readnovel.provider

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.mmkvstore.d
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.IAccount.AccountStatus
import com.torbedor.readnovel.common.account.IAccount.LoginBy
import com.torbedor.readnovel.common.account.IAccount.RegisterStatus
import com.torbedor.readnovel.common.account.model.AccountByRegister
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The account kept in the "account" key-value store. Opening it with no stored account registers a
 * visitor with the server, so the name arrives by itself through [liveName].
 */
internal class Account : d(), IAccount {

    private val sp = obtainSP(KV_NAME)

    override val name: String get() = sp.getString(KEY_NAME, "") ?: ""
    override val nick: String get() = sp.getString(KEY_NICK, "") ?: ""
    override val avatar: String get() = sp.getString(KEY_AVATAR, "") ?: ""
    override val zysid: String get() = sp.getString(KEY_TOKEN, "") ?: ""
    override val zyeid: String get() = sp.getString(KEY_ZYEID, "") ?: ""
    override val status: AccountStatus get() = statusOf(name, getLoginBy())

    override val liveName = MutableLiveData(name)
    override val loginStatusLiveData = MutableLiveData(statusOf(name, getLoginBy()))
    override val liveRegisterStatus = MutableLiveData<RegisterStatus?>(null)

    init {
        if (name.isEmpty()) visitorRegister()
    }

    override fun isLogin(): Boolean = loginStatusLiveData.value == AccountStatus.LOGIN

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
            if (vo == null || vo.name.isEmpty()) {
                liveRegisterStatus.fastUpdateValue(RegisterStatus.FAIL, true)
                return@launch
            }
            ILog.i(TAG, "游客账号: $vo")
            save(vo, LoginBy.VISITOR)
            liveRegisterStatus.fastUpdateValue(RegisterStatus.SUCCESS, true)
        }
    }

    override fun logout(registerVisitor: Boolean) {
        save(AccountByRegister(), LoginBy.NONE)
        if (registerVisitor) visitorRegister()
    }

    private fun save(vo: AccountByRegister, by: LoginBy) {
        obtainEditor(KV_NAME)
            .putString(KEY_NAME, vo.name)
            .putString(KEY_TOKEN, vo.token)
            .putString(KEY_NICK, vo.nick)
            .putString(KEY_AVATAR, vo.avatar)
            .putString(KEY_ZYEID, vo.zyeid)
            .putString(KEY_LOGIN_BY, by.name)
            .doCommit()
        liveName.fastUpdateValue(vo.name)
        loginStatusLiveData.fastUpdateValue(statusOf(vo.name, by))
    }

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
