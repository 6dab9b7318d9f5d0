package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 子任务（任务的一步）配置
 */
data class ExtendConfModel(
    @SerializedName("gift_conf")
    val giftConf: List<GiftConfModel>? = null
)
