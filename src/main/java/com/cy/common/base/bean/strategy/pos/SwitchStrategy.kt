package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * A slot strategy that is only switched on or off.
 */
data class SwitchStrategy(
    @SerializedName("switch")
    val switch: Boolean = false,
)
