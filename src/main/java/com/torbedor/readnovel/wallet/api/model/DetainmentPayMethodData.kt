package com.torbedor.readnovel.wallet.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import kotlinx.parcelize.Parcelize

/**
 * One gear of a retention dialog with the pay method it is bought with.
 */
@Parcelize
data class DetainmentPayMethodData(
    @SerializedName("gear")
    val gear: PayGear? = null,
    @SerializedName("method")
    val method: PayMethod? = null,
) : Parcelable
