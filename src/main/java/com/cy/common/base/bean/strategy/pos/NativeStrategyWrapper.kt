package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: native_ad_conf
 */
class NativeStrategyWrapper(
    @SerializedName("native_ad_conf")
    override val strategy: NativeStrategy? = null,
) : BasePosStrategy<NativeStrategy>()
