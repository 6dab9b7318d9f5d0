/*
 * WorkManager job that hands the deleted widget ids from its input data to RewardWidgetManager and
 * reports success.
 */
package com.torbedor.readnovel.welfare.impl.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torbedor.readnovel.welfare.impl.manager.RewardWidgetManager

class RewardWidgetDeleteWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // A missing array becomes an empty set, and duplicate ids collapse into one.
        val ids: Set<Int> = inputData.getIntArray("input_key_deleted_widget_ids")?.toSet() ?: emptySet()
        RewardWidgetManager.handleWidgetDeleted(applicationContext, ids)
        return Result.success()
    }
}
