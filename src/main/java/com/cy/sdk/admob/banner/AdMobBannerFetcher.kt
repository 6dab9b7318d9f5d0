/*
 * Loads an AdMob banner of fixed banner size into one AdView and wraps it as a banner entity. The
 * AdView's listener forwards load results to the shared AdMob fetcher callbacks, and impressions
 * and clicks to the entity. The entity records each event and tells the show listener.
 */
package com.cy.sdk.admob.banner

import android.view.ViewGroup
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.banner.BaseBannerEntity
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.banner.IBannerListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.sdk.admob.util.AdMobFetcher
import com.cy.sdk.admob.util.AdMobUtil
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * Admob Banner 广告加载器
 */
class AdMobBannerFetcher(loadParam: FetcherLoadParam) : AdMobFetcher<IBannerEntity>(loadParam) {

    override suspend fun realLoad(
        onSDKFetched: suspend (List<IBannerEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        onRequest()
        val adView = AdView(fetcherLoadParam.contextForRequest)
        adView.adUnitId = codeId
        adView.setAdSize(AdSize.BANNER)
        var bannerAd: AdMobBannerAd? = null
        adView.adListener = object : AdListener() {
            // The entity is made on the first load and reused if the view reports a load again, so
            // one AdView never gets two entities.
            override fun onAdLoaded() = onLoaded(onSDKFetched) { bannerAd ?: AdMobBannerAd(adView, fetcherLoadParam).also { bannerAd = it } }

            override fun onAdFailedToLoad(error: LoadAdError) = onFailedToLoad(error, onSDKFail)

            // Impressions or clicks before the first load find no entity and are dropped.
            override fun onAdImpression() {
                bannerAd?.onImpression()
            }

            override fun onAdClicked() {
                bannerAd?.onClick()
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Admob Banner 广告实体
     */
    class AdMobBannerAd(private val adView: AdView, fetcherLoadParam: FetcherLoadParam) :
        BaseBannerEntity(fetcherLoadParam) {

        init {
            // Paid events are reported through the AdView's response info.
            AdMobUtil.trackPaidEvents(this, { adView.responseInfo }, adView::setOnPaidEventListener)
        }

        /**
         * Expiry is judged from createTime by AdMobUtil.
         */
        override fun isInvalidBySelf(): CacheCheckResult = AdMobUtil.isExpired(TAG, createTime)

        override fun showAd(containerView: ViewGroup, listener: IBannerListener?) {
            super.showAd(containerView, listener)
            (adView.parent as? ViewGroup)?.removeView(adView)
            containerView.removeAllViews()
            containerView.addView(adView)
        }

        fun onImpression() {
            exposeSuccessEvent()
            bannerListener?.onAdShow()
        }

        fun onClick() {
            clickEvent()
            bannerListener?.onAdClick()
        }

        override fun onDestroy() {
            super.onDestroy()
            // The AdView is destroyed after the base entity's own cleanup.
            adView.destroy()
        }
    }
}
