package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: popup_ad_conf
 */
class HomePopNativeStrategyWrapper(
    @SerializedName("popup_ad_conf")
    override val strategy: SwitchStrategy? = null,
) : BasePosStrategy<SwitchStrategy>()
