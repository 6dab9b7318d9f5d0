/*
 * Holds the review switch and data from updateReviewDialogData in memory, and keeps the last show
 * time and show count in the google_review store. canShowReviewDialog reads both.
 * ReviewDialog.show calls recordShow, which moves the stored values forward. launchReview asks
 * Play for a review flow and launches it.
 */
package com.torbedor.readnovel.main.impl.manager

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import com.torbedor.app.log.api.ILog
import com.torbedor.mmkvstore.KvStore
import com.torbedor.readnovel.opensettings.model.ReviewDialogData

/**
 * 应用评价管理: keeps the review rule the open settings gave, decides whether the review pop-up may
 * show now (switch on, interval since the last show passed, shows left), and starts Google Play's
 * in-app review flow.
 */
object GoogleReviewManager : KvStore() {
    private const val TAG = "GoogleReviewManager"
    private const val KV_NAME = "google_review"
    private const val KEY_LAST_SHOW_TIME = "key_last_show_time"
    private const val KEY_SHOW_TIMES = "key_show_times"
    /**
     * Milliseconds in one day: 86,400,000.
     */
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    private val sp = obtainSP(KV_NAME)

    /**
     * Volatile, so a write from updateReviewDialogData on one thread is seen by readers on other
     * threads.
     */
    @Volatile
    private var reviewDialogSwitch = false

    @Volatile
    var reviewDialogData: ReviewDialogData? = null
        private set

    fun updateReviewDialogData(reviewDialogSwitch: Boolean, data: ReviewDialogData?) {
        this.reviewDialogSwitch = reviewDialogSwitch
        this.reviewDialogData = data
    }

    fun getReadTimeLimit(): Int = reviewDialogData?.readTime ?: 0

    fun canShowReviewDialog(): Boolean {
        val data = reviewDialogData ?: return false
        if (!reviewDialogSwitch) return false
        val showTimes = sp.getInt(KEY_SHOW_TIMES, 0)
        // maxTimes 0 means no cap; with maxTimes 3 and showTimes 3, the pop-up is refused.
        if (data.maxTimes > 0 && showTimes >= data.maxTimes) return false
        val lastShowTime = sp.getLong(KEY_LAST_SHOW_TIME, 0L)
        // A pop-up that was never shown passes at once. With intervalDays 2, a show 47 hours ago
        // fails (47h < 48h) and one 48 hours ago passes; intervalDays 0 always passes.
        return lastShowTime == 0L || System.currentTimeMillis() - lastShowTime >= data.intervalDays * DAY_MILLIS
    }

    /** 记录一次弹出 */
    fun recordShow() {
        val editor = obtainEditor(KV_NAME)
        editor.putLong(KEY_LAST_SHOW_TIME, System.currentTimeMillis())
        // Reads the current count from sp and writes count + 1, together with the new time, in one
        // commit.
        editor.putInt(KEY_SHOW_TIMES, sp.getInt(KEY_SHOW_TIMES, 0) + 1)
        editor.doCommit()
    }

    /** 调起 Google Play 应用内评价 */
    fun launchReview(activity: Activity) {
        try {
            val manager = ReviewManagerFactory.create(activity)
            manager.requestReviewFlow().addOnCompleteListener { task ->
                if (task.isSuccessful && !activity.isFinishing) {
                    manager.launchReviewFlow(activity, task.result)
                } else {
                    ILog.w(TAG, "requestReviewFlow failed: ${task.exception?.message}")
                }
            }
        } catch (e: Exception) {
            // Errors thrown while creating the manager or requesting the flow are logged, not
            // rethrown.
            ILog.e(TAG, "launchReview Exception", e)
        }
    }
}
