/*
 * Registers as the router provider for the path that IUsrStatusApi.instOrNull looks up. Every
 * member forwards to the UserStatus singleton, so all provider instances share one set of LiveData
 * and AccountConfig-backed state.
 */
package com.torbedor.readnovel.account.impl

import androidx.lifecycle.LiveData
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.account.api.model.UserPrivilegeModel
import com.torbedor.readnovel.account.api.model.UserStatusModel
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

@Module("business_account_impl")
@Provider(path = "/main/account/usr_status_path")
class UsrStatusProvider : IUsrStatusApi {

    /**
     * Refers to the object itself, not a copy. The getters below expose its MutableLiveData typed
     * as read-only LiveData.
     */
    private val delegate = UserStatus

    override val userPrivileges: LiveData<List<UserPrivilegeModel>?>
        get() = delegate.userPrivileges

    override val userStates: LiveData<UserStatusModel?>
        get() = delegate.userStates

    override fun isRechargeUsr(): Boolean = delegate.isRechargeUsr()

    override suspend fun requestUserPrivilege(): List<UserPrivilegeModel>? =
        delegate.requestUserPrivilege()

    override fun requestUsrInfo() = delegate.requestUsrInfo()

    override fun setCurAccountRecharged() = delegate.setCurAccountRecharged()

    override fun setWebsiteUserToken(websiteUserToken: String) = delegate.setWebsiteUserToken(websiteUserToken)

    override fun websiteUserToken(): String = delegate.websiteUserToken()
}
