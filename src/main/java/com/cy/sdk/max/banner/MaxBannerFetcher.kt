/*
 * Loads a MAX banner into a MaxAdView and wraps it as a banner entity. realLoad sets the view's
 * load and revenue listeners, then calls onRequest and loadAd. Both listeners share the local
 * bannerAd, which is created on the first onAdLoaded, so display, click and revenue events reach
 * the entity only once it exists. The entity takes price and ad source from the MaxAd, moves the
 * view into the container given to showAd, and forwards auto-refresh and destroy to the view.
 */
package com.cy.sdk.max.banner

import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.banner.BaseBannerEntity
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.banner.IBannerListener
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.max.util.MaxAdUtil

/**
 * MAX Banner 广告加载器
 */
class MaxBannerFetcher(loadParam: FetcherLoadParam) : BaseFetcher<IBannerEntity>(loadParam) {

    override fun needLoadAdOnUiThread(): Boolean = true

    override suspend fun realLoad(
        onSDKFetched: suspend (List<IBannerEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        val adView = MaxAdView(codeId, fetcherLoadParam.contextForRequest)
        var bannerAd: MaxBannerAd? = null
        adView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                onResponse()
                ADLog.i(TAG, "onAdLoaded-> ad:$ad, codeId:$codeId")
                // If onAdLoaded fires again, the entity made the first time is reused and handed
                // on again with the newer price and source.
                val entity = bannerAd ?: MaxBannerAd(adView, fetcherLoadParam).also { bannerAd = it }
                entity.onAdRevenuePaid(ad, "onAdLoaded")
                callbackRun { onSDKFetched(listOf(entity)) }
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                onResponse()
                ADLog.e(TAG, "onAdLoadFailed, code:${error.code}, msg:${error.message}")
                // A failure before any load leaves bannerAd null, so the later listener callbacks
                // do nothing.
                callbackRun { onSDKFail(CYError.create(error.code.toString(), error.message)) }
            }

            override fun onAdDisplayed(ad: MaxAd) {
                bannerAd?.onImpression(ad)
            }

            override fun onAdClicked(ad: MaxAd) {
                bannerAd?.onClick()
            }

            override fun onAdHidden(ad: MaxAd) {}
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            override fun onAdExpanded(ad: MaxAd) {}
            override fun onAdCollapsed(ad: MaxAd) {}
        })
        // Revenue events update the existing entity's price and source; any that arrive before the
        // first load are dropped.
        adView.setRevenueListener { ad -> bannerAd?.onAdRevenuePaid(ad, "onAdRevenuePaid") }
        onRequest()
        adView.loadAd()
    }

    /**
     * MAX Banner 广告实体
     */
    class MaxBannerAd(private val adView: MaxAdView, fetcherLoadParam: FetcherLoadParam) :
        BaseBannerEntity(fetcherLoadParam) {

        fun onAdRevenuePaid(ad: MaxAd, from: String) {
            biddingPrice = PriceInfo(ad.revenue, ad.revenuePrecision)
            MaxAdUtil.setAdSource(this, ad, from)
        }

        override fun showAd(containerView: ViewGroup, listener: IBannerListener?) {
            super.showAd(containerView, listener)
            (adView.parent as? ViewGroup)?.removeView(adView)
            // Clears the container so the banner view is its only child.
            containerView.removeAllViews()
            containerView.addView(adView)
        }

        fun onImpression(ad: MaxAd) {
            MaxAdUtil.setAdSource(this, ad, "onAdDisplayed")
            exposeSuccessEvent()
            bannerListener?.onAdShow()
        }

        fun onClick() {
            clickEvent()
            bannerListener?.onAdClick()
        }

        override fun startAutoRefresh() {
            super.startAutoRefresh()
            adView.startAutoRefresh()
        }

        override fun stopAutoRefresh() {
            super.stopAutoRefresh()
            adView.stopAutoRefresh()
        }

        override fun onDestroy() {
            super.onDestroy()
            adView.destroy()
        }
    }
}
