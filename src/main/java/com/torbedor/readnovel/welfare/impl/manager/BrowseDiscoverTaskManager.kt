/*
 * Holds at most one browse_discover daily task in memory and mirrors it as JSON in AdDailySP.
 * loadBrowseDiscoverTask does nothing unless the reward tab is visible. When the fetched flag is
 * set, it only restores the stored JSON into memory if memory is empty; otherwise it requests
 * daily tasks from IWelfare, picks the first incomplete browse_discover entry, stores it, and sets
 * the flag. A separate AdDailySP flag read by canTriggerToast and set by markToastTriggered
 * records whether the toast has fired.
 */
package com.torbedor.readnovel.welfare.impl.manager

import com.google.gson.Gson
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.readnovel.welfare.api.model.WelfTaskModel

/**
 * 逛精选卡片任务管理器
 * 管理卡片级任务（browse_discover）的缓存和加载
 */
object BrowseDiscoverTaskManager {

    private const val TAG = "BrowseDiscoverTaskMgr"
    private const val SUB_TYPE_BROWSE_DISCOVER = "browse_discover"
    private val gson by lazy { Gson() }

    @Volatile
    private var cachedTask: TaskItemModel? = null

    /**
     * Returns true until markToastTriggered sets the flag.
     */
    fun canTriggerToast(): Boolean {
        return !AdDailySP.browseDiscoverToastTriggered
    }

    fun getCachedTask(): TaskItemModel? = cachedTask

    /**
     * 从服务端拉取今日任务
     * 有今日缓存标记则直接用缓存，没有则请求服务端
     */
    fun loadBrowseDiscoverTask() {
        // Leaves cachedTask unchanged, possibly null.
        if (!isRewardTabVisible()) {
            ILog.d(TAG, "loadBrowseDiscoverTask: skipped, reward tab not visible")
            return
        }
        if (AdDailySP.browseDiscoverTaskFetchedToday) {
            // Memory can be empty while the flag is set, for example in a fresh process; the
            // stored JSON fills it without a request.
            if (cachedTask == null) {
                restoreFromCache()
            }
            return
        }
        // With no IWelfare instance, or when the failure callback runs, the flag stays unset and
        // the next call requests again.
        IWelfare.insOrNull()?.getWelfTask(
            SUB_TYPE_BROWSE_DISCOVER,
            "daily_task",
            { model ->
                updateCache(model)
                // Set even when no task matched, so later calls restore nothing rather than
                // fetching again.
                AdDailySP.browseDiscoverTaskFetchedToday = true
            },
            {
                ILog.d(TAG, "loadBrowseDiscoverTask: request failed")
            }
        )
    }

    fun markToastTriggered() {
        AdDailySP.browseDiscoverToastTriggered = true
    }

    private fun isRewardTabVisible(): Boolean {
        val haveRewardTab = IMain.insOrNull()?.haveRewardTab() == true
        return haveRewardTab && GlobalSwitch.isSafeAudit()
    }

    private fun restoreFromCache() {
        val cache = AdDailySP.browseDiscoverTaskCache
        // A blank string means the last update found no matching task.
        if (cache.isBlank()) return
        // Malformed JSON is caught and logged, and cachedTask stays null.
        runCatching {
            gson.fromJson(cache, TaskItemModel::class.java)
        }.onSuccess { task ->
            cachedTask = task
            ILog.d(TAG, "restoreFromCache: success, taskId=${task.id}")
        }.onFailure { e ->
            ILog.e(TAG, "restoreFromCache failed: ${e.message}")
        }
    }

    private fun updateCache(taskModel: WelfTaskModel) {
        // A null taskList or a missing userInfo gives null.
        cachedTask = taskModel.taskList?.find { it.subType == SUB_TYPE_BROWSE_DISCOVER &&
            it.userInfo?.isNotComplete() == true }
        // Null is stored as an empty string.
        AdDailySP.browseDiscoverTaskCache = cachedTask?.let { gson.toJson(it) } ?: ""
        ILog.d(TAG, "updateCache: taskId=${cachedTask?.id}")
    }
}
