package com.torbedor.readnovel.vip.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * vip状态
 */
@Parcelize
data class VipStatus(
    @SerializedName("privilege_status")
    val vipStatus: Int,

    @SerializedName("deadline")
    val deadline: String,

    @SerializedName("expire_day")
    val expireDays: Int,

    @SerializedName("is_coinpack")
    val hasCoinPack: Boolean,

    @SerializedName("expire_timestamp")
    val expireTimestamp: Long = 0,

    @SerializedName("free_vip_countdown")
    val freeVipCountdown: Long = 0
) : Parcelable
