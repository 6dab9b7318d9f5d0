/*
 * Starts a MAX reward ad load by handing the fetcher the scope along with the shared fetched and
 * failure callbacks.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.IAdFetcher
import kotlinx.coroutines.CoroutineScope

internal suspend fun loadMaxAdStep(
    fetcher: IAdFetcher<List<IRewardEntity>>,
    scope: CoroutineScope,
    callbacks: RewardBiddingManager.RewardLoadCallbacks
) {
    fetcher.loadAd(scope, callbacks.onFetched, callbacks.onFail)
}
