/*
 * Keeps the reader's exit-retention task in cachedTask, next to daily counters in AdDailySP.
 * fetchConfigIfNeeded fills the task at most once a day, either from the welfare service or from
 * the JSON stored that day. canShow then weighs the task against the page, VIP status and that
 * day's show count and interval, and recordShow advances those counters. reportAndReceiveTask
 * claims the reward for the cached task id and forces a fresh fetch. Until a fetch or restore
 * succeeds, the reward is 0, the id is null and canShow returns false.
 */
package com.torbedor.dialog

import com.google.gson.Gson
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskItemModel

/**
 * 退出阅读器看广告挽留弹窗管理器
 * 任务（日级别缓存于 AdDailySP）、展示条件与频次、上报领奖
 */
object FreeExitAdRetainManager {

    private const val TAG = "FreeExitAdRetain"
    private const val MODULE_TYPE = "reader_free_exit_popup"
    private val gson by lazy { Gson() }

    @Volatile
    private var cachedTask: TaskItemModel? = null

    /** 当前任务奖励，无任务时为 0 */
    val currentReward: Int
        get() = cachedTask?.currentTaskReward() ?: 0

    val currentTaskId: String?
        get() = cachedTask?.id

    /**
     * Also serves as the default ad position in reportAndReceiveTask.
     */
    fun getEnterPos(isShortBook: Boolean): String {
        return if (isShortBook) {
            ReadRewardedAdManager.AD_POS_SHORT_FREE_EXIT_POPUP
        } else {
            ReadRewardedAdManager.AD_POS_LONG_FREE_EXIT_POPUP
        }
    }

    /**
     * 拉取挽留任务：今日已拉取过则只从缓存恢复，否则请求服务端；失败时不置标记，下次再请求。
     */
    fun fetchConfigIfNeeded() {
        // After a process restart the daily flag can still be set while memory is empty, so the
        // task is restored from the stored JSON instead of being requested again.
        if (AdDailySP.freeExitTaskFetchedToday) {
            if (cachedTask == null) {
                restoreFromCache()
            }
            return
        }
        // With no welfare implementation, nothing is requested and the flag stays unset, so the
        // next call tries again.
        val welfare = IWelfare.insOrNull() ?: return
        // Only the first task in the list is kept. An empty or missing list stores an empty
        // string, so a later restore leaves cachedTask null.
        welfare.getWelfTask(
            subTaskType = "reward",
            type = MODULE_TYPE,
            onSuccess = { model ->
                cachedTask = model.taskList?.firstOrNull()
                AdDailySP.freeExitTaskCache = cachedTask?.let { gson.toJson(it) } ?: ""
                AdDailySP.freeExitTaskFetchedToday = true
                ILog.i(TAG, "fetchConfig: success, taskId=${cachedTask?.id}")
            },
            onFailed = {
                ILog.e(TAG, "fetchConfig: failed")
                Unit
            }
        )
    }

    /**
     * A blank cache or unparsable JSON leaves cachedTask unchanged. A parse error is only logged.
     */
    private fun restoreFromCache() {
        val cache = AdDailySP.freeExitTaskCache
        if (cache.isBlank()) return
        runCatching {
            gson.fromJson(cache, TaskItemModel::class.java)
        }.onSuccess { task ->
            cachedTask = task
        }.onFailure { e ->
            ILog.e(TAG, "restoreFromCache failed: ${e.message}")
        }
    }

