/*
 * Loads one AdMob rewarded ad for the code id. onRequest runs before RewardedAd.load, and the load
 * callback goes to AdMobFetcher's shared onLoaded or onFailedToLoad. Those hand on a single
 * AdMobRewardAd or a CYError.
 */
package com.cy.sdk.admob.reward

import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.sdk.admob.util.AdMobFetcher
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Admob 激励视频加载器
 */
class AdMobRewardFetcher(loadParam: FetcherLoadParam) : AdMobFetcher<IRewardEntity>(loadParam) {

    override suspend fun realLoad(
        onSDKFetched: suspend (List<IRewardEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        onRequest()
        RewardedAd.load(fetcherLoadParam.contextForRequest, codeId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            // The SDK ad is wrapped only after a successful load, so a failed load creates no
            // entity.
            override fun onAdLoaded(ad: RewardedAd) = onLoaded(onSDKFetched) { AdMobRewardAd(ad, fetcherLoadParam) }

            override fun onAdFailedToLoad(error: LoadAdError) = onFailedToLoad(error, onSDKFail)
        })
    }
}
