package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 交给福利 H5 页全局奖励弹窗（onGlobalDialogShow）的数据
 * @property type 奖励来源类型：signin-签到 insert-插屏
 * @property taskId 任务 id
 * @property source 来源位置
 * @property gift 奖励
 */
data class OpenH5GlobalDialogData(
    @SerializedName("type")
    val type: String,
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("source")
    val source: String,
    @SerializedName("gift")
    val gift: GiftInfo
)
