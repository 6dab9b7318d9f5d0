package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: reader_welfare_gold_guide_conf
 */
class ReaderBarTitleWelfareEnterStrategyWrapper(
    @SerializedName("reader_welfare_gold_guide_conf")
    override val strategy: SwitchStrategy? = null,
) : BasePosStrategy<SwitchStrategy>()
