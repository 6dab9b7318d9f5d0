package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: welfare_retention_conf
 */
class WelfareRetentionStrategyWrapper(
    @SerializedName("welfare_retention_conf")
    override val strategy: WelfareRetentionStrategy? = null,
) : BasePosStrategy<WelfareRetentionStrategy>()
