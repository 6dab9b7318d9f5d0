package com.torbedor.readnovel.wallet.impl.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.ICallbackDialogTask
import com.torbedor.readnovel.wallet.impl.manager.SignRewardEntryStrategyManager
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.router.annotation.Route
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The daily check-in dialog of the home pop-up chain: shown when today's check-in is not done,
 * with today's reward from the welfare sign-in task. The callback hears "update_curfragment" after
 * a check-in and "close_dialog_by_usr" when the user closes the dialog.
 */
@Route(path = "/main/wallet/sign_in_dialog_task")
class SignInDialogTask : ICallbackDialogTask {

    companion object {
        const val TAG = "SignInDialogTask"
    }

    private var callBack: ((String) -> Unit)? = null

    private var dialogData: SignInDialogData? = null

    private var dialogFragment: DialogFragment? = null

    override fun setCallBack(callBack: ((String) -> Unit)?) {
        this.callBack = callBack
    }

    override suspend fun loadDialogData(): Boolean {
        val welfare = IWelfare.insOrNull() ?: return false
        if (welfare.hasSignedToday()) return false
        val task = withTimeoutOrNull(10_000) {
            suspendCancellableCoroutine { cont ->
                welfare.getSignInTask { if (cont.isActive) cont.resume(it) }
            }
        }?.taskList?.firstOrNull() ?: return false
        if (task.firstIncompleteIndex() == -1) return false
        dialogData = SignInDialogData(
            bonusAmount = task.currentTaskReward().toLong(),
            pointsAmount = 0,
            extraBonusAmount = 0,
            extraPointsAmount = 0,
            adPosition = null,
            displayPosition = "home",
            taskType = task.type,
            taskId = task.id,
            signRewardEntryStrategy = SignRewardEntryStrategyManager.loadStrategy(),
        )
        ILog.d(TAG, "sign-in dialog data $dialogData")
        return true
    }

    override fun show(): Boolean {
        val data = dialogData ?: return false
        val activity = ActivityStack.getInstance().topActivity as? FragmentActivity ?: return false
        dialogFragment = SignInDialog.showWithInstance(
            activity.supportFragmentManager,
            data,
            onDismiss = { signed -> if (signed) callBack?.invoke("update_curfragment") },
            onClose = { _, _ -> callBack?.invoke("close_dialog_by_usr") },
        )
        return true
    }

    override fun forceDismiss() {
        dialogFragment?.dismiss()
    }

    /** The queue moves on: the dialog this task showed goes, so one check-in dialog stands at a time. */
    override fun destroy() {
        dialogFragment?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        dialogFragment = null
    }
}
