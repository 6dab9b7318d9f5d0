/*
 * WorkManager job that asks RewardWidgetManager to refresh the reward widgets, then always reports
 * success.
 */
package com.torbedor.readnovel.welfare.impl.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torbedor.readnovel.welfare.impl.manager.RewardWidgetManager

class RewardWidgetRefreshWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        RewardWidgetManager.refreshWidgets(applicationContext)
        return Result.success()
    }
}
