/*
 * Tech trace event under its fixed key, carrying entrance and an optional reason under their
 * serialized names.
 */
package com.torbedor.readnovel.book.store.impl.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class VipOrRewardIconTechTechEvent(
    @SerializedName("entrance") val entrance: String,
    @SerializedName("reason") val reason: String? = null,
) : AbsTechTrace("task_rd_tech_vip_or_reward_icon")
