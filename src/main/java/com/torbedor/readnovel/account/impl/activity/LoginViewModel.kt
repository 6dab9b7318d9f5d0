/*
 * Runs a platform login and publishes its progress as LiveData. loginByAgent emits LOADING, awaits
 * the account's agent login, then emits the outcome. Each state is paired with the agent's
 * platform name.
 */
package com.torbedor.readnovel.account.impl.activity

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.base.ViewModelBase
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.auth.IAuthAgent
import com.torbedor.readnovel.common.account.model.LoginEventParams
import com.torbedor.readnovel.main.impl.task.LoginGuideDialogTask
import kotlinx.coroutines.launch

/** Where a platform login stands. */
enum class LoginState { LOADING, SUCCESS, FAILURE, VIP_ACCOUNT_BIND_NOT_ALLOW }

/** Platform logins of the login page and the login guide: their state with the platform's name. */
class LoginViewModel(application: Application = AppContext.getContext()) : ViewModelBase(application) {

    /**
     * Holds pairs of state and platform name. loginByAgent sets only LOADING, SUCCESS or FAILURE.
     */
    val loginState = MutableLiveData<Pair<LoginState, String>>()

    fun loginByAgent(activity: FragmentActivity, authAgent: IAuthAgent, loginEventParams: LoginEventParams) {
        viewModelScope.launch {
            // Set before the suspending login call so observers can show progress at once.
            // viewModelScope runs on the main thread, so value can be assigned directly.
            loginState.value = LoginState.LOADING to authAgent.getPlatform()
            val result = account().loginByAgent(activity, authAgent, loginEventParams)
            // A null result counts as failure, as does one whose isSuccess is false.
            val state = if (result?.isSuccess() == true) LoginState.SUCCESS else LoginState.FAILURE
            loginState.value = state to authAgent.getPlatform()
        }
    }

    /**
     * Sets a flag on LoginGuideDialogTask, not on this view model, so the flag outlives the view
     * model.
     */
    fun onLoginGuideDialogShown() {
        LoginGuideDialogTask.hasShownInThisSession = true
    }
}
