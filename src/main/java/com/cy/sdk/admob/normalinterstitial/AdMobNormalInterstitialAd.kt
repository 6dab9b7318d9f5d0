/*
 * Wraps one loaded AdMob interstitial as this SDK's interstitial entity and reports its lifecycle
 * to the base class. Construction hooks the paid-event listener, so each revenue report becomes a
 * bidding PriceInfo and fires a price event. Construction also records the ad source and logs the
 * response info. Cache validity depends only on an expiry check against createTime. showAd
 * installs the full-screen callback before showing, which routes clicks, impressions, dismissal
 * and show failures to base-class events and the interaction listener. It then schedules a delayed
 * release of the ad reference, and dismissal removes that reference.
 */
package com.cy.sdk.admob.normalinterstitial

import android.app.Activity
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.DelayReleaseRunnable
import com.cy.common.base.creative.normalinterstitial.BaseNormalInterstitialEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialListener
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.admob.util.AdMobUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * Admob 普通插屏广告实体
 */
class AdMobNormalInterstitialAd(
    val ad: InterstitialAd,
    fetcherLoadParam: FetcherLoadParam,
) : BaseNormalInterstitialEntity(fetcherLoadParam) {

    /**
     * Declared without an initializer, so the init block must assign it before construction
     * finishes.
     */
    override var bidType: String

    init {
        ad.onPaidEventListener = OnPaidEventListener {
            ADLog.i(TAG, "onPaidEvent-> price:${it.valueMicros}, precisionType:${it.precisionType}, currencyCode:${it.currencyCode}")
            // valueMicros is in millionths of the currency unit, so 1,500,000 micros becomes 1.5.
            // The multiplication by 1.0 makes the division floating-point instead of Long integer
            // division.
            val priceInfo = PriceInfo(it.valueMicros * 1.0 / 1000000, it.precisionType.toString(), it.currencyCode)
            biddingPrice = priceInfo
            AdMobUtil.setAdSource(TAG, this, ad.responseInfo, "onPaidEvent")
            exposePriceEvent()
        }
        AdMobUtil.setAdSource(TAG, this, ad.responseInfo, "onAdLoaded")
        AdMobUtil.logDetailedResponseInfo(ad.responseInfo, TAG)

        bidType = "base"
    }

    override fun isInvalidBySelf(): CacheCheckResult {
        return AdMobUtil.isExpired(TAG, createTime)
    }

    override fun showAd(activity: Activity, interstitialListener: INormalInterstitialListener?) {
        // The base show handling runs first, before the callback is attached and the ad is
        // displayed.
        super.showAd(activity, interstitialListener)
        // 1. 设置全屏回调监听
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            // 点击
            override fun onAdClicked() {
                clickEvent()
                interactionListener?.onAdClick()
            }

            // 关闭
            override fun onAdDismissedFullScreenContent() {
                interstitialCloseEvent()
                interactionListener?.onAdClose()
                // 2. 关闭后解除引用
                DelayReleaseRunnable.removeReference(ad)
            }

            // 展示失败
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                ADLog.e(TAG, "onAdFailedToShowFullScreenContent:$adError")
                // The numeric AdMob error code is passed as a string, together with the SDK
                // message.
                interstitialShowFailEvent(CYError.create(adError.code.toString(), adError.message))
                interactionListener?.onAdError(adError.code, adError.message)
            }

            // 展示曝光
            override fun onAdImpression() {
                ADLog.i(TAG, "admob onAdImpression $interstitialListener")
                // Inside the anonymous callback, plain this would be the callback, so the entity
                // is named explicitly.
                AdMobUtil.setAdSource(TAG, this@AdMobNormalInterstitialAd, ad.responseInfo, "onAdImpression")
                exposeSuccessEvent()
                interactionListener?.onAdShow()
            }

            // 展示全屏
            override fun onAdShowedFullScreenContent() {
                ADLog.i(TAG, "onAdShowedFullScreenContent")
            }
        }
        // 1.展示广告
        ad.show(activity)
        // 2. 延迟释放广告引用
        DelayReleaseRunnable.postReference(ad, 60L)
    }
}
