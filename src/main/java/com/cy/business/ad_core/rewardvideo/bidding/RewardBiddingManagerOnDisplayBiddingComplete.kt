/*
 * Runs after a bidding-chosen ad has been shown and refills only AdMob, and only when
 * shouldReloadAdmobAfterBiddingWin approves for this state, winner and load param.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.library.logger.ADLog
import kotlinx.coroutines.CoroutineScope

/** 竞价展示完成 → AdMob 二轮竞价获胜时补充 AdMob，保留 MAX 缓存参与下一轮比价 */
internal suspend fun RewardBiddingManager.onDisplayBiddingComplete(
    state: RewardBiddingManager.BiddingState,
    winner: IRewardEntity,
    flowLoadParam: FlowLoadParam?,
    scope: CoroutineScope
) {
    val shouldReloadAdmobAfterBiddingWin = shouldReloadAdmobAfterBiddingWin(state, winner, flowLoadParam)
    // Returning here reloads nothing and leaves the shared state as it is, so any cached MAX ad
    // stays for the next comparison.
    if (shouldReloadAdmobAfterBiddingWin.not()) { // 非 AdMob 二轮竞价赢家
        ADLog.i("RewardBiddingManager", "onDisplayComplete: AdMob 二轮竞价未获胜 → 跳过补充 AdMob，保留 MAX 缓存")
        return
    }
    ADLog.i("RewardBiddingManager", "onDisplayComplete: AdMob 二轮竞价获胜 → 补充 AdMob，保留 MAX 缓存参与下一轮比价")
    val reloadFlowLoadParam = createInternalReloadFlowLoadParam(
        flowLoadParam,
        "onDisplayBiddingComplete_admob"
    )
    // Only AdMob is reloaded, so a MAX ad already in the state is kept to compete in the next
    // round.
    loadAndCacheAdmobAd(state, reloadFlowLoadParam, scope)
}
