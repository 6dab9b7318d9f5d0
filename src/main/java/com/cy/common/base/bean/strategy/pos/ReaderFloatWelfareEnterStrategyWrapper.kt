package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: welfare_float_guide_entry_conf
 */
class ReaderFloatWelfareEnterStrategyWrapper(
    @SerializedName("welfare_float_guide_entry_conf")
    override val strategy: SwitchStrategy? = null,
) : BasePosStrategy<SwitchStrategy>()
