/*
 * Recharge gear item that adds only parcelability to BaseSingleGearUI.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class RechargeGearUI : BaseSingleGearUI(), Parcelable
