package com.torbedor.readnovel.opensettings.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 基准档位: the product whose price the recharge gears are compared with.
 */
data class BaseGear(
    @SerializedName("fee_id")
    val feeId: String? = null,

    @SerializedName("price")
    val price: Float = 0f,
)
