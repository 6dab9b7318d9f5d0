package com.cy.common.base.bean.strategy.pos

import com.cy.common.base.bean.strategy.pos.base.BasePosStrategy
import com.google.gson.annotations.SerializedName

/**
 * Slot strategy wrapper; JSON field: splash_ad_conf
 */
class SplashStrategyWrapper(
    @SerializedName("splash_ad_conf")
    override val strategy: SplashStrategy? = null,
) : BasePosStrategy<SplashStrategy>() {
    /** A strategy counts once the server sent its config. */
    fun isValid(): Boolean = strategy != null
}
