/*
 * Holds the number of days to wait after the VIP cancel flow for each payment channel, which Gson
 * reads from snake_case JSON keys.
 */
package com.torbedor.readnovel.opensettings.model

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to 0, and with all parameters defaulted Kotlin emits a no-argument
 * constructor, so a key absent from the JSON yields a wait of 0 days.
 */
data class VipConfig(
    /**
     * paypal执行vip取消流程后等待天数
     */
    @SerializedName(value = "paypal_cancel_await_days")
    val paypalCancelAwaitDays: Int = 0,

    /**
     * payermax执行vip取消流程后等待天数
     */
    @SerializedName(value = "payermax_cancel_await_days")
    val payermaxCancelAwaitDays: Int = 0,

    /**
     * antom执行vip取消流程后等待天数
     */
    @SerializedName(value = "antom_cancel_await_days")
    val antomCancelAwaitDays: Int = 0,

    /**
     * airwallex执行vip取消流程后等待天数
     */
    @SerializedName(value = "airwallex_cancel_await_days")
    val airwallexCancelAwaitDays: Int = 0,

    /**
     * adyen执行vip取消流程后等待天数
     */
    @SerializedName(value = "adyen_cancel_await_days")
    val adyenCancelAwaitDays: Int = 0,

    ) {
}
