package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: welfare_tab_guide_conf
 */
class WelfareTabGuideStrategyWrapper(
    @SerializedName("welfare_tab_guide_conf")
    override val strategy: SwitchStrategy? = null,
) : BasePosStrategy<SwitchStrategy>()
