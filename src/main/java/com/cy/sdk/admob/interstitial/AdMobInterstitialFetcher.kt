/*
 * Loads an AdMob rewarded interstitial and wraps each loaded ad as an interstitial entity. Showing
 * attaches a full-screen callback, then shows the ad with a reward listener; each callback records
 * a matching event before telling the show listener. The ad is also handed to DelayReleaseRunnable
 * when shown and taken back when dismissed.
 */
package com.cy.sdk.admob.interstitial

import android.app.Activity
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.DelayReleaseRunnable
import com.cy.common.base.creative.interstitial.BaseInterstitialEntity
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.creative.interstitial.IInterstitialListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.sdk.admob.util.AdMobFetcher
import com.cy.sdk.admob.util.AdMobUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Admob 激励插屏广告加载器
 */
class AdMobInterstitialFetcher(loadParam: FetcherLoadParam) : AdMobFetcher<IInterstitialEntity>(loadParam) {

    override suspend fun realLoad(
        onSDKFetched: suspend (List<IInterstitialEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        onRequest()
        RewardedInterstitialAd.load(fetcherLoadParam.contextForRequest, codeId, AdRequest.Builder().build(), object : RewardedInterstitialAdLoadCallback() {
            // A new entity is made for every loaded ad; failures go through the shared AdMob
            // failure path.
            override fun onAdLoaded(ad: RewardedInterstitialAd) = onLoaded(onSDKFetched) { AdMobInterstitialAd(ad, fetcherLoadParam) }

            override fun onAdFailedToLoad(error: LoadAdError) = onFailedToLoad(error, onSDKFail)
        })
    }

    /**
     * Admob 激励插屏广告实体
     */
    class AdMobInterstitialAd(private val ad: RewardedInterstitialAd, fetcherLoadParam: FetcherLoadParam) :
        BaseInterstitialEntity(fetcherLoadParam) {

        init {
            // Paid events are tracked through the loaded ad's response info.
            AdMobUtil.trackPaidEvents(this, { ad.responseInfo }, ad::setOnPaidEventListener)
        }

        override fun isInvalidBySelf(): CacheCheckResult = AdMobUtil.isExpired(TAG, createTime)

        override fun showAd(activity: Activity, videoListener: IInterstitialListener?) {
            super.showAd(activity, videoListener)
            // The callback is set before show so no full-screen event is missed.
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdImpression() {
                    exposeSuccessEvent()
                    interactionListener?.onAdShow()
                }

                override fun onAdClicked() {
                    clickEvent()
                    interactionListener?.onAdClick()
                }

                override fun onAdDismissedFullScreenContent() {
                    videoCloseEvent()
                    interactionListener?.onVideoClose()
                    // Dismissal takes the ad back from DelayReleaseRunnable, matching the post
                    // made after show.
                    DelayReleaseRunnable.removeReference(ad)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // The event gets the code as text, while the listener gets the original int.
                    videoPlayFailEvent(CYError.create(adError.code.toString(), adError.message))
                    interactionListener?.onVideoError(adError.code, adError.message)
                }
            }
            // The reward listener runs when the user earns the reward, recording it and telling
            // the listener to verify.
            ad.show(activity) {
                videoRewardEvent()
                interactionListener?.onRewardVerify()
            }
            // Posted after show with the value 120; the dismiss callback removes it again.
            DelayReleaseRunnable.postReference(ad, 120L)
        }
    }
}
