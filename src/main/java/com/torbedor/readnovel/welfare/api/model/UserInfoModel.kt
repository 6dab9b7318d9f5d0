package com.torbedor.readnovel.welfare.api.model

import com.google.gson.annotations.SerializedName

/**
 * 用户的任务完成情况
 * @property status 每一步的状态：y-已完成 gift-已领奖 其它-未完成
 * @property times 已完成次数
 * @property sumTimes 可完成总次数，0 或更小为不限
 */
data class UserInfoModel(
    @SerializedName("status")
    val status: List<String>? = null,
    @SerializedName("times")
    val times: Int = 0,
    @SerializedName("sum_times")
    val sumTimes: Int = 0
) {
    /**
     * 第一个未完成步骤的索引，全部完成或无步骤时为 -1
     */
    fun firstNotComplete(): Int {
        return status?.indexOfFirst { it != "y" && it != "gift" } ?: -1
    }

    /**
     * 是否还有未完成的步骤
     */
    fun isNotComplete(): Boolean {
        return firstNotComplete() != -1
    }
}
