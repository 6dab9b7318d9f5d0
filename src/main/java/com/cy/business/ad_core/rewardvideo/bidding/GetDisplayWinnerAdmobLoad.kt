/*
 * Refreshes the AdMob cache by passing the state, load parameters and scope straight to
 * RewardBiddingManager.loadAndCacheAdmobAd, adding no logic.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.load.FlowLoadParam

import kotlinx.coroutines.CoroutineScope

/**
     * 刷新 admob 缓存
     */
    internal suspend fun getDisplayWinnerAdmobLoad(state: RewardBiddingManager.BiddingState, flowLoadParam: FlowLoadParam, scope: CoroutineScope) {
        RewardBiddingManager.loadAndCacheAdmobAd(state, flowLoadParam, scope)
    }
