/*
 * Logs a MAX load error and passes it unchanged to the finisher as a Fail result, ignoring the
 * finisher's return value.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.constant.CYError
import com.cy.library.logger.ADLog
import kotlin.jvm.internal.Ref

internal suspend fun onMaxLoadFailed(
    e: CYError,
    requestPos: String,
    finishMaxLoad: Ref.ObjectRef<(RewardBiddingManager.MaxLoadResult) -> Boolean>
) {
    ADLog.e(
        "RewardBiddingManager",
        "loadAndCacheMaxAd: MAX 广告加载失败, err=$e, requestPos=$requestPos"
    )
    finishMaxLoad.element(RewardBiddingManager.MaxLoadResult.Fail(e))
}
