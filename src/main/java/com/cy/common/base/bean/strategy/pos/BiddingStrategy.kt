/*
 * Gson-mapped bidding rules: the competing ad units plus the AdMob price type, timeout and failure
 * limit.
 */
package com.cy.common.base.bean.strategy.pos

import com.google.gson.annotations.SerializedName

/**
 * The nullable settings fall back to ESTIMATE, 3000 ms and 2 only when their keys are absent.
 */
data class BiddingStrategy(
    @SerializedName("ad_ids")
    val adIds: List<BiddingAdConfig> = emptyList(),
    /**
     * AdMob 出价类型：actual_ecpm=实际出价，estimated_ecpm=预估出价
     * @see AdmobEcpmType
     */
    @SerializedName("admob_ecpm_type")
    val admobEcpmType: String? = AdmobEcpmType.ESTIMATE,
    /** 竞价超时时间(ms)，默认3000 */
    @SerializedName("bidding_timeout")
    val biddingTimeout: Long? = 3000,
    /** 最大失败次数，默认2 */
    @SerializedName("max_fail_count")
    val maxFailCount: Int? = 2,
)
