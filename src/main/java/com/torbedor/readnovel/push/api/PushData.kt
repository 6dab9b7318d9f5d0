package com.torbedor.readnovel.push.api

import com.google.gson.annotations.SerializedName

/**
 * 推送消息的 data 部分：推送身份与点击后的跳转
 * @property pushType 推送类型，见 [PushType]
 * @property routType 跳转类型，与 scheme 一起解出跳转内容
 * @property timestamp 发送时间
 */
data class PushData(
    @SerializedName("push_id")
    val pushId: String? = null,
    @SerializedName("msg_type")
    val msgType: String? = null,
    @SerializedName("push_type")
    val pushType: String? = null,
    @SerializedName("rout_type")
    val routType: String? = null,
    @SerializedName("scheme")
    val scheme: String? = null,
    @SerializedName("timestamp")
    val timestamp: Long? = null,
)
