/*
 * Wraps an AppLovin MAX interstitial as a cacheable SDK interstitial entity: readiness and showing
 * go to the MaxInterstitialAd, and cache validity first requires MAX readiness, then an age check
 * against createTime. The public callback methods report tracking events and forward to
 * interactionListener. onAdRevenuePaid stores the reported revenue as biddingPrice.
 */
package com.cy.sdk.max.normalinterstitial

import android.app.Activity
import android.os.SystemClock
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.normalinterstitial.BaseNormalInterstitialEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialListener
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.max.util.MaxAdUtil

class MaxNormalInterstitialAd(
    private val maxAd: MaxInterstitialAd,
    fetcherLoadParam: FetcherLoadParam,
) : BaseNormalInterstitialEntity(fetcherLoadParam) {


    override var bidType: String = "base"

    /**
     * Detaches both MAX listeners so this wrapper gets no more callbacks; runs on destroy and when
     * a cached ad is found not ready.
     */
    private fun destroy() {
        maxAd.setListener(null)
        maxAd.setRevenueListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroy()
    }

    override fun isReady(): Boolean {
        return maxAd.isReady
    }

    override fun showAd(activity: Activity, interstitialListener: INormalInterstitialListener?) {
        super.showAd(activity, interstitialListener)
        maxAd.showAd(activity)
    }

    // Cache lifetime in milliseconds: 3 minutes in debug builds, 55 minutes otherwise
    private fun exptime(): Long {
        // Release lifetime is 55 * 60 * 1000 = 3,300,000 ms.
        return (if (SDKContext.isDebug()) 3 else 55) * 60 * 1000L
    }

    private fun isExpired(): CacheCheckResult {
        // createTime is compared on the elapsedRealtime clock. For example, created at 1,000,000
        // and checked at 4,400,000 gives 3,400,000, which is expired in release.
        val duration = SystemClock.elapsedRealtime() - createTime
        val expduration = exptime()
        ADLog.i(TAG, "isInvalidBySelf Cached duration:$duration, exptime= $expduration")
        // The comparison is strict, so an ad aged exactly the lifetime is still valid.
        if (duration > expduration) {
            ADLog.i(TAG, "ad expired \uFF01\uFF01")
            return CacheCheckResult(
                true,
                CYError.create(
                    "max_1",
                    "max广告超时>$expduration"
                )
            )
        }
        return CacheCheckResult(false)
    }

    override fun isInvalidBySelf(): CacheCheckResult {
        // Readiness is checked before age, so a young but not-ready ad is still rejected with the
        // not-ready error and detached.
        if (!maxAd.isReady) {
            destroy()
            return CacheCheckResult(true, CYError.Load.LoadCancelMaxRewardNotReady)
        }
        return isExpired()
    }

    fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
        ADLog.e(TAG, "onAdDisplayFailed ad:$ad, error:$error")
        // When error is null, the code string becomes "null" and the message is null.
        interstitialShowFailEvent(CYError.create(error?.code.toString(), error?.message))
        interactionListener?.onAdError(error?.code, error?.message)
    }

    fun onAdImpression(ad: MaxAd) {
        ADLog.i(TAG, "onAdImpression $interactionListener")
        MaxAdUtil.setAdSource(this, ad, "onAdImpression")
        exposeSuccessEvent()
        interactionListener?.onAdShow()
    }

    fun onAdClicked() {
        clickEvent()
        interactionListener?.onAdClick()
    }

    fun onAdClosed() {
        ADLog.i(TAG, "onAdClosed")
        interstitialCloseEvent()
        interactionListener?.onAdClose()
    }

    fun onAdRevenuePaid(ad: MaxAd, from: String) {
        ADLog.i(
            TAG,
            "onPaidEvent-> from:" + from + ", price:" + ad.revenue + ", precisionType:" + ad.revenuePrecision
        )
        // Each revenue callback overwrites biddingPrice with the latest revenue and precision.
        biddingPrice = PriceInfo(ad.revenue, ad.revenuePrecision)
        MaxAdUtil.setAdSource(this, ad, from)
    }
}
