/*
 * Handles a MAX success callback. The first ad is tagged with the bid request id and cached. Its
 * eCPM is then stored in the shared bidding state and passed as a Success to the finisher held in
 * the Ref.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.FlowLoadParam
import com.cy.library.logger.ADLog
import kotlin.jvm.internal.Ref

internal suspend fun onMaxAdsLoaded(
    list: List<IRewardEntity>,
    state: RewardBiddingManager.BiddingState,
    flowLoadParam: FlowLoadParam,
    finishMaxLoad: Ref.ObjectRef<(RewardBiddingManager.MaxLoadResult) -> Boolean>,
    requestPos: String
) {
    // Only the first entry is used, and any further entries are ignored.
    val entity = list.firstOrNull()
    if (entity != null) {
        RewardBiddingManager.attachBidReqIdToLoadedAd(state, flowLoadParam, entity, "loadAndCacheMaxAd")
        // Price is scaled by 1000 before rounding; for example, 0.0025 becomes 2.5 before
        // roundEcpm.
        val ecpm = RewardBiddingManager.roundEcpm(entity.price * 1000)
        RewardBiddingHelper.putCachedRewardAd(entity)
        state.maxEcpm = ecpm
        // The success log is written only when the finisher returns true.
        if (finishMaxLoad.element(
                RewardBiddingManager.MaxLoadResult.Success(
                    entity,
                    ecpm
                )
            )
        ) {
            ADLog.i(
                "RewardBiddingManager",
                "loadAndCacheMaxAd: MAX 广告加载成功并放入缓存, ecpm=${RewardBiddingManager.ecpmStr(ecpm)}, requestPos=$requestPos"
            )
        }
    } else {
        // An empty list is reported as NoFill.
        ADLog.w("RewardBiddingManager", "loadAndCacheMaxAd: MAX 广告列表为空, requestPos=$requestPos")
        finishMaxLoad.element(RewardBiddingManager.MaxLoadResult.Fail(CYError.Load.NoFill))
    }
}
