/*
 * Refills AdMob after a directly output AdMob ad has been shown, with no condition checked first.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.load.FlowLoadParam
import kotlinx.coroutines.CoroutineScope

/** AdMob 直出展示完成 → 补充 AdMob */
internal suspend fun RewardBiddingManager.onDisplayDirectOutputComplete_Admob(
    state: RewardBiddingManager.BiddingState,
    flowLoadParam: FlowLoadParam?,
    scope: CoroutineScope
) {
    val reloadFlowLoadParam = createInternalReloadFlowLoadParam(
        flowLoadParam,
        "onDisplayDirectOutputComplete_admob"
    )
    // The new AdMob ad is loaded and cached into the shared bidding state.
    loadAndCacheAdmobAd(state, reloadFlowLoadParam, scope)
}
