/*
 * Gson model of a sign-in result: the base sign reward, the coin-pack amount, and an optional ad
 * reward carrying its reporting fields. All three classes are Parcelable so the result can travel
 * in a Bundle. Missing JSON fields leave the defaults, 0 or null.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 签到结果（/welfare/open/sign/in）
 * @property sign 签到基础奖励
 * @property amount 金币包奖励
 * @property adConf 看广告的额外奖励及其上报参数
 */
@Parcelize
data class SignSubRewardNet(
    @SerializedName("sign")
    val sign: Reward? = null,
    @SerializedName("amount")
    val amount: Long = 0L,
    @SerializedName("ad_conf")
    val adConf: AdReward? = null,
) : Parcelable {

    /**
     * Base reward split into bonus coins and points, each 0 when absent.
     */
    @Parcelize
    data class Reward(
        @SerializedName("bonus_amount")
        val bonusAmount: Long = 0L,
        @SerializedName("points_amount")
        val pointsAmount: Long = 0L,
    ) : Parcelable

    /**
     * Extra reward for watching an ad. Position, task type, task id and behavior are the
     * parameters to report with it, and each may be null.
     */
    @Parcelize
    data class AdReward(
        @SerializedName("bonus_amount")
        val bonusAmount: Long = 0L,
        @SerializedName("points_amount")
        val pointsAmount: Long = 0L,
        @SerializedName("position")
        val position: String? = null,
        @SerializedName("task_type")
        val taskType: String? = null,
        @SerializedName("task_id")
        val taskId: String? = null,
        @SerializedName("behavior")
        val behavior: String? = null,
    ) : Parcelable
}
