package com.torbedor.readnovel.account.impl.viewmodel

import androidx.fragment.app.FragmentActivity
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.auth.facebook.FacebookAuthAgent
import com.torbedor.readnovel.common.account.model.LoginEventParams

/**
 * The bind-email page's Facebook entry: a signed-in user binds Facebook, anyone else signs in with
 * it. The outcome goes to [viewModel]'s bindFacebookResult (success, server or platform message).
 */
suspend fun FragmentActivity.bindFacebookTask(viewModel: BindEmailViewModel) {
    val params = LoginEventParams("bind_email_state")
    val result = if (account().isLogin()) {
        account().bindByAgent(this, FacebookAuthAgent, params)
    } else {
        account().loginByAgent(this, FacebookAuthAgent, params)
    }
    viewModel.bindFacebookResult.postValue((result?.isSuccess() == true) to if (result?.isSuccess() == true) "" else result?.msg.orEmpty())
}
