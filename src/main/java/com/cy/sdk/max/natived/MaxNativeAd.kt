/*
 * Adapts a loaded MAX native ad and its loader to the common BaseNativeEntity. renderAd wraps the
 * caller's layout in a MaxNativeAdView through a binder, renders the ad into it and empties the
 * container. The view is only attached later, by onAdShow, which also makes the image backgrounds
 * transparent and reports exposure. onAdClicked, onAdImpression and onAdRevenuePaid pass MAX
 * events on to the base events and the native listener. onDestroy releases the ad and the loader,
 * and isInvalidBySelf calls it once the ad has expired.
 */
package com.cy.sdk.max.natived

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.applovin.impl.sdk.nativeAd.AppLovinMediaView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.sdk.R
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.natived.BaseNativeEntity
import com.cy.common.base.creative.natived.INativeListener
import com.cy.common.base.creative.natived.NativeAdViewBinder
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.sdk.max.util.MaxAdUtil

class MaxNativeAd(
    private val ad: MaxAd,
    private val adLoader: MaxNativeAdLoader,
    fetcherLoadParam: FetcherLoadParam
) : BaseNativeEntity(fetcherLoadParam) {

    /**
     * Set by renderAd and used by onAdShow as the parent for maxAdView.
     */
    private var containerView: ViewGroup? = null
    private var maxAdView: MaxNativeAdView? = null

    /**
     * Written only in onAdShow, so the rendered view is attached at most once.
     */
    @Volatile
    private var hasShown = false

    override fun getMediaAspectRatio(): Float? {
        return ad.nativeAd?.mediaContentAspectRatio
    }

    override fun hasActionBtnText(): Boolean {
        // Each has* check is false when nativeAd is null or that asset is missing.
        return ad.nativeAd?.callToAction != null
    }

    override fun hasAdvertiserText(): Boolean {
        return ad.nativeAd?.advertiser != null
    }

    override fun hasDescText(): Boolean {
        return ad.nativeAd?.body != null
    }

    override fun hasIcon(): Boolean {
        return ad.nativeAd?.icon != null
    }

    override fun hasStartRating(): Boolean {
        return ad.nativeAd?.starRating != null
    }

    override fun hasTitleText(): Boolean {
        return ad.nativeAd?.title != null
    }

    override fun isInvalidBySelf(): CacheCheckResult {
        // An expired ad is destroyed at once, and any exception from that is dropped so the
        // invalid result is still returned with the MAX-expired error.
        if(ad.nativeAd?.isExpired == true){
            ADLog.w(TAG, "isInvalidBySelf-> isExpired == true")
            try {
                onDestroy()
            }catch (e:Exception){}
            return CacheCheckResult(true, CYError.Load.LoadCancelMaxNativeExpired)
        }
        return super.isInvalidBySelf()
    }

    override fun onAdShow() {
        super.onAdShow()
        // Does nothing until renderAd has run, and does nothing again after the first successful
        // show.
        if (this.hasShown || maxAdView == null || this.containerView == null) {
            return
        }
        this.hasShown = true
        containerView!!.addView(maxAdView)

        // R is the AppLovin SDK resource class; the image view, its parent and, if it is an
        // AppLovinMediaView, its grandparent are each made transparent.
        val iconPicImageView = maxAdView?.findViewById<ImageView>(R.id.image_view)
        if (iconPicImageView != null) {
            iconPicImageView.setBackgroundColor(Color.TRANSPARENT)
        }
        val iconPicGroup: ViewGroup? = iconPicImageView?.parent as? ViewGroup
        if (iconPicGroup != null) {
            iconPicGroup.setBackgroundColor(Color.TRANSPARENT)
        }
        val mediaContentViewGroup = iconPicImageView?.parent?.parent
        if (mediaContentViewGroup is AppLovinMediaView) {
            mediaContentViewGroup.setBackgroundColor(Color.TRANSPARENT)
        }

        // Exposure is reported here on attach; exposeSuccessEvent waits for MAX's impression
        // callback in onAdImpression.
        exposeEvent()
    }

    fun onAdClicked() {
        clickEvent()
        nativeListener?.onAdClick(this)
    }

    fun onAdImpression(ad:MaxAd) {
        // Takes the source from the ad MAX passes to the callback, not from the ad held at
        // construction.
        MaxAdUtil.setAdSource(this@MaxNativeAd,ad,"onAdImpression")
        exposeSuccessEvent()
        nativeListener?.onAdShow(this@MaxNativeAd)
    }


    fun onAdRevenuePaid(ad:MaxAd, from: String) {
        ADLog.i(
            TAG,
            "onPaidEvent-> from:${from}, price:${ad.revenue}, precisionType:${ad.revenuePrecision}"
        )
        // Each revenue callback replaces the bidding price with the latest revenue and precision.
        biddingPrice = PriceInfo(ad.revenue,ad.revenuePrecision)

        MaxAdUtil.setAdSource(this,ad,from)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The revenue listener is cleared first, so the loader cannot call back while this ad and
        // then the loader itself are destroyed.
        adLoader.setRevenueListener(null)
        adLoader.destroy(ad)
        adLoader.destroy()
    }


    override fun renderAd(
        nativeAdView: ViewGroup,
        containerView: ViewGroup,
        nativeAdViewBinder: NativeAdViewBinder,
        listener: INativeListener?
    ) {
        super.renderAd(nativeAdView, containerView, nativeAdViewBinder, listener)
        (nativeAdView.parent as? ViewGroup)?.apply {
            removeView(nativeAdView)
        }
        // Star rating starts hidden and the options view visible; the star group is only shown and
        // bound further down.
        nativeAdView.findViewById<View>(nativeAdViewBinder.starRatingContentViewGroupId)?.setVisibility(View.GONE)
        nativeAdView.findViewById<View>(nativeAdViewBinder.optionsContentViewGroupId)?.setVisibility(View.VISIBLE)

        val binder = MaxNativeAdViewBinder.Builder(nativeAdView)
            .setTitleTextViewId(nativeAdViewBinder.titleTextViewId)
            .setBodyTextViewId(nativeAdViewBinder.bodyTextViewId)
            .also {
                //添加星级
                ad.nativeAd?.starRating?.toDouble()?.takeIf {
                    //if at least 3
                    it >= 3.0
                }?.apply {
                    nativeAdView.findViewById<View>(nativeAdViewBinder.starRatingContentViewGroupId)
                        ?.setVisibility(View.VISIBLE)
                    it.setStarRatingContentViewGroupId(
                        nativeAdViewBinder.starRatingContentViewGroupId
                    )
                }
            }
            .setAdvertiserTextViewId(nativeAdViewBinder.advertiserTextViewId)
            .setIconImageViewId(nativeAdViewBinder.iconImageViewId)
            .setMediaContentViewGroupId(nativeAdViewBinder.mediaViewContainerId)
            .setOptionsContentViewGroupId(nativeAdViewBinder.optionsContentViewGroupId)
            .setCallToActionButtonId(nativeAdViewBinder.callToActionButtonId)
            .build()
        val adView = MaxNativeAdView(binder, containerView.context)
        adLoader.render(adView, ad)

        // The container is emptied now, but the new view is attached only in onAdShow.
        containerView.removeAllViews()
        maxAdView = adView
        this.containerView = containerView
    }

    override fun toStr(): String {
        // Joins the fields with line separators, framed by "->" before and "<-end" after.
        return arrayOf(
            "title:${ad.nativeAd?.title}",
            "desc:${ad.nativeAd?.body}",
            "callToAction:${ad.nativeAd?.callToAction}",
            "getMediaAspectRatio:${getMediaAspectRatio()}",
            "images:${ad.nativeAd?.mainImage?.uri}",
            "icon:${ad.nativeAd?.icon?.uri}",
            "adChoicesInfo:max只有view无内容",
            "starRating:${ad.nativeAd?.starRating}",
            "advertiser:${ad.nativeAd?.advertiser}"
        ).joinToString(System.lineSeparator(),"->${System.lineSeparator()}","${System.lineSeparator()}<-end${System.lineSeparator()}")
    }

}
