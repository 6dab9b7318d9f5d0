/*
 * VIP gear item with a coupon animation flag, set and cleared by two methods.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class VipGearUI : BaseSingleGearUI(), Parcelable {
    /**
     * ui属性
     */
    @IgnoredOnParcel
    var showVipCouponAnimation = false

    fun onVipCouponDialogDismiss() {
        showVipCouponAnimation = true
    }

    fun removeVipCouponState() {
        showVipCouponAnimation = false
    }
}
