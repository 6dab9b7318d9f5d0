package com.torbedor.readnovel.wallet.impl.model

import com.google.gson.annotations.SerializedName

/**
 * One page of a wallet history, merged with the pages before it. A page that was read is a
 * success; [error] is kept for the callers that report failures through the same value.
 */
data class RechargeHistoryInfo(
    @SerializedName("list")
    val rechargeHistoryList: List<RechargeHistoryItem>? = null,
    @SerializedName("page_info")
    val pageInfo: PageInfo? = null,
) {
    @Transient
    var error: Throwable? = null

    val isSuccess: Boolean get() = error == null
}

/** The pages so far followed by [next]; the cursor is the newest page's. */
operator fun RechargeHistoryInfo.plus(next: RechargeHistoryInfo): RechargeHistoryInfo =
    RechargeHistoryInfo(rechargeHistoryList.orEmpty() + next.rechargeHistoryList.orEmpty(), next.pageInfo)

/** As [plus], leaving out records already listed (expired lists repeat across pages). */
fun RechargeHistoryInfo.add(next: RechargeHistoryInfo): RechargeHistoryInfo =
    RechargeHistoryInfo((rechargeHistoryList.orEmpty() + next.rechargeHistoryList.orEmpty()).distinct(), next.pageInfo)

/** One page of a consumption history, merged with the pages before it. */
data class ConsumptionHistoryInfo(
    @SerializedName("list")
    val consumptionHistoryList: List<ConsumptionHistoryItem> = emptyList(),
    @SerializedName("page_info")
    val pageInfo: PageInfo? = null,
)

operator fun ConsumptionHistoryInfo.plus(next: ConsumptionHistoryInfo): ConsumptionHistoryInfo =
    ConsumptionHistoryInfo(consumptionHistoryList + next.consumptionHistoryList, next.pageInfo)
