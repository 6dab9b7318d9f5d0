/*
 * Holds the ReadInsertAdStrategy parsed from read_insert_ad_conf, exposed through BasePosStrategy.
 */
package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * strategy stays null when the key is missing.
 */
class ReadInsertAdStrategyWrapper(
    @SerializedName("read_insert_ad_conf")
    override val strategy: ReadInsertAdStrategy? = null,
) : BasePosStrategy<ReadInsertAdStrategy>()
