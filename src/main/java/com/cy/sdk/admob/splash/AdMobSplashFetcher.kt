package com.cy.sdk.admob.splash

import android.app.Activity
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.DelayReleaseRunnable
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.creative.splash.BaseSplashEntity
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.creative.splash.ISplashListener
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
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
class AdMobSplashFetcher(loadParam: FetcherLoadParam) : BaseFetcher<ISplashEntity>(loadParam) {

    override fun needLoadAdOnUiThread(): Boolean = true

    override suspend fun realLoad(
        onSDKFetched: suspend (List<ISplashEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        onRequest()
        AppOpenAd.load(fetcherLoadParam.contextForRequest, codeId, AdRequest.Builder().build(), object : AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                onResponse()
                ADLog.i(TAG, "onAdLoaded-> codeId: $codeId, reqId: $fetcherUniqueId")
                val splashAd = AdMobSplashAd(ad, fetcherLoadParam)
                callbackRun { onSDKFetched(listOf(splashAd)) }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onResponse()
                ADLog.e(TAG, "onAdFailedToLoad, $error -> codeId: $codeId")
                callbackRun { onSDKFail(CYError.create(error.code.toString(), error.toString())) }
            }
        })
    }

    /**
     * Admob 开屏广告实体
     */
    class AdMobSplashAd(private val ad: AppOpenAd, fetcherLoadParam: FetcherLoadParam) :
        BaseSplashEntity(fetcherLoadParam) {

        init {
            ad.setOnPaidEventListener { adValue ->
                biddingPrice = PriceInfo(adValue.valueMicros * 1.0 / 1000000, adValue.precisionType.toString(), adValue.currencyCode)
                AdMobUtil.setAdSource(TAG, this, ad.responseInfo, "onPaidEvent")
                exposePriceEvent()
            }
            AdMobUtil.setAdSource(TAG, this, ad.responseInfo, "onAdLoaded")
        }

        override fun isInvalidBySelf(): CacheCheckResult = AdMobUtil.isExpired(TAG, createTime)

        override fun showAd(activity: Activity, splashListener: ISplashListener?) {
            super.showAd(activity, splashListener)
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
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
                    DelayReleaseRunnable.removeReference(ad)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    cancelForceCloseTimer()
                    exposeFailEvent(CYError.create(adError.code.toString(), adError.message))
                    interactionListener?.onAdError(adError.code, adError.message)
                }
            }
            ad.show(activity)
            DelayReleaseRunnable.postReference(ad, 60L)
        }
    }
}
