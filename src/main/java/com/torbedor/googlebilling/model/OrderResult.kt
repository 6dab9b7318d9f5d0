package com.torbedor.googlebilling.model

import com.google.gson.annotations.SerializedName

// 创建订单-结果
data class OrderResult(
    @SerializedName("order_id")
    val id: String? = null, // 示例：123
    @SerializedName("recharge_type")
    val rechargeType: Int = 0, // 示例 ：1
    @SerializedName("command")
    val command: String? = null, // order_code为"PAY、OLDPAY"时使用
    @SerializedName("profile_id")
    val profileId: String? = null,
    @SerializedName("order_code")
    val orderCode: String = "", // 下单状态码
    @SerializedName("order_err_msg")
    val orderErrorMsg: String = "", // 下单示例：提单失败
    @SerializedName("payermax_open_type")
    val payerMaxOpenType: String = "webview", // 示例：webview
    @SerializedName("antom_open_type")
    val antomOpenType: String = "webview", // 示例：webview
    @SerializedName("airwallex_open_type")
    val awxOpenType: String = "webview", // 示例：webview
    @SerializedName("adyen_open_type")
    val adyenOpenType: String = "webview", // 示例：webview
)
