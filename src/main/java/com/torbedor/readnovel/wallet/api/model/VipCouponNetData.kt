/*
 * Parcelable coupon data read from JSON through the Gson key named on each field; every field
 * declares a default, so a missing key leaves false, empty text, -1 or 0.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class VipCouponNetData(
    /** 是否展示优惠券 */
    @SerializedName("can_show") val show: Boolean = false,
    /** 优惠套餐id */
    @SerializedName("gear_id") val gearId: String = "",
    /** 充值类型 */
    @SerializedName("recharge_type") val payType: Int = -1,
    /** 优惠券倒计时 */
    @SerializedName("count_down") val countDown: Long = 0L,
) : Parcelable
