package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * 竞价策略包装类
 * JSON 字段：bidding_conf
 */
class BiddingStrategyWrapper(
    @SerializedName("bidding_conf")
    override val strategy: BiddingStrategy? = null,
) : BasePosStrategy<BiddingStrategy>()
