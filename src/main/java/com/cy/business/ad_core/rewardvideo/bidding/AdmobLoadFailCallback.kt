/*
 * Reports a failed AdMob load by logging the error with its request position, then sending a Fail
 * result to the callback held in finishAdmobLoad.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.constant.CYError
import com.cy.library.logger.ADLog

import kotlin.jvm.internal.Ref

/** AdMob 广告加载失败回调 */
    internal fun admobLoadFailCallback(
        e: CYError,
        requestPos: String,
        finishAdmobLoad: Ref.ObjectRef<(RewardBiddingManager.AdmobLoadResult) -> Boolean>
    ) {
        ADLog.e("RewardBiddingManager", "loadAndCacheAdmobAd: AdMob 广告加载失败, err=$e, requestPos=$requestPos")
        // The Boolean the callback returns is ignored here, unlike on the success path.
        finishAdmobLoad.element(RewardBiddingManager.AdmobLoadResult.Fail(e))
    }
