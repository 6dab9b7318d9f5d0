package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

/**
 * The user's VIP auto-renewal: on or off.
 */
enum class RenewalStatus {
    @SerializedName("1")
    ON,

    @SerializedName("0")
    OFF
}
