/*
 * Models a cashier response whose JSON keys are mapped by SerializedName. It holds the scheme id,
 * payment methods, price gears, gear-type order, a retention offer and a VIP coupon pop-up. It is
 * Parcelable so it can travel in a Bundle or Intent.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import kotlinx.parcelize.Parcelize

@Parcelize
data class CashierNetData(
    /** 收银台 id  */
    @SerializedName("scheme_id")
    val schemeId: String = "",

    /** 支付方式列表  */
    @SerializedName("recharge_type_list")
    val payMethodList: List<PayMethod>? = null,

    /** 档位列表  */
    @SerializedName("gear_list")
    val gears: List<PayGear>? = null,

    /** 档位分类顺序  */
    @SerializedName("biz_type_sort")
    val gearTypeSort: List<Int>? = null,

    @SerializedName("attraction")
    val detainment: PayDetainmentInfo? = null,

    @SerializedName("vip_coupon_pop")
    val vipCoupon: VipCouponNetData? = null,

    ) : Parcelable {
    /**
     * Cashier placement strings. They are separate from the PayPositionParams values, but both are
     * plain Strings, so nothing at compile time stops one being passed where the other is meant.
     */
    companion object {
        /** 收银台位置 */
        const val POSITION_CASHIER = "mix_personal_v1"

        /** 章节内收银台位置 */
        const val POSITION_CASHIER_IN_READ = "mix_reader_v1"

        /** 支付挽留位置 */
        const val POSITION_PAY_RETENTION_NOTIFY = "pay_retention_notify_mix"

        /** 短篇阅读收银台位置 */
        const val POSITION_SHORT_READ = "short_reader"

        /** vip中心收银台位置 */
        const val POSITION_VIP_CENTER = "vip_center"
    }
}
