/*
 * Runs one deferred MAX reload with an internal reload parameter tagged "deferMaxReload", then
 * resets the pending flag on whichever state was actually used.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.load.FlowLoadParam

import kotlinx.coroutines.CoroutineScope

/**
 * 延迟重载 MAX 广告的内部实现
 *
 * 使用当前的 [RewardBiddingManager.biddingState]（为空时使用传入的 state）加载一条 MAX 广告并放入缓存，
 * 无论成功与否，结束后都清除延迟重载标记。
 */
internal suspend fun deferMaxReload(
    state: RewardBiddingManager.BiddingState,
    flowLoadParam: FlowLoadParam,
    scope: CoroutineScope,
) {
    val currentState = RewardBiddingManager.biddingState ?: state
    try {
        val reloadParam = RewardBiddingManager.createInternalReloadFlowLoadParam(flowLoadParam, "deferMaxReload")
        RewardBiddingManager.loadAndCacheMaxAd(currentState, reloadParam, scope)
    } finally {
        // Being in finally, the flag is cleared even when the load throws or the coroutine is
        // cancelled, and it is cleared on currentState, not necessarily the passed state.
        currentState.maxDeferredReloadPending = false
    }
}
