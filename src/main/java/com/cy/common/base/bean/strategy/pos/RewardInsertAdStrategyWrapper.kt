/*
 * Wraps the reward insert ad config so that Gson reads it from the reward_insert_ad_conf key into
 * the BasePosStrategy strategy slot.
 */
package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

class RewardInsertAdStrategyWrapper(
    @SerializedName("reward_insert_ad_conf")
    override val strategy: RewardInsertAdStrategy? = null
) : BasePosStrategy<RewardInsertAdStrategy>() {
}
