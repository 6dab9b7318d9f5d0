package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: welfare_reward_ad_conf
 */
class WelfareRewardAdStrategyWrapper(
    @SerializedName("welfare_reward_ad_conf")
    override val strategy: WelfareRewardAdStrategy? = null,
) : BasePosStrategy<WelfareRewardAdStrategy>()
