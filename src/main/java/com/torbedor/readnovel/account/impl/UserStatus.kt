/*
 * Singleton that holds account status and privilege state and refreshes it over HTTP.
 * requestUserPrivilege fetches the list, stores the avatar decoration URL in AccountConfig, then
 * publishes the list to userPrivileges; any failure publishes null. requestUsrInfo starts two
 * background loads. The recharge and token methods go straight to AccountConfig.
 */
package com.torbedor.readnovel.account.impl

import androidx.lifecycle.MutableLiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.account.api.model.UserPrivilegeModel
import com.torbedor.readnovel.account.api.model.UserStatusModel
import com.torbedor.readnovel.account.impl.config.AccountConfig
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UserStatus : IUsrStatusApi {

    const val TAG = "UserStatus"

    override val userStates = MutableLiveData<UserStatusModel?>(null)

    override val userPrivileges = MutableLiveData<List<UserPrivilegeModel>?>(null)

    private fun updateUserPrivilege(list: List<UserPrivilegeModel>?) {
        // Takes the first entry whose type is avatar_deco. A null list or no match sets avatarDeco
        // to null. Example: for [badge, avatar_deco with url U], U is stored.
        val deco = list?.firstOrNull { it.type == "avatar_deco" }
        AccountConfig.avatarDeco = deco?.url
    }

    override fun isRechargeUsr(): Boolean {
        return AccountConfig.isRechargeUsr(account().name)
    }

    override suspend fun requestUserPrivilege(): List<UserPrivilegeModel>? {
        try {
            // An empty account name skips the network call and returns null without touching
            // userPrivileges.
            if (account().name.isEmpty()) {
                ILog.i(TAG, "当前账号为空，无需发起请求")
                return null
            }
            val url = "${http().getHostPath()}/user/open/privilege_info"
            val type = fetchType<List<UserPrivilegeModel>>()
            val result = try {
                val res = httpFetcher().fetch(
                    PrivilegeFetchRequest(
                        url,
                        PrivilegeResponseHandler
                    )
                )
                // Any status of 400 or above, such as 404, is thrown as an exception instead of
                // being parsed.
                if (res.code >= 400) {
                    throw HttpResponseException(res.code, "http code == ${res.code}").bindResponse(res)
                }
                val str = res.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(res)
                // If fetchType yields null, the raw List class is used as the parse type.
                GenericResult<List<UserPrivilegeModel>>(str, type ?: List::class.java)
            } catch (e: HttpException) {
                // An HttpException becomes a null result, which then goes through the normal path
                // below and publishes null.
                null
            }
            val list = result?.getOrNull()
            // avatarDeco is set before userPrivileges is updated, so both come from the same list,
            // including a null one.
            updateUserPrivilege(list)
            userPrivileges.fastUpdateValue(list, true)
            return list
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not swallowed by the generic catch below.
            throw e
        } catch (e: Exception) {
            ILog.e(TAG, "requestUserPrivilege Exception", e)
            userPrivileges.fastUpdateValue(null, true)
            return null
        }
    }

    override fun requestUsrInfo() {
        try {
            val account = account().name
            if (account.isEmpty()) {
                ILog.i(TAG, "当前账号为空，无需发起请求")
                return
            }
            // Each load runs in its own new IO scope and is not awaited. The method returns
            // immediately, the two loads run in no defined order, and errors thrown inside them
            // fall outside this try block.
            CoroutineScope(Dispatchers.IO).launch {
                loadUsrInfo(account)
            }
            CoroutineScope(Dispatchers.IO).launch {
                loadUsrInfoStatus()
            }
        } catch (e: Exception) {
            ILog.e(TAG, "requestUsrInfo Exception", e)
        }
    }

    override fun setCurAccountRecharged() {
        AccountConfig.updateRechargeUser()
    }

    override fun setWebsiteUserToken(websiteUserToken: String) {
        AccountConfig.setWebsiteUserToken(websiteUserToken)
    }

    override fun websiteUserToken(): String {
        return AccountConfig.getWebsiteUserToken()
    }

}
