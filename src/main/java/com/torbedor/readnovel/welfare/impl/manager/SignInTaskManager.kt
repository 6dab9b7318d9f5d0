/*
 * Holds the first task of the sign-in task list in a volatile field. loadSignInTask fills it
 * asynchronously through IWelfare, getCachedSignInTask reads it, and clearCache empties it.
 */
package com.torbedor.readnovel.welfare.impl.manager

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskItemModel

/**
 * 签到任务管理器
 * 缓存签到任务（sign_common），供实时活动等读取
 */
object SignInTaskManager {

    private const val TAG = "SignInTaskMgr"

    @Volatile
    private var cachedTask: TaskItemModel? = null

    fun getCachedSignInTask(): TaskItemModel? = cachedTask

    fun loadSignInTask() {
        // With no IWelfare available nothing is requested, and the cache keeps its old value.
        IWelfare.insOrNull()?.getSignInTask { model ->
            cachedTask = model.taskList?.firstOrNull()
            ILog.d(TAG, "loadSignInTask: taskId=${cachedTask?.id}")
        }
    }

    fun clearCache() {
        cachedTask = null
    }
}
