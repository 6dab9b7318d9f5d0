package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: bookshelf_native_ad_conf
 */
class BookshelfNativeStrategyWrapper(
    @SerializedName("bookshelf_native_ad_conf")
    override val strategy: SwitchStrategy? = null,
) : BasePosStrategy<SwitchStrategy>()
