package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: welfare_icon_guide_conf
 */
class WelfIconStrategyWrapper(
    @SerializedName("welfare_icon_guide_conf")
    override val strategy: WelfIconStrategy? = null,
) : BasePosStrategy<WelfIconStrategy>()
