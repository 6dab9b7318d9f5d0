package com.cy.sdk.admob.reward

import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Admob 激励视频加载器
 */
class AdMobRewardFetcher(loadParam: FetcherLoadParam) : BaseFetcher<IRewardEntity>(loadParam) {

    override fun needLoadAdOnUiThread(): Boolean = true

    override suspend fun realLoad(
        onSDKFetched: suspend (List<IRewardEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        onRequest()
        RewardedAd.load(fetcherLoadParam.contextForRequest, codeId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                onResponse()
                ADLog.i(TAG, "onAdLoaded-> codeId: $codeId, reqId: $fetcherUniqueId")
                val rewardAd = AdMobRewardAd(ad, fetcherLoadParam)
                callbackRun { onSDKFetched(listOf(rewardAd)) }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onResponse()
                ADLog.e(TAG, "onAdFailedToLoad, $error -> codeId: $codeId")
                callbackRun { onSDKFail(CYError.create(error.code.toString(), error.toString())) }
            }
        })
    }
}
