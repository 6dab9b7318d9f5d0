/*
 * Gson-mapped, parcelable set of four optional PayDetainment entries, each read from its own
 * retention key, plus an integer style selector.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * PayDetainmentInfo 实体
 */
@Parcelize
data class PayDetainmentInfo(
    @SerializedName("in_app_retention")
    val inRead: PayDetainment?,
    @SerializedName("out_app_retention")
    val outRead: PayDetainment?,
    @SerializedName("start_app_retention")
    val launch: PayDetainment?,
    @SerializedName("notify_app_retention")
    val notify: PayDetainment?,
    @SerializedName("style_ab")
    val style: Int = 0
) : Parcelable {

    companion object {
        /**
         * Values for style; A_PLAN matches the constructor default of 0.
         */
        const val A_PLAN = 0

        const val B_PLAN = 1
    }

}
