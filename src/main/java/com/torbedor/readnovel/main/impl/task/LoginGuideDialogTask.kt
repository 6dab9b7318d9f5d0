package com.torbedor.readnovel.main.impl.task

import androidx.fragment.app.FragmentManager
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IDialogTask
import com.torbedor.readnovel.account.api.api.ILoginGuideApi
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.router.api.insOrNull

/**
 * 登录引导弹窗任务: a visitor who has not logged in is invited once per session.
 */
class LoginGuideDialogTask(
    private val fragmentManager: FragmentManager
) : IDialogTask {
    companion object {
        private const val TAG = "LoginGuideDialogTask"

        var hasShownInThisSession = false
    }

    override suspend fun loadDialogData(): Boolean {
        if (hasShownInThisSession) {
            ILog.d(TAG, "本次会话已展示过登录引导弹窗")
            return false
        }
        // Without an account service the user counts as logged in, so nothing is offered.
        val loggedIn = IAccount.PATH.insOrNull<IAccount>()?.isLogin() ?: true
        return !loggedIn && ILoginGuideApi.instOrNull() != null
    }

    override fun show(): Boolean {
        val shown = ILoginGuideApi.instOrNull()?.openLoginGuideDialog(fragmentManager) == true
        if (shown) {
            hasShownInThisSession = true
        }
        return shown
    }

    override fun forceDismiss() {
    }
}
