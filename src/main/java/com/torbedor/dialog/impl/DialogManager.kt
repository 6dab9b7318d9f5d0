/*
 * Runs a queue of dialog tasks one at a time on an activity's lifecycle scope, and separately
 * shows or hides one shared loading dialog. showDialog replaces the queue, and
 * tryShowFirstDialogTask takes the head task, moving on only when showing fails.
 * blockExternalDialog pauses the queue and can restart it. All state lives in this singleton.
 */
package com.torbedor.dialog.impl

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IDialogTask
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.sdk.ballprogressbar.OverseaProgressDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DialogManager : IDialogTaskManager {
    private const val TAG = "dialog_task_manager"
    /**
     * Task taken most recently; it is destroyed before the next one is taken and cleared when its
     * show fails.
     */
    internal var curDialogTask: IDialogTask? = null;
    private var commonProgressDialog: OverseaProgressDialog? = null
    internal var curTaskList: MutableList<IDialogTask> = mutableListOf()
    /**
     * Only one launch runs at a time, because each new attempt cancels the previous job.
     */
    private var actionJob: Job? = null
    /**
     * Volatile so that a flag set from another thread is seen by the next queue attempt.
     */
    @Volatile
    private var isBlockedByExternal: Boolean = false

    // An activity passes if it is the top activity or of the same class as the top activity
    internal fun activityCheck(activity: FragmentActivity?): Boolean {
        if (activity == null || activity.isFinishing) {
            return false
        }
        val stackTop = ActivityStack.getInstance().topActivity
        if (activity != stackTop) {
            // Matching by class name lets a second instance of the top activity's class pass.
            if (stackTop != null && activity.javaClass.name == stackTop.javaClass.name) {
                ILog.d(TAG, "activityCheck same activity")
                return true;
            } else {
                ILog.d(TAG, "activityCheck fail")
                return false
            }
        }
        return true
    }


    internal fun tryShowFirstDialogTask(activity: FragmentActivity?) {
        // A blocked or empty queue returns before the activity is checked.
        if (isBlockedByExternal) {
            ILog.d(TAG, "被外部弹窗阻塞，暂停弹窗队列")
            return
        }
        if (curTaskList.isEmpty()) {
            ILog.d(TAG, "当前弹窗列表为空: 弹窗链结束")
            return
        }
        if (!activityCheck(activity)) {
            return
        }
        actionJob?.cancel()
        // Launching in the activity's lifecycleScope drops the pending step if that activity is
        // destroyed; a null activity leaves actionJob null.
        actionJob = activity?.lifecycleScope?.launch {
            curDialogTask?.destroy()
            curDialogTask = curTaskList.removeAt(0)
            val show = curDialogTask?.showDialog(activity) ?: return@launch
            delay(100)
            // A failed show moves on to the next task recursively until one shows or the queue is
            // empty; after a success, the remaining tasks stay queued.
            if (!show) {
                ILog.d(TAG, "当前弹窗展示失败，执行下一个")
                curDialogTask?.destroy()
                curDialogTask = null
                tryShowFirstDialogTask(activity)
            } else {
                ILog.d(TAG, "当前弹窗 $curDialogTask 展示成功，对话框链结束")
            }
        }
    }

    override fun blockExternalDialog(blocked: Boolean) {
        isBlockedByExternal = blocked
        ILog.d(TAG, "blockExternalDialog: $blocked")
        // Unblocking restarts the queue only when tasks wait and none is current; a top activity
        // that is not a FragmentActivity becomes null and fails activityCheck.
        if (!blocked && curTaskList.isNotEmpty()) {
            //检查是否需要触发
            val activity = ActivityStack.getInstance().topActivity
            if (curDialogTask == null) {
                tryShowFirstDialogTask(activity as? FragmentActivity)
            }
        }
    }

    override fun hasPendingDialogTask(): Boolean {
        return actionJob?.isActive == true || curTaskList.isNotEmpty()
    }

    override fun hideCommonProgressDialog() {
        MessageObserverHub.runOnUiThread {
            commonProgressDialog?.dismiss()
        }
    }

    override fun showCommonProgressDialog(activity: FragmentActivity?, tag: String, firstResId: Int, secondResId: Int) {
        val currentActivity = if (activity != null) activity else ActivityStack.getInstance().getTopActivity()
        // Comparing with false rejects both a null activity and a finishing one.
        if ((currentActivity?.isFinishing) != false) {
            //没有topActivity或者topActivity已经被销毁，不处理
            ILog.d(TAG, "通用loading弹窗，Activity isFinishing,不弹窗")
            return
        }
        if (currentActivity !is FragmentActivity) {
            ILog.d(TAG, "通用loading弹窗，topActivity isn't FragmentActivity,不弹窗")
            return
        }
        MessageObserverHub.runOnUiThread {
            try {
                commonProgressDialog?.dismiss()
                commonProgressDialog = OverseaProgressDialog()
                val bundle = Bundle()
                bundle.putInt("FIRST_RES_ID", firstResId)
                bundle.putInt("SECOND_RES_ID", secondResId)
                commonProgressDialog?.arguments = bundle
                commonProgressDialog?.show(currentActivity.supportFragmentManager, tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun showDialog(activity: FragmentActivity, dialogList: List<IDialogTask>) {
        if (dialogList.isEmpty()) {
            ILog.d(TAG, "传入的弹窗列表为空,本轮不执行")
            return
        }
        // An empty list keeps the old queue; otherwise the queue is replaced, and the current task
        // is destroyed inside the next launch.
        curTaskList.clear()
        curTaskList.addAll(dialogList)
        tryShowFirstDialogTask(activity)
    }
}
