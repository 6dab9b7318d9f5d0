/*
 * Entry point for a MAX cache miss, handing state, load parameters and scope to
 * RewardBiddingManager.loadAndCacheMaxAd.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.load.FlowLoadParam
import kotlinx.coroutines.CoroutineScope

internal suspend fun loadMaxAdOnCacheMiss(
    state: RewardBiddingManager.BiddingState,
    flowLoadParam: FlowLoadParam,
    scope: CoroutineScope,
) {
    RewardBiddingManager.loadAndCacheMaxAd(state, flowLoadParam, scope)
}
