/*
 * Decides whether to show the new-book-task float notification through IPush, gating on the reward
 * tab, a cached welfare task, its completion and relation-notification state, and a daily limit
 * checked through IWelfare. When a dialog, pending dialog task or other custom notification is in
 * the way, the request is parked in the single pendingRequest slot and retried on the main looper
 * every 500 ms. flushPendingRequest rechecks the top activity and scene before showing. Any
 * successful show or clear removes the queued runnable, so at most one request is ever waiting.
 */
package com.torbedor.eva.readUI

import android.app.NotificationManager
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.welfare.api.IWelfare

object NewBookTaskFloatTriggerManager {

    private const val TAG = "NewBookTaskFloatTrigger"
    /**
     * Together with PENDING_RETRY_MAX_COUNT this bounds waiting: flushes run with retry counts 0
     * through 40, so 41 attempts, the last about 20.5 s after enqueueing.
     */
    private const val PENDING_RETRY_INTERVAL_MILLIS = 500L
    private const val PENDING_RETRY_MAX_COUNT = 40
    private const val MAIN_ACTIVITY_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"
    /**
     * Ids matched against the app's active system notifications; any match counts as blocking UI.
     */
    private val CUSTOM_NOTIFICATION_IDS = setOf(1001, 1002, 1003, 1004, 1005)

    const val SOURCE_READER_90 = "reader_90%"

    const val SOURCE_PAYWALL_RETURN = "paywall return"

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds at most one waiting request; a newer enqueue overwrites it and restarts its retry
     * count at 0.
     */
    private var pendingRequest: PendingRequest? = null

    private val pendingRunnable = Runnable {
        flushPendingRequest()
    }

    /**
     * Warms the welfare task cache so a later tryTrigger finds a task instead of skipping on an
     * empty cache.
     */
    fun preloadTask() {
        if (isRewardTabVisible().not()) {
            return
        }
        IWelfare.insOrNull()?.loadNewBookTaskToCache()
    }

    /**
     * readPercent is a fraction, so 0.89 returns false and 0.9 proceeds; a detached fragment
     * passes a null activity, which tryTrigger treats as blocked and queues.
     */
    fun tryTriggerFromReader(fragment: Fragment, readPercent: Float): Boolean {
        if (readPercent < 0.9f) {
            return false
        }
        return tryTrigger(fragment.activity, SOURCE_READER_90)
    }

    /**
     * 从主页的书架/书城返回时尝试触发通栏弹出
     */
    fun tryTriggerFromPaywallReturn(activity: FragmentActivity?): Boolean {
        if (activity == null || activity.javaClass.name != MAIN_ACTIVITY_CLASS_NAME) {
            return false
        }
        val currentTab = IMain.insOrNull()?.getCurrentTab()
        if (currentTab != "bookshelf" && currentTab != "bookstore") {
            ILog.d(TAG, "skip paywall return: currentTab=$currentTab")
            return false
        }
        return tryTrigger(activity, SOURCE_PAYWALL_RETURN)
    }