    /**
     * 是否展示：免费章节、非书详页、非 VIP、任务有效（弹窗开关、未完成、有奖励）且满足当日频次。
     */
    fun canShow(isFreeChapter: Boolean, isBookDetailPage: Boolean): Boolean {
        if (!isFreeChapter || isBookDetailPage) {
            ILog.i(TAG, "canShow: isFreeChapter=$isFreeChapter, isBookDetailPage=$isBookDetailPage")
            return false
        }
        if (IVipProvider.instOrNull()?.isVip == true) {
            ILog.i(TAG, "canShow: blocked by vip")
            return false
        }
        // The task is read once, so every check below sees the same object even if a fetch
        // replaces cachedTask meanwhile.
        val task = cachedTask
        val adConf = task?.adConf
        if (adConf == null || !adConf.popSwitch) {
            ILog.i(TAG, "canShow: no task or popSwitch=false")
            return false
        }
        // A missing userInfo counts as 0 for both values. For example, sumTimes 3 with times 3
        // blocks the pop-up, while sumTimes 0 never blocks it.
        val sumTimes = task.userInfo?.sumTimes ?: 0
        val times = task.userInfo?.times ?: 0
        // sumTimes of zero or less means the number of completions is not capped.
        if (sumTimes > 0 && times >= sumTimes) {
            ILog.i(TAG, "canShow: task completed, times=$times, sumTimes=$sumTimes")
            return false
        }
        if (task.currentTaskReward() <= 0) {
            ILog.i(TAG, "canShow: reward <= 0")
            return false
        }
        // Unlike sumTimes, a maximum of 0 or less blocks the pop-up entirely. With max 2 and a
        // count of 2 today, it is blocked.
        val maxTimes = adConf.popMaxShowTimes
        if (maxTimes <= 0 || AdDailySP.freeExitAdShowCount >= maxTimes) {
            ILog.i(TAG, "canShow: blocked by count, max=$maxTimes")
            return false
        }
        // popTimeInterval is in seconds. With 60 and a last show 30 s ago, 30000 < 60000 ms, so it
        // is blocked. A last time of 0 means no show has been recorded, and the interval is
        // skipped.
        val lastTime = AdDailySP.freeExitAdLastShowTime
        if (adConf.popTimeInterval > 0 && lastTime > 0 &&
            System.currentTimeMillis() - lastTime < adConf.popTimeInterval * 1000L
        ) {
            ILog.i(TAG, "canShow: blocked by interval")
            return false
        }
        return true
    }

    /** 记录弹窗展示（当日次数与时间） */
    fun recordShow() {
        // canShow's count and interval checks read only these two values, so skipping this call
        // lets the pop-up appear again without limit.
        AdDailySP.freeExitAdShowCount = AdDailySP.freeExitAdShowCount + 1
        AdDailySP.freeExitAdLastShowTime = System.currentTimeMillis()
    }

    /** 看完广告后上报并领奖；成功后重新拉取任务，使次数与奖励更新 */
    fun reportAndReceiveTask(
        isShortBook: Boolean,
        enterPos: String = getEnterPos(isShortBook),
        onSuccess: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
    ) {
        // Without a task no ad reward is requested, and the failure callback runs at once.
        val taskId = cachedTask?.id.orEmpty()
        if (taskId.isEmpty()) {
            ILog.e(TAG, "reportAndReceiveTask: taskId empty")
            onFailed?.invoke()
            return
        }
        ReadRewardedAdManager.getAdReward(
            taskType = "reward",
            taskId = taskId,
            behavior = "reward",
            request_id = null,
            expose_ad_pos = enterPos,
            listener = { result: Result<Boolean> ->
                if (result.isSuccess) {
                    ILog.i(TAG, "reportAndReceiveTask: success")
                    AdSDKInit.reportUserVideoRewardSuccess(null)
                    // The flag is cleared first so that fetchConfigIfNeeded asks the server
                    // instead of returning early. onSuccess then runs without waiting, so
                    // cachedTask still holds the old task until that fetch answers.
                    AdDailySP.freeExitTaskFetchedToday = false
                    fetchConfigIfNeeded()
                    onSuccess?.invoke()
                } else {
                    ILog.e(TAG, "reportAndReceiveTask: failed", result.exceptionOrNull())
                    onFailed?.invoke()
                }
            },
        )
    }
}
