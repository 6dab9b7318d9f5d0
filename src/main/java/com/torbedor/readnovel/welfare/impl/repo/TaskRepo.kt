/*
 * TaskRepo posts welfare task requests to the host from http(): reporting a behavior, drawing a
 * task's reward and loading a task list. Each suspend function builds POST params, calls
 * httpGenericOrNull and passes a non-null result to an optional callback. A null result ends the
 * call quietly, and exceptions are caught and logged under TAG. reportAndReceiveTask chains a
 * report into receiveTask with the same taskId, so its callback gets the bonus only after both
 * requests return data.
 */
package com.torbedor.readnovel.welfare.impl.repo

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.welfare.api.model.TaskBonusModel
import com.torbedor.readnovel.welfare.api.model.WelfTaskModel

object TaskRepo {
    private const val TAG = "TaskRepo"

    /**
     * Only a decoded TaskBonusModel reaches onSuccess. A null response returns early and tells the
     * caller nothing, because there is no failure callback.
     */
    suspend fun receiveTask(taskId: String, onSuccess: ((TaskBonusModel) -> Unit)?) {
        try {
            val url: String = http().getHostPath() + "/welfare/open/task/draw/all"
            val resp: TaskBonusModel = httpGenericOrNull<TaskBonusModel>(url) {
                method = Method.POST
                params = mutableMapOf(
                    "task_id" to taskId
                )
            }?.getOrNull() ?: return

            onSuccess?.invoke(resp)
        } catch (e: Exception) {
            ILog.d(TAG, "Task report error: ${e.message}")
        }
    }

    suspend fun reportTask(taskType: String, behavior: String, onSuccess: (() -> Unit)?) {
        try {
            val url: String = http().getHostPath() + "/welfare/open/task/report"
            // A failed report returns without calling onSuccess.
            httpGenericOrNull<Any>(url) {
                method = Method.POST
                params = mutableMapOf(
                    "task_type" to taskType,
                    "behavior" to behavior
                )
            }?.getOrNull() ?: return

            onSuccess?.invoke()
        } catch (e: Exception) {
            ILog.d(TAG, "Task report error: ${e.message}")
        }
    }

    /**
     * All four nullable ad-related values are put into params as they are, null included.
     */
    suspend fun reportAndReceiveTask(
        taskType: String,
        taskId: String,
        behavior: String,
        creativeId: String?,
        sourceType: String?,
        request_id: String?,
        expose_ad_pos: String?,
        onSuccess: ((TaskBonusModel) -> Unit)?
    ) {
        try {
            val url: String = http().getHostPath() + "/welfare/open/task/report"
            // The reward is drawn only after the report went through.
            httpGenericOrNull<Any>(url) {
                method = Method.POST
                params = mutableMapOf(
                    "task_type" to taskType,
                    "task_id" to taskId,
                    "behavior" to behavior,
                    "creative_id" to creativeId,
                    "source_type" to sourceType,
                    "request_id" to request_id,
                    "expose_ad_pos" to expose_ad_pos
                )
            }?.getOrNull() ?: return

            // receiveTask catches its own exceptions, so a failed draw is logged there and never
            // reaches the catch below.
            receiveTask(taskId, onSuccess)
        } catch (e: Exception) {
            ILog.d(TAG, "Task report error: ${e.message}")
        }
    }

    /**
     * taskType is sent under the sub_task_type key. With no arguments, the request asks for
     * "reward" tasks in the "daily_task" module.
     */
    suspend fun taskList(
        taskType: String? = "reward",
        moduleType: String? = "daily_task",
        taskInfoLevel: String? = null,
        onSuccess: ((WelfTaskModel) -> Unit)? = null,
        onFailed: (() -> Unit)? = null
    ) {
        try {
            val url: String = http().getHostPath() + "/welfare/open/task/list/bySubType"
            val resp: WelfTaskModel? = httpGenericOrNull<WelfTaskModel>(url) {

                val params = mutableMapOf(
                    "usr" to account().name,
                    "sub_task_type" to taskType,
                    "module_type" to moduleType,
                    "put_user" to GlobalSwitch.buildPutUserStringParam()
                )
                // The key is added only for a non-empty value: null or "" leaves task_info_level
                // out. The ?: "" fallback only narrows the type, since null never gets this far.
                if (taskInfoLevel.isNullOrEmpty().not()) {
                    params["task_info_level"] = taskInfoLevel ?: ""
                }

                this.params = params
            }?.getOrNull()

            // onFailed fires only for a null result. A thrown exception goes to the catch, which
            // calls neither callback.
            if (resp == null) {
                onFailed?.invoke()
                return
            }

            onSuccess?.invoke(resp)
        } catch (e: Exception) {
            e.printStackTrace()
            ILog.d(TAG, "Task report error: ${e.message}")
        }
    }
}