    /**
     * Returns true only when the notification was shown right away; a queued request also returns
     * false.
     */
    private fun tryTrigger(activity: FragmentActivity?, source: String): Boolean {
        if (isRewardTabVisible().not()) {
            ILog.d(TAG, "skip trigger: reward tab not visible, source=$source")
            return false
        }
        val welfare = IWelfare.insOrNull() ?: return false
        val task = welfare.getCachedNewBookTask()
        if (task == null) {
            // On a cache miss it starts a load and skips this time, so only a later call can show
            // the notification.
            welfare.loadNewBookTaskToCache()
            ILog.d(TAG, "skip trigger: task cache empty, source=$source")
            return false
        }
        // Only an explicit false skips; a task with no userInfo still continues.
        if (task.userInfo?.isNotComplete() == false) {
            ILog.d(TAG, "skip trigger: task complete, taskId=${task.id}")
            return false
        }
        // Skips only on an explicit false result.
        if (task.isRelationNotificationEnabled() == false) {
            ILog.d(TAG, "skip trigger: relation notification off, taskId=${task.id}")
            return false
        }
        if (welfare.canTriggerNewBookTaskFloatNotification().not()) {
            ILog.d(TAG, "skip trigger: daily limit reached, source=$source")
            return false
        }

        // The trigger is counted before the blocking check, so a queued request already uses up
        // the daily allowance.
        welfare.markNewBookTaskFloatNotificationTriggered()
        if (hasBlockingUi(activity)) {
            enqueuePendingRequest(
                activity = activity,
                source = source,
                taskId = task.id.orEmpty(),
                taskName = task.name.orEmpty()
            )
            ILog.d(TAG, "enqueue pending notification: source=$source, taskId=${task.id}")
            return false
        }

        // Drops any older queued request so it cannot show a second notification after this one.
        clearPendingRequest()
        // Maps the source to the reported trigger code: paywall return gives "2", reader and any
        // other source give "1".
        val triggerConditions = when (source) {
            SOURCE_PAYWALL_RETURN -> "2"
            SOURCE_READER_90 -> "1"
            else -> "1"
        }
        val params = HashMap<String, String?>().apply {
            put("new_book_task_source", source)
            put("new_book_task_id", task.id.orEmpty())
            put("new_book_task_name", task.name.orEmpty())
            put("trigger_conditions", triggerConditions)
        }
        IPush.instOrNull()?.showCustomNotification(
            CustomNotificationType.NEW_BOOK_TASK_FLOAT,
            params
        )
        ILog.d(TAG, "show notification: source=$source, taskId=${task.id}")
        return true
    }

    private fun enqueuePendingRequest(
        activity: FragmentActivity?,
        source: String,
        taskId: String,
        taskName: String
    ) {
        // Stores plain strings and the activity class name rather than the activity; a null
        // activity leaves the name empty, which later matches any top activity.
        pendingRequest = PendingRequest(
            source = source,
            taskId = taskId,
            taskName = taskName,
            expectedActivityClassName = activity?.javaClass?.name.orEmpty()
        )
        // Removing first keeps only one runnable queued when enqueue is called repeatedly.
        mainHandler.removeCallbacks(pendingRunnable)
        mainHandler.postDelayed(pendingRunnable, PENDING_RETRY_INTERVAL_MILLIS)
    }

    /**
     * Runs on the main looper; it uses the stored task fields, so a task changed in the cache
     * since enqueueing is not re-read.
     */
    private fun flushPendingRequest() {
        val request = pendingRequest ?: return
        // Reads the current top activity, since the one passed to tryTrigger may be gone.
        val activity = ActivityStack.getInstance().topActivity as? FragmentActivity
        if (activity == null || activity.isFinishing) {
            retryPendingRequest(request, "topActivity invalid")
            return
        }
        // A scene change ends the request at once, without retrying.
        if (canShowInExpectedScene(activity, request).not()) {
            clearPendingRequest("scene changed, source=${request.source}")
            return
        }
        if (hasBlockingUi(activity)) {
            retryPendingRequest(request, "blocking ui exists")
            return
        }
        val triggerConditions = when (request.source) {
            SOURCE_PAYWALL_RETURN -> "2"
            SOURCE_READER_90 -> "1"
            else -> "1"
        }
        val params = HashMap<String, String?>().apply {
            put("new_book_task_source", request.source)
            put("new_book_task_id", request.taskId)
            put("new_book_task_name", request.taskName)
            put("trigger_conditions", triggerConditions)
        }
        IPush.instOrNull()?.showCustomNotification(
            CustomNotificationType.NEW_BOOK_TASK_FLOAT,
            params
        )
        ILog.d(TAG, "show pending notification: source=${request.source}, taskId=${request.taskId}")
        clearPendingRequest()
    }

