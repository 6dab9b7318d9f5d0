/*
 * Singleton that fetches the welfare task list, keeps the first task with an unfinished step in
 * currentTaskModelData, and reports ad-watch completion against that task's id.
 */
package com.torbedor.readnovel.book.shelf.impl.manager

import androidx.lifecycle.MutableLiveData
import com.cy.common.base.creative.IAdEntity
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskBonusModel
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.readnovel.welfare.api.model.WelfTaskModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * 书架福利广告任务：拉取看广告任务，上报并领取奖励
 */
object ShelfTaskManager {

    /** 最近一次拉取的任务列表 */
    var welfTaskModel: WelfTaskModel? = null
        private set

    /** 第一个还有未完成步骤的任务，没有则为 null */
    val currentTaskModelData = MutableLiveData<TaskItemModel?>()

    private var taskFetched = false

    /** 书架推荐位"换一批"：书架页收到后重新挑选推荐书 */
    val changeRecBookListEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun changeRecBookList() {
        // With no collector the Unit is dropped; while one emission is still buffered, a second
        // call returns false and is lost.
        changeRecBookListEvent.tryEmit(Unit)
    }

    fun isTaskFetched(): Boolean = taskFetched

    fun getWelfShelfTask() {
        // A task whose firstNotComplete is -1, or whose userInfo is null, is skipped. postValue
        // delivers later on the main thread, so reportAdTask may still see the old value right
        // after success. Without a welfare service nothing is fetched and taskFetched stays false.
        IWelfare.insOrNull()?.getWelfTask(onSuccess = { model ->
            welfTaskModel = model
            taskFetched = true
            currentTaskModelData.postValue(model.taskList?.firstOrNull { (it.userInfo?.firstNotComplete() ?: -1) != -1 })
        })
    }

    fun reportAdTask(entity: IAdEntity?, onSuccess: (TaskBonusModel) -> Unit) {
        // With no current task nothing is reported and onSuccess is never called.
        val taskId = currentTaskModelData.value?.id ?: return
        IWelfare.insOrNull()?.reportAndReceiveTask(
            "reward", "finish", taskId, entity?.codeId ?: "",
            request_id = entity?.flowUniqueId ?: "", expose_ad_pos = entity?.enterPos ?: "",
            onSuccess = onSuccess
        )
    }
}
