package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * Which entry icons the store shows, in order (1: VIP, 2: welfare).
 */
data class WelfIconStrategy(
    @SerializedName("icons")
    val icons: List<Int>? = null,
)
