/*
 * Handles a finished AdMob load. The first entity in the list gets the bidding request id
 * attached, goes into the reward-ad cache, and is sent as Success to the callback in
 * finishAdmobLoad. An empty list is sent as a NoFill failure instead.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.library.logger.ADLog

import kotlin.jvm.internal.Ref

/** AdMob 广告加载成功回调 */
    internal fun admobLoadSuccessCallback(
        list: List<IRewardEntity>,
        state: RewardBiddingManager.BiddingState,
        flowLoadParam: FlowLoadParam,
        finishAdmobLoad: Ref.ObjectRef<(RewardBiddingManager.AdmobLoadResult) -> Boolean>,
        requestPos: String
    ) {
        // Only the first entity is used; any further entries in the list are not cached or
        // reported.
        val adEntity = list.firstOrNull()
        if (adEntity != null) {
            RewardBiddingManager.attachBidReqIdToLoadedAd(
                state,
                flowLoadParam,
                adEntity,
                "loadAndCacheAdmobAd"
            )
            RewardBiddingHelper.putCachedRewardAd(adEntity)
            // The success message is logged only when the callback returns true, but the ad has
            // already been cached either way.
            if (finishAdmobLoad.element(RewardBiddingManager.AdmobLoadResult.Success(adEntity))) {
                ADLog.i(
                    "RewardBiddingManager",
                    "loadAndCacheAdmobAd: AdMob 广告加载成功并放入缓存, requestPos=$requestPos"
                )
            }
        } else {
            ADLog.w("RewardBiddingManager", "loadAndCacheAdmobAd: AdMob 广告列表为空, requestPos=$requestPos")
            finishAdmobLoad.element(RewardBiddingManager.AdmobLoadResult.Fail(CYError.Load.NoFill))
        }
    }
