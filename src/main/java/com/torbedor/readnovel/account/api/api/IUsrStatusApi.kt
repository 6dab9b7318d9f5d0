/*
 * Declares the account-status contract: LiveData holders for status and privileges, request
 * methods that refresh them, and accessors for recharge state and a website token.
 */
package com.torbedor.readnovel.account.api.api

import androidx.lifecycle.LiveData
import com.torbedor.readnovel.account.api.model.UserPrivilegeModel
import com.torbedor.readnovel.account.api.model.UserStatusModel
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IUsrStatusApi : IProvider {

    companion object {
        const val TAG = "UsrStatusApi"

        /**
         * Resolves the implementation registered under this router path. The result is nullable,
         * so callers must handle the case where no implementation is found.
         */
        fun instOrNull(): IUsrStatusApi? {
            return insOrNull(IUsrStatusApi::class, "/main/account/usr_status_path")
        }

        const val ACCESS_PERMISSION_UNLIMITED = 0
        const val ACCESS_PERMISSION_IP_LIMITED = 1
    }

    val userStates: LiveData<UserStatusModel?>

    val userPrivileges: LiveData<List<UserPrivilegeModel>?>

    /**
     * 获取充值用户状态
     */
    fun isRechargeUsr(): Boolean

    /**
     * 查询新特权信息，并返回内容
     */
    suspend fun requestUserPrivilege(): List<UserPrivilegeModel>?

    /**
     * 查询用户信息
     */
    fun requestUsrInfo()

    fun setCurAccountRecharged()

    fun setWebsiteUserToken(websiteUserToken: String)

    fun websiteUserToken(): String

}
