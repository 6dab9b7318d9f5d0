package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: chapter_ad_unlock_conf
 */
class UnlockAdStrategyWrapper(
    @SerializedName("chapter_ad_unlock_conf")
    override val strategy: UnlockAdStrategy? = null,
) : BasePosStrategy<UnlockAdStrategy>()
