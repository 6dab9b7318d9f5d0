package com.torbedor.readnovel.wallet.impl.model

import com.google.gson.annotations.SerializedName

/** The user's balance: coins, bonus and points, the points conversion countdown and recharge state. */
data class WalletBalanceInfo(
    @SerializedName("read_coin") val readCoin: Int = 0,
    @SerializedName("voucher") val bonus: Int = 0,
    @SerializedName("points") val points: Int = 0,
    @SerializedName("conversion_time") val conversionTime: Long = 0,
    @SerializedName("min_points") val minPoints: Int = 0,
    @SerializedName("last_conversion_bonus") val lastConversionBonus: Int = 0,
    @SerializedName("is_recharge_user") val isRechargeUser: Int = 0,
)
