package com.torbedor.readnovel.reader.api

import com.google.gson.annotations.SerializedName

/**
 * 章节购买配置返回的充值信息
 * @property unBuyCount 未购买章节数
 * @property chapterBegin 起始付费章节
 * @property virtualMoneyAmount 阅读币余额
 * @property voucherAmount 金币余额
 */
data class ChargingInfo(
    @SerializedName(value = "un_buy_count")
    val unBuyCount: Int = 0,
    @SerializedName(value = "chapter_begin")
    val chapterBegin: Int = 0,
    @SerializedName(value = "virtual_money_amount")
    val virtualMoneyAmount: String? = null,
    @SerializedName(value = "voucher_amount")
    val voucherAmount: String? = null,
)
