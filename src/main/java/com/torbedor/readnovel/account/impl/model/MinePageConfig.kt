package com.torbedor.readnovel.account.impl.model

import com.google.gson.annotations.SerializedName

/** The Me tab's configurable modules, in the server's order. */
data class MinePageConfig(@SerializedName("list") val dataList: List<Module> = emptyList()) {
    /** One module, named by its style ("ad_my_vip", "mine_vip_card", "ad_my_wallet", "vip_wallet_bonus"). */
    data class Module(@SerializedName("style") val style: String = "")
}

/** A feedback ticket the server opened. */
data class FeedBackCreateModel(@SerializedName("feedback_id") val feedbackId: String = "")
