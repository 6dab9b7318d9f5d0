/*
 * Shows the trial-end premium dialog on the current FragmentActivity, and keeps retrying later
 * when it cannot be shown yet. requestShow sets a pending flag and tries the top activity on the
 * UI thread. If any guard fails, the flag stays set, and the lifecycle callback registered by
 * ensureInitialized tries again on each later activity resume. showNow skips the pending check.
 * Both paths go through showInternal, which clears the flag only when the dialog ends up shown or
 * is already visible. clearPending drops the flag without showing anything.
 */
package com.torbedor.readnovel.tts.impl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.runtime.ActivityStack
import app.runtime.AppContext
import app.runtime.ForegroundMonitor
import app.runtime.MessageObserverHub
import com.torbedor.app.log.api.ILog

/**
 * 试听结束会员弹窗的全局初始化与自动弹出入口。
 */
object TtsTrialEndPremiumDialogManager {

    private const val TAG = "TtsTrialEndDialogMgr"

    /**
     * Set only after registration succeeds, so a failed attempt lets a later call try again. Read
     * outside the lock for the double-checked fast path.
     */
    @Volatile
    private var hasInitialized: Boolean = false

    /**
     * Written by requestShow, clearPending and successful shows, and read from resume callbacks on
     * the main thread. Volatile so a write from any thread is seen there.
     */
    @Volatile
    private var pendingShow: Boolean = false

    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        // Each resumed FragmentActivity retries a pending show. Other activities are ignored
        // because the dialog needs a support fragment manager.
        override fun onActivityResumed(activity: Activity) {
            val fragmentActivity = activity as? FragmentActivity ?: return
            showPendingIfNeeded(fragmentActivity, "activity_resumed")
        }

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    }

    fun ensureInitialized() {
        if (hasInitialized) {
            return
        }
        synchronized(this) {
            if (hasInitialized) {
                return
            }
            // Without an application context nothing is registered and hasInitialized stays false,
            // so the next call retries.
            val application = AppContext.getContext()
            if (application == null) {
                ILog.e(TAG, "ensureInitialized failed, application unavailable")
                return
            }
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            hasInitialized = true
            ILog.i(TAG, "试听结束弹窗全局监听初始化完成")
        }
    }

    /**
     * The flag is set before posting. If the immediate attempt is skipped, for example while the
     * app is in the background, the next resumed activity still shows the dialog.
     */
    fun requestShow() {
        ensureInitialized()
        pendingShow = true
        MessageObserverHub.runOnUiThread(Runnable {
            val activity = ActivityStack.getInstance().getTopActivity() as? FragmentActivity
            showPendingIfNeeded(activity, "request_show")
        })
    }

    /**
     * Only forgets the request. A dialog that is already on screen is left as it is.
     */
    fun clearPending(reason: String) {
        val hadPending = pendingShow
        pendingShow = false
        ILog.i(TAG, "clearPending, reason=$reason, hadPending=$hadPending")
    }

    /**
     * requirePending = false lets this show the dialog with no prior request. On success it also
     * consumes any pending request.
     */
    fun showNow(activity: FragmentActivity?, reason: String): Boolean {
        ensureInitialized()
        return showInternal(activity, reason, requirePending = false, consumePendingOnSuccess = true)
    }

    private fun showPendingIfNeeded(activity: FragmentActivity?, reason: String): Boolean {
        return showInternal(activity, reason, requirePending = true, consumePendingOnSuccess = true)
    }

    /**
     * Recursively looks for a visible DialogFragment that is not being removed. It descends only
     * into the child managers of visible fragments.
     */
    private fun hasVisibleDialog(fragmentManager: FragmentManager): Boolean {
        for (fragment in fragmentManager.fragments) {
            if (fragment is DialogFragment && fragment.isVisible && !fragment.isRemoving) {
                return true
            }
            if (fragment.isVisible && hasVisibleDialog(fragment.childFragmentManager)) {
                return true
            }
        }
        return false
    }

    private fun showInternal(
        activity: FragmentActivity?,
        reason: String,
        requirePending: Boolean,
        consumePendingOnSuccess: Boolean
    ): Boolean {
        // Resume callbacks pass requirePending, so they do nothing unless requestShow left a
        // request open.
        if (requirePending && !pendingShow) {
            return false
        }
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            ILog.i(TAG, "showInternal skipped, activity invalid, reason=$reason")
            return false
        }
        val fragmentManager = activity.supportFragmentManager
        val existingDialog = fragmentManager.findFragmentByTag("tts_trial_end_premium_dialog") as? TtsTrialEndPremiumDialog
        // An already-visible instance under this tag counts as success and clears the request, so
        // repeated requests never stack a second copy.
        if (existingDialog != null && existingDialog.isVisible) {
            if (consumePendingOnSuccess) {
                pendingShow = false
            }
            ILog.i(TAG, "showInternal skip duplicate, reason=$reason")
            return true
        }
        // A fragment transaction after state is saved is not allowed. Returning false keeps the
        // request for the next resume, when state is restored.
        if (fragmentManager.isStateSaved) {
            ILog.i(TAG, "showInternal skipped, fragmentManager stateSaved, reason=$reason")
            return false
        }
        // Any other visible dialog, even a nested one, defers this dialog. The pending flag is
        // kept.
        if (hasVisibleDialog(fragmentManager)) {
            ILog.i(TAG, "showInternal skipped, visible dialog exists, reason=$reason")
            return false
        }
        // App 不在前台时跳过；待弹窗标记保留，等 Activity 恢复后再尝试。
        if (!ForegroundMonitor.getInstance().isForeground()) {
            ILog.i(TAG, "showInternal skipped, app not foreground, reason=$reason")
            return false
        }
        // If show returns false, the flag stays set and a later resume tries again.
        val shown = TtsTrialEndPremiumDialog.show(fragmentManager)
        if (shown) {
            if (consumePendingOnSuccess) {
                pendingShow = false
            }
            ILog.i(TAG, "showInternal success, activity=${activity.javaClass.simpleName}, reason=$reason")
        } else {
            ILog.w(TAG, "showInternal failed, activity=${activity.javaClass.simpleName}, reason=$reason")
        }
        return shown
    }
}
