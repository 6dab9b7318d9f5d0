package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 任务列表（/welfare/open/task/list/bySubType）
 */
data class WelfTaskModel(
    @SerializedName("task_list")
    val taskList: List<TaskItemModel>? = null
)
