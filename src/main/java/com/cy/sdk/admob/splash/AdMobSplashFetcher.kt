/*
 * Loads an AdMob app-open ad and wraps it as a splash entity. The fetcher calls onRequest and then
 * AppOpenAd.load; a loaded ad becomes one AdMobSplashAd through AdMobFetcher.onLoaded, and a
 * failure becomes a CYError. The entity tracks paid events from its creation and reports itself
 * invalid through AdMobUtil's age check. On showAd it installs the full-screen callback before
 * calling show, so the show callbacks reach it.
 */
package com.cy.sdk.admob.splash

import android.app.Activity
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.DelayReleaseRunnable
import com.cy.common.base.creative.splash.BaseSplashEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.creative.splash.ISplashListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.sdk.admob.util.AdMobFetcher
import com.cy.sdk.admob.util.AdMobUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAdLoadCallback

/**
 * Admob 开屏（App Open）广告加载器
 */
class AdMobSplashFetcher(loadParam: FetcherLoadParam) : AdMobFetcher<ISplashEntity>(loadParam) {

    override suspend fun realLoad(
        onSDKFetched: suspend (List<ISplashEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        onRequest()
        AppOpenAd.load(fetcherLoadParam.contextForRequest, codeId, AdRequest.Builder().build(), object : AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) = onLoaded(onSDKFetched) { AdMobSplashAd(ad, fetcherLoadParam) }

            override fun onAdFailedToLoad(error: LoadAdError) = onFailedToLoad(error, onSDKFail)
        })
    }

    /**
     * Admob 开屏广告实体
     */
    class AdMobSplashAd(private val ad: AppOpenAd, fetcherLoadParam: FetcherLoadParam) :
        BaseSplashEntity(fetcherLoadParam) {

        init {
            // The paid-event listener is set at construction, before any show, and the ad source
            // is recorded at once from the load's response info.
            AdMobUtil.trackPaidEvents(this, { ad.responseInfo }, ad::setOnPaidEventListener)
        }

        /**
         * AdMobUtil compares createTime with elapsedRealtime; past its limit the cached ad counts
         * as invalid.
         */
        override fun isInvalidBySelf(): CacheCheckResult = AdMobUtil.isExpired(TAG, createTime)

        override fun showAd(activity: Activity, splashListener: ISplashListener?) {
            super.showAd(activity, splashListener)
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    // The force-close timer starts only once the ad is on screen; both dismissal
                    // and a failed show cancel it.
                    startForceCloseTimer()
                }

                override fun onAdImpression() {
                    exposeSuccessEvent()
                    interactionListener?.onAdShow()
                }

                override fun onAdClicked() {
                    clickEvent()
                    interactionListener?.onAdClick()
                }

                override fun onAdDismissedFullScreenContent() {
                    cancelForceCloseTimer()
                    videoCloseEvent()
                    interactionListener?.onAdClose()
                    // Removes the reference posted right after show; the failed-show path does not
                    // remove it here.
                    DelayReleaseRunnable.removeReference(ad)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    cancelForceCloseTimer()
                    exposeFailEvent(CYError.create(adError.code.toString(), adError.message))
                    interactionListener?.onAdError(adError.code, adError.message)
                }
            }
            ad.show(activity)
            // The reference is posted with 60 after show and removed again on dismissal.
            DelayReleaseRunnable.postReference(ad, 60L)
        }
    }
}
