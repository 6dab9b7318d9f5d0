package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

/**
 * MineWalletInfo 实体: 我的页资产
 * @property wallet 钱包余额
 * @property recharge 充值赠送比例
 */
data class MineWalletInfo(
    @SerializedName("wallet")
    val wallet: Wallet? = null,
    @SerializedName("recharge")
    val recharge: Recharge? = null,
) {

    /**
     * @property conversionTime 积分兑换倒计时（秒）
     */
    data class Wallet(
        @SerializedName("read_coin")
        val readCoin: Int? = null,
        @SerializedName("voucher")
        val voucher: Int? = null,
        @SerializedName("points")
        val points: Int? = null,
        @SerializedName("conversion_time")
        val conversionTime: Long? = null,
        @SerializedName("min_points")
        val minPoints: Int? = null,
        @SerializedName("last_conversion_bonus")
        val lastConversionBonus: Int? = null,
    )

    /**
     * @property max_ratio 最高赠送比例, 0 为已是最高
     */
    data class Recharge(
        @SerializedName("max_ratio")
        val max_ratio: Int? = null,
    )
}
