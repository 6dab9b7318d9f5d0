/*
 * Keeps the first new-book reading daily task in memory and mirrors it as JSON in AdDailySP.
 * loadNewBookTask is gated on the reward tab being visible. A fetched flag chooses between
 * restoring the stored JSON and requesting daily tasks from IWelfare. A successful request runs
 * isNewBookTask over the list, stores the match or an empty string, and sets the flag. Unlike the
 * browse_discover filter, this one counts a task with no userInfo as incomplete and also requires
 * its notification switch to be on. A separate flag records whether the float notification has
 * fired.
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
 * 新书任务管理器
 * 新书阅读 dailyTask 状态全局存储和管理
 * 负责缓存、过滤、触发判断
 */
object NewBookTaskManager {

    private const val TAG = "NewBookTaskManager"
    private const val SUB_TYPE_NEW_BOOK_READING = "gradient_new_book_read_time"
    private val gson by lazy { Gson() }

    // 内存缓存
    private var newBookTaskModel: TaskItemModel? = null

    /**
     * 检查是否可以触发浮层通知
     * @return true: 可以触发，false: 已触发过
     */
    fun canTriggerFloatNotification(): Boolean {
        // Stays true until markFloatNotificationTriggered sets the flag.
        return !AdDailySP.newBookTaskFloatTriggered
    }

    /**
     * 获取新书任务
     */
    fun getCachedTask(): TaskItemModel? = newBookTaskModel

    /**
     * 从服务端拉取新书任务 dailyTask
     * 有今日缓存标记则直接用缓存，没有则请求服务端
     */
    fun loadNewBookTask() {
        if (!isRewardTabVisible()) {
            ILog.d(TAG, "loadNewBookTask: skipped, reward tab not visible")
            return
        }
        if (AdDailySP.newBookTaskFetchedToday) {
            // Only restores when memory is empty, so a task already held is kept.
            if (newBookTaskModel == null) {
                restoreFromCache()
            }
            return
        }
        // With no IWelfare instance, or on failure, the flag is not set and the next call retries.
        IWelfare.insOrNull()?.getWelfTask(
            SUB_TYPE_NEW_BOOK_READING,
            "daily_task",
            { model ->
                updateCache(model)
                // Set even when nothing matched, so the empty cache prevents another request.
                AdDailySP.newBookTaskFetchedToday = true
            },
            {
                ILog.d(TAG, "loadNewBookTask: task request failed")
            }
        )
    }

    /**
     * 标记浮层通知已触发
     */
    fun markFloatNotificationTriggered() {
        AdDailySP.newBookTaskFloatTriggered = true
    }

    /**
     * 从 SP 恢复缓存数据
     */
    private fun restoreFromCache() {
        val cache = AdDailySP.newBookTaskCache
        // Blank means the last update stored no task.
        if (cache.isBlank()) {
            return
        }
        // Parsing errors are logged and leave newBookTaskModel null.
        runCatching {
            gson.fromJson(cache, TaskItemModel::class.java)
        }.onSuccess { task ->
            newBookTaskModel = task
            ILog.d(TAG, "restoreFromCache: success, taskId=${task?.id}")
        }.onFailure { e ->
            ILog.e(TAG, "restoreFromCache failed: ${e.message}")
        }
    }

    /**
     * Lets a null Boolean count as the given default.
     */
    private fun Boolean?.orDefault(default: Boolean): Boolean = this ?: default

    /**
     * 判断是否为新书任务：未完成、通知开关开启且 subType 匹配
     */
    private fun isNewBookTask(task: TaskItemModel): Boolean {
        // 检查未完成状态，无用户信息时视为未完成
        if (!task.userInfo?.isNotComplete().orDefault(true)) {
            return false
        }

        // 通知开关：优先取 isNoticeEnabled，为空时取 isRelationNotificationEnabled
        val notificationEnabled = task.isNoticeEnabled
            ?: task.isRelationNotificationEnabled()
        if (notificationEnabled != true) {
            return false
        }

        // 检查 subType
        return task.subType == SUB_TYPE_NEW_BOOK_READING
    }

    /**
     * 更新缓存（过滤逻辑）
     * 从服务端返回的 taskList 中过滤出新书任务并缓存
     */
    private fun updateCache(taskModel: WelfTaskModel) {
        // Takes the first task passing all three checks; a null taskList gives null.
        newBookTaskModel = taskModel.taskList?.find { isNewBookTask(it) }
        // 同步到 SP，供下次启动使用
        AdDailySP.newBookTaskCache = newBookTaskModel?.let { gson.toJson(it) } ?: ""
        ILog.d(TAG, "updateCache: taskId=${newBookTaskModel?.id}, subType=${newBookTaskModel?.subType}")
    }

    /**
     * 判断奖励 tab 是否可见
     * 需有奖励 tab 且 GlobalSwitch.isSafeAudit() 为 true
     */
    private fun isRewardTabVisible(): Boolean {
        val haveRewardTab = IMain.insOrNull()?.haveRewardTab() == true
        return haveRewardTab && GlobalSwitch.isSafeAudit()
    }

}
