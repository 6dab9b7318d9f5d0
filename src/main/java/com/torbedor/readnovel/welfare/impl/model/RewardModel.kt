package com.torbedor.readnovel.welfare.impl.model

/**
 * 当前可用惊喜
 * @property rewards 可领取的奖励数
 */
data class RewardModel(
    val rewards: Int = 0
)
