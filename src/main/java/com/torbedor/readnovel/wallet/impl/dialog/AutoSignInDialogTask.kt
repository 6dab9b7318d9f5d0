/*
 * Performs an automatic sign-in when the app is opened from a sign-in notification, then shows a
 * success dialog. The suspend loadDialogData does the checks and the network load, and stores the
 * reward and entry strategy in fields. show reads those fields, so it only shows anything after
 * loadDialogData has returned true. forceDismiss closes the fragment that show saved.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.Toaster
import com.torbedor.dialog.IDialogTask
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import com.torbedor.readnovel.wallet.impl.manager.SignRewardEntryStrategy
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Route

import app.resources.StringIds
import app.runtime.ActivityStack

@Route(path = "/main/wallet/auto_sign_in_dialog_task")
class AutoSignInDialogTask : IDialogTask {

    companion object {
        const val TAG = "AutoSign"
    }

    private var dialogFragment: DialogFragment? = null

    private var signResult: SignSubRewardNet? = null
    
    private var signRewardEntryStrategy: SignRewardEntryStrategy? = null

    // 在可见的顶层 Fragment 中查找处于前台且可见的子 Fragment
    private fun getCurrentFragment(fa: FragmentActivity): Fragment? = try {
        fa.supportFragmentManager.fragments
            .asSequence()
            .filter { it.isVisible }
            .flatMap { it.childFragmentManager.fragments.asSequence() }
            .firstOrNull {
                it.isResumed && it.isVisible && !it.isDetached && !it.isRemoving
            }
    } catch (e: Throwable) {
        null
    }

    override fun forceDismiss() {
        dialogFragment?.dismiss()
    }

    override suspend fun loadDialogData(): Boolean {
        val welfare = IWelfare.insOrNull() ?: return false
        // 非签到通知场景直接退出
        if (!welfare.isFromSignInNotification()) {
            return false
        }
        // 清除签到通知标记
        welfare.clearSignInNotificationMark()
        // 如果今天已经签到过了, 直接退出
        if (welfare.hasSignedToday()) {
            return false
        }
        ILog.d(TAG, "AutoSign check has signed today")
        
        // 使用策略加载器获取签到奖励信息
        val result = SignSubRewardManager.loadSignSubRewardWithStrategy()
        signResult = result.reward
        signRewardEntryStrategy = result.strategy
        
        return if (signResult != null) {
            // The local signed flag is set only when a reward came back; on null a toast appears
            // and no dialog is queued.
            welfare.setSignedToday(true)
            ILog.d(TAG, "AutoSign server succ")
            true
        } else {
            ILog.d(TAG, "AutoSign server fail")
            Toaster.centerShow(StringIds.signInFailed)
            false
        }
    }

    override fun show(): Boolean {
        val signResult = this.signResult
        if (signResult != null) {
            // With no strategy, the progress text is hidden and the other strategy values are
            // passed as null.
            val showProgressText = signRewardEntryStrategy?.isEnabled ?: false
            val progressText = signRewardEntryStrategy?.displayText
            val buttonText = signRewardEntryStrategy?.claimButtonText
            val fragment = SignInSuccessDialog.newInstance(signResult, "home", null, null, showProgressText, progressText, buttonText, signRewardEntryStrategy?.jumpUrl)
            ILog.d(TAG, "AutoSign showDialog")
            ActivityStack.getInstance().topActivity?.let {
                if (it is FragmentActivity) {
                    // Hosting the dialog in the child fragment's manager ties it to that
                    // fragment's lifecycle.
                    val fragmentManager = getCurrentFragment(it)?.childFragmentManager ?: it.supportFragmentManager
                    fragment.show(fragmentManager, "SignInSuccessDialog")
                    dialogFragment = fragment
                }
            }
        }
        // This is false when there is no top activity or it is not a FragmentActivity.
        return dialogFragment != null
    }
}
