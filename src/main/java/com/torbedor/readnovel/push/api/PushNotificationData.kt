package com.torbedor.readnovel.push.api

import com.google.gson.annotations.SerializedName

/**
 * 推送消息的 notification 部分：通知的内容与样式
 * @property threadId 通知分组
 * @property groupType 1-轮询推送
 * @property isLive 实时活动样式
 * @property isFullIntent 全屏通知
 * @property isPermanent 常驻通知
 * @property isLayoutStyleTB 展开后为上下布局的大图样式
 * @property cachePush 屏幕不活跃时缓存，亮屏后再显示
 * @property btn 通知按钮
 */
data class PushNotificationData(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("unfold_style_image")
    val unfoldStyleImage: String? = null,
    @SerializedName("sound")
    val sound: String? = null,
    @SerializedName("thread_id")
    val threadId: String? = null,
    @SerializedName("group_type")
    val groupType: String? = null,
    @SerializedName("notification_type")
    val notificationType: String? = null,
    @SerializedName("push_tec_type")
    val pushTecType: String? = null,
    @SerializedName("live_content")
    val liveContent: String? = null,
    @SerializedName("is_live")
    val isLive: Boolean = false,
    @SerializedName("is_full_intent")
    val isFullIntent: Boolean = false,
    @SerializedName("is_permanent")
    val isPermanent: Boolean = false,
    @SerializedName("is_layout_style_tb")
    val isLayoutStyleTB: Boolean = false,
    @SerializedName("cache_push")
    val cachePush: Boolean = false,
    @SerializedName("btn")
    val btn: Button? = null,
) {
    /**
     * @property type 1-按钮可点击
     * @property content 按钮文字
     */
    data class Button(
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("content")
        val content: String? = null,
    )
}
