/*
 * Refills MAX after a directly output MAX ad has been shown, with no condition checked first.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.load.FlowLoadParam
import kotlinx.coroutines.CoroutineScope

/** MAX 直出展示完成 → 补充 MAX */
internal suspend fun RewardBiddingManager.onDisplayDirectOutputComplete_Max(
    state: RewardBiddingManager.BiddingState,
    flowLoadParam: FlowLoadParam?,
    scope: CoroutineScope
) {
    val reloadFlowLoadParam = createInternalReloadFlowLoadParam(
        flowLoadParam,
        "onDisplayDirectOutputComplete_max"
    )
    // The new MAX ad is loaded and cached into the shared bidding state.
    loadAndCacheMaxAd(state, reloadFlowLoadParam, scope)
}
