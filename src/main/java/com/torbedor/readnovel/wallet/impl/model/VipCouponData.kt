/*
 * Parcelable carrier of cashier id, pay type, time limit and optional pay gear, passed between
 * Android components.
 */
package com.torbedor.readnovel.wallet.impl.model

import android.os.Parcelable
import com.torbedor.readnovel.vip.model.PayGear
import kotlinx.parcelize.Parcelize

@Parcelize
data class VipCouponData(
        val cashierId: String,
        val payType: Int,
        val limitTime: Long,
        val gear: PayGear?,
): Parcelable
