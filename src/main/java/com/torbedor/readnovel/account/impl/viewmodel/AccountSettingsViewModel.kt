/*
 * Supplies the account settings screen with the list of linkable third-party platforms and handles
 * requests to link one of them. dataRepo builds the list from the current account, marking every
 * platform as unbound while nobody is logged in, and adds a footer row at the end. bind() runs the
 * matching auth agent in a coroutine, publishes a successfully bound platform through bindStatus,
 * and shows a toast for the outcome.
 */
package com.torbedor.readnovel.account.impl.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.base.ViewModelBase
import com.torbedor.base.api.Loadable
import com.torbedor.base.language.getMultiString
import com.torbedor.base.page.list.DataRepo
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.common.account.auth.facebook.FacebookAuthAgent
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import com.torbedor.readnovel.common.account.model.LoginEventParams
import com.torbedor.readnovel.common.account.model.LoginResult
import kotlinx.coroutines.launch

/**
 * 账号设置viewModel
 */
class AccountSettingsViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    /**
     * A null bind list from the account gives a null result with no footer row, so the footer only
     * appears after a real list.
     */
    val dataRepo = object : DataRepo<List<IAccount.BindPlatform>>() {
        override suspend fun loadData(from: Loadable.From, bundle: Bundle?): List<IAccount.BindPlatform>? {
            // Login state is checked against this account, fetched before the list is read.
            val account = account()
            return account().getBindList()?.run {
                map {
                    // When logged out, stored bound flags are ignored and each platform is shown
                    // as unbound.
                    if (!account.isLogin()) {
                        it.copy(isBound = false)
                    } else {
                        it
                    }
                }.toMutableList().apply {
                    // The footer row always goes after every platform entry, with its title taken
                    // from the localized bindListFooter string.
                    add(IAccount.BindPlatform(AppContext.getContext().getMultiString(StringIds.bindListFooter), false, true))
                }.toList()
            }
        }
    }

    /**
     * Holds only the last successfully bound platform; failures never update it.
     */
    private val _bindStatus = MutableLiveData<IAccount.BindPlatform>()
    val bindStatus: LiveData<IAccount.BindPlatform> = _bindStatus

    /**
     * 绑定第三方平台账号
     */
    fun bind(activity: FragmentActivity, platform: String) {
        // Runs in viewModelScope, so a bind still in progress is cancelled when the ViewModel is
        // cleared.
        viewModelScope.launch {
            // Only the exact strings "facebook" and "google" reach an auth agent; any other value
            // fails with code -10001 and no sign-in is attempted.
            val result = when (platform) {
                "facebook" -> {
                    account().bindByAgent(activity, FacebookAuthAgent, LoginEventParams("account_settings_bind"))
                }
                "google" -> {
                    account().bindByAgent(activity, GoogleAuthAgent, LoginEventParams("account_settings_bind"))
                }
                else -> {
                    LoginResult(null, -10001, "PLATFORM_NOT_SUPPORT")
                }
            }

            if (result.isSuccess()) {
                // 绑定成功后刷新状态
                _bindStatus.value = IAccount.BindPlatform(platform, isBound = true)
                Toaster.centerShow(StringIds.bindSuccess)
            } else {
                // Failure codes are checked in this order, and the first match picks the message;
                // unmatched codes get the generic bind-failed toast.
                if (result.isBoundWithoutLogin(result.code)) {
                    Toaster.centerShow(StringIds.boundWithoutLogin)
                } else if (result.isPlatformAlreadyBoundAnotherAccount(result.code)) {
                    Toaster.centerShow(StringIds.boundAnotherAccount)
                } else {
                    Toaster.centerShow(StringIds.bindFailed)
                }
            }
        }
    }

}