    /**
     * Once retryCount reaches the maximum the request is dropped; otherwise a copy with the count
     * raised by one replaces it and another flush is scheduled.
     */
    private fun retryPendingRequest(request: PendingRequest, reason: String) {
        if (request.retryCount >= PENDING_RETRY_MAX_COUNT) {
            clearPendingRequest("retry timeout, reason=$reason, source=${request.source}")
            return
        }
        pendingRequest = request.copy(retryCount = request.retryCount + 1)
        mainHandler.removeCallbacks(pendingRunnable)
        mainHandler.postDelayed(pendingRunnable, PENDING_RETRY_INTERVAL_MILLIS)
        ILog.d(TAG, "pending notification retry=${request.retryCount + 1}, reason=$reason")
    }

    /**
     * Logs only when a reason is given and something was actually pending, so routine clears after
     * a show stay silent.
     */
    private fun clearPendingRequest(reason: String? = null) {
        mainHandler.removeCallbacks(pendingRunnable)
        if (reason != null && pendingRequest != null) {
            ILog.d(TAG, "clear pending notification: $reason")
        }
        pendingRequest = null
    }

    /**
     * For a paywall-return request the main page must still be on bookshelf or bookstore; reader
     * requests only need the same activity class.
     */
    private fun canShowInExpectedScene(activity: FragmentActivity, request: PendingRequest): Boolean {
        if (request.expectedActivityClassName.isNotEmpty() && activity.javaClass.name != request.expectedActivityClassName) {
            return false
        }
        if (request.source == SOURCE_PAYWALL_RETURN) {
            val currentTab = IMain.insOrNull()?.getCurrentTab()
            return currentTab == "bookshelf" || currentTab == "bookstore"
        }
        return true
    }

    /**
     * A null or finishing activity counts as blocking, which sends the request to the retry queue
     * instead of showing.
     */
    private fun hasBlockingUi(activity: FragmentActivity?): Boolean {
        if (activity == null || activity.isFinishing) {
            return true
        }
        if (IDialogTaskManager.instOrNull()?.hasPendingDialogTask() == true) {
            return true
        }
        if (hasActiveCustomNotification(activity)) {
            return true
        }
        return hasVisibleDialog(activity.supportFragmentManager)
    }

    /**
     * Blocking if a system notification with a listed id is active or IPush reports a current
     * custom type; if the system query throws, only the IPush check decides.
     */
    private fun hasActiveCustomNotification(activity: FragmentActivity): Boolean {
        return try {
            val notificationManager =
                activity.getSystemService(NotificationManager::class.java)
            val hasActiveNotification =
                notificationManager?.activeNotifications?.any { it.id in CUSTOM_NOTIFICATION_IDS } == true
            hasActiveNotification || IPush.instOrNull()?.getCurrentCustomNotificationType() != null
        } catch (throwable: Throwable) {
            ILog.e(TAG, "check active custom notification failed: ${throwable.message}")
            return IPush.instOrNull()?.getCurrentCustomNotificationType() != null
        }
    }

    /**
     * Walks the fragment tree depth-first: a visible, non-removing DialogFragment blocks, and
     * child managers are searched only under visible fragments.
     */
    private fun hasVisibleDialog(fragmentManager: FragmentManager): Boolean {
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is DialogFragment && fragment.isVisible && fragment.isRemoving.not()) {
                return true
            }
            if (fragment.isVisible && hasVisibleDialog(fragment.childFragmentManager)) {
                return true
            }
        }
        return false
    }

    /**
     * retryCount is the number of failed flush attempts; it changes only through copy in
     * retryPendingRequest.
     */
    private data class PendingRequest(
        val source: String,
        val taskId: String,
        val taskName: String,
        val expectedActivityClassName: String,
        val retryCount: Int = 0
    )

    /**
     * Both conditions must hold; a missing IMain instance counts as not visible.
     */
    private fun isRewardTabVisible(): Boolean {
        return IMain.insOrNull()?.haveRewardTab() == true && GlobalSwitch.isSafeAudit()
    }
}
