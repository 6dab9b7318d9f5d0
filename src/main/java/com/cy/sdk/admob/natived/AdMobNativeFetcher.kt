/*
 * Loads one AdMob native ad through an AdLoader and wraps it as a native entity. Rendering fills
 * the caller's title, body and action views and wraps them in a NativeAdView that is held back.
 * onAdShow then adds that wrapper to the container and binds the ad. The loader's listener sends
 * failures to the shared AdMob path, and impressions and clicks to the last entity made, so
 * renderAd must run before onAdShow.
 */
package com.cy.sdk.admob.natived

import android.view.ViewGroup
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.natived.BaseNativeEntity
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.creative.natived.INativeListener
import com.cy.common.base.creative.natived.NativeAdViewBinder
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.admob.util.AdMobFetcher
import com.cy.sdk.admob.util.AdMobUtil
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Admob 原生广告加载器
 */
class AdMobNativeFetcher(loadParam: FetcherLoadParam) : AdMobFetcher<INativeEntity>(loadParam) {

    override suspend fun realLoad(
        onSDKFetched: suspend (List<INativeEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        // Set once the native ad arrives, so the listener below can reach it.
        var entity: AdMobNativeAd? = null
        val adLoader = AdLoader.Builder(fetcherLoadParam.contextForRequest, codeId)
            .forNativeAd { ad ->
                onResponse()
                ADLog.i(TAG, "onNativeAdLoaded-> codeId:$codeId")
                val nativeAd = AdMobNativeAd(ad, fetcherLoadParam).also { entity = it }
                // The single ad goes out as a one-element list through callbackRun.
                callbackRun { onSDKFetched(listOf(nativeAd)) }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) = onFailedToLoad(error, onSDKFail)

                override fun onAdImpression() {
                    entity?.onImpression()
                }

                override fun onAdClicked() {
                    entity?.onClick()
                }
            })
            .build()
        // Recorded after the loader is built, just before the request goes out.
        onRequest()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Admob 原生广告实体
     */
    class AdMobNativeAd(private val ad: NativeAd, fetcherLoadParam: FetcherLoadParam) :
        BaseNativeEntity(fetcherLoadParam) {

        private var adView: NativeAdView? = null
        private var containerView: ViewGroup? = null

        init {
            AdMobUtil.trackPaidEvents(this, { ad.responseInfo }, ad::setOnPaidEventListener)
        }

        override fun isInvalidBySelf(): CacheCheckResult = AdMobUtil.isExpired(TAG, createTime)

        /**
         * Media ratio is never given, and icon and star rating always report absent; the other
         * checks follow the ad's text assets.
         */
        override fun getMediaAspectRatio(): Float? = null
        override fun hasActionBtnText(): Boolean = ad.callToAction != null
        override fun hasAdvertiserText(): Boolean = ad.advertiser != null
        override fun hasDescText(): Boolean = ad.body != null
        override fun hasIcon(): Boolean = false
        override fun hasStartRating(): Boolean = false
        override fun hasTitleText(): Boolean = ad.headline != null

        override fun toStr(): String = "title:${ad.headline}, desc:${ad.body}, callToAction:${ad.callToAction}, advertiser:${ad.advertiser}"

        override fun renderAd(nativeAdView: ViewGroup, containerView: ViewGroup, nativeAdViewBinder: NativeAdViewBinder, listener: INativeListener?) {
            super.renderAd(nativeAdView, containerView, nativeAdViewBinder, listener)
            (nativeAdView.parent as? ViewGroup)?.removeView(nativeAdView)
            nativeAdView.findViewById<android.widget.TextView>(nativeAdViewBinder.titleTextViewId)?.text = ad.headline
            nativeAdView.findViewById<android.widget.TextView>(nativeAdViewBinder.bodyTextViewId)?.text = ad.body
            nativeAdView.findViewById<android.widget.TextView>(nativeAdViewBinder.callToActionButtonId)?.text = ad.callToAction
            // The wrapper registers the same views as headline, body and call to action, but is
            // not added to the container here.
            adView = NativeAdView(containerView.context).apply {
                addView(nativeAdView)
                nativeAdView.findViewById<android.view.View>(nativeAdViewBinder.titleTextViewId)?.let { headlineView = it }
                nativeAdView.findViewById<android.view.View>(nativeAdViewBinder.bodyTextViewId)?.let { bodyView = it }
                nativeAdView.findViewById<android.view.View>(nativeAdViewBinder.callToActionButtonId)?.let { callToActionView = it }
            }
            // The container is cleared now and remembered for onAdShow.
            containerView.removeAllViews()
            this.containerView = containerView
        }

        override fun onAdShow() {
            super.onAdShow()
            // Nothing happens before renderAd. Once the wrapper has a parent, later calls return
            // early, so the expose event and binding happen once per render.
            val view = adView ?: return
            if (view.parent != null) return
            containerView?.addView(view)
            exposeEvent()
            // Binding comes after the wrapper is in the container.
            view.setNativeAd(ad)
        }

        fun onImpression() {
            exposeSuccessEvent()
            nativeListener?.onAdShow(this)
        }

        fun onClick() {
            clickEvent()
            nativeListener?.onAdClick(this)
        }

        override fun onDestroy() {
            super.onDestroy()
            // Releases the AdMob native ad after the base cleanup.
            ad.destroy()
        }
    }
}
