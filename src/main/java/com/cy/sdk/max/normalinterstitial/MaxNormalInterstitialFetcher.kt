/*
 * Loads one AppLovin MAX interstitial for a code ID and hands it to the fetch callbacks as a
 * MaxNormalInterstitialAd. Before a load, a check in init looks at the manager's wrapper for the
 * same code ID. If that ad is still loading or is ready, the load is cancelled. If it is showing,
 * it is left alone. Otherwise the old ad is destroyed. realLoad then registers a fresh wrapper and
 * attaches a listener that keeps its isLoading, isLoaded and isShowing flags in step with the MAX
 * callbacks. A 25-second delayed task clears isLoading if no load callback has done so.
 */
package com.cy.sdk.max.normalinterstitial

import android.annotation.SuppressLint
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.library.util.UIHandler

class MaxNormalInterstitialFetcher(loadParam: FetcherLoadParam) :
    BaseFetcher<INormalInterstitialEntity>(loadParam) {

    /**
     * Returns true, so the base class is asked to run realLoad, where the MAX ad is built and
     * loaded, on the UI thread.
     */
    override fun needLoadAdOnUiThread(): Boolean = true

    init {
        // 相同code位，上个插屏广告未播放结束
        canLoadCheckList.add {
            // This is the wrapper that the last realLoad created for this code ID. If it is null,
            // no earlier load exists and the check passes with null.
            val maxInterstitialWrapper = MaxNormalInterstitialManager
                .getMaxInterstitialWrapper(fetcherLoadParam.codeId)
            maxInterstitialWrapper?.let {
                // 1. 若有正在加载中的，丢弃此次请求
                if (it.isLoading) {
                    // isLoading stays true until a load callback or the 25-second reset clears it,
                    // so an overlapping request for the same code ID is cancelled.
                    CYError.Load.LoadCancelMaxRewardLoading
                } else {
                    // 2. 是否正在展示中
                    if (it.isShowing) {
                        ADLog.i(
                            TAG,
                            "skip destroy showing maxInterstitialAd hash:${it.maxAd.hashCode()}"
                        )
                        // The showing ad is not destroyed and the load proceeds. realLoad then
                        // replaces the map entry, so this ad's callbacks go on updating the old
                        // wrapper.
                        null
                    } else {
                        // 3. 若有可展示的实例，丢弃此次请求
                        if (it.isLoaded && it.maxAd.isReady) {
                            CYError.Load.LoadCancelMaxRewardReady
                        } else {
                            it.maxAd.run {
                                // 4-1. 销毁已有的实例
                                ADLog.w(TAG, "destroy last maxInterstitialAd hash:${this.hashCode()}")
                                // The stale ad is destroyed and its listeners are cleared, so it
                                // can no longer report into the fetcher that created it.
                                this.destroy()
                                this.setListener(null)
                                this.setRevenueListener(null)
                                // 4-2. 重新请求
                                null
                            }
                        }
                    }
                }
            } ?: run {
                null
            }
        }
    }

    @SuppressLint("MissingPermission")
    override suspend fun realLoad(
        onSDKFetched: suspend (List<INormalInterstitialEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        val originalActivity = fetcherLoadParam.originalActivity
        // Without an activity no MAX ad can be built, so the load fails with code "-1" before
        // onRequest is ever called.
        if (originalActivity == null) {
            callbackRun {
                onSDKFail(CYError.create("-1", "MAX interstitial load activity is null"))
            }
            return
        }

        val maxInterstitialWrapper =
            MaxNormalInterstitialManager.createMaxInterstitialWrapper(
                fetcherLoadParam.codeId,
                originalActivity
            )
        val maxInterstitialAd = maxInterstitialWrapper.maxAd
        val adListener = object : MaxAdListener {
            // Set only in onAdLoaded. Click, display and revenue events that arrive before then
            // are dropped by the null-safe calls.
            var maxAdEntity: MaxNormalInterstitialAd? = null

            override fun onAdClicked(ad: MaxAd) {
                ADLog.i(TAG, "onAdClicked:$ad")
                maxAdEntity?.onAdClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, err: MaxError) {
                // A failed display resets both flags, so the next pre-load check destroys this ad
                // and loads again.
                maxInterstitialWrapper.isLoaded = false
                maxInterstitialWrapper.isShowing = false
                ADLog.i(TAG, "onAdDisplayFailed:$ad, err:$err")
                maxAdEntity?.onAdDisplayFailed(ad, err)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                // Once displayed, the ad is no longer counted as loaded, so later checks fall into
                // the showing branch instead of the ready branch.
                maxInterstitialWrapper.isLoaded = false
                maxInterstitialWrapper.isShowing = true
                ADLog.i(TAG, "NormalInterstitial onAdDisplayed:$ad ${maxAdEntity}")
                maxAdEntity?.onAdImpression(ad)
            }

            override fun onAdHidden(ad: MaxAd) {
                maxInterstitialWrapper.isLoaded = false
                maxInterstitialWrapper.isShowing = false
                ADLog.i(TAG, "onAdHidden:$ad ${maxAdEntity}")
                maxAdEntity?.onAdClosed()
            }

            override fun onAdLoadFailed(adUnitId: String, err: MaxError) {
                maxInterstitialWrapper.isLoading = false
                maxInterstitialWrapper.isShowing = false
                // onResponse closes the request opened by onRequest. Each load attempt reaches it
                // through either onAdLoadFailed or onAdLoaded.
                onResponse()
                ADLog.e(
                    TAG, ADLog.getStackTraceString(
                        "onAdLoadFailed, errorCode:${err.code}, errorMessage:${err.message}" +
                                " -> codeId: $codeId, reqId: $fetcherUniqueId, mainThread:${CYUtil.isUIThread()}"
                    )
                )
                callbackRun {
                    onSDKFail(CYError.create(err.code.toString(), err.message))
                }
            }

            override fun onAdLoaded(ad: MaxAd) {
                // isLoaded is set before isLoading is cleared, so a concurrent check never sees
                // the wrapper as neither loading nor loaded.
                maxInterstitialWrapper.isLoaded = true
                maxInterstitialWrapper.isLoading = false
                maxInterstitialWrapper.isShowing = false
                onResponse()
                ADLog.i(
                    TAG, "onAdLoaded-> ad:$ad, isReady:${maxInterstitialWrapper.maxAd.isReady}" +
                            ", codeId: $codeId, reqId: $fetcherUniqueId, mainThread:${CYUtil.isUIThread()}"
                )
                maxAdEntity = MaxNormalInterstitialAd(
                    maxInterstitialWrapper.maxAd,
                    fetcherLoadParam
                ).apply {
                    // Revenue is recorded at load time, tagged "onAdLoaded", in addition to the
                    // calls made by the revenue listener.
                    onAdRevenuePaid(ad, "onAdLoaded")
                }
                callbackRun {
                    onSDKFetched(listOf(maxAdEntity!!))
                }
            }
        }
        maxInterstitialAd.setListener(adListener)
        // Revenue callbacks update the entity and fire its price event. If they arrive before
        // onAdLoaded, they do nothing.
        maxInterstitialAd.setRevenueListener { ad ->
            ADLog.i(TAG, "onAdRevenuePaid:$ad")
            adListener.maxAdEntity?.onAdRevenuePaid(ad, "onAdRevenuePaid")
            adListener.maxAdEntity?.exposePriceEvent()
        }
        ADLog.i(TAG, "realLoad maxInterstitialAd:$maxInterstitialAd")

        // start request
        onRequest()
        // The flag is set before loadAd, so a check started while the request is pending sees it
        // and cancels.
        maxInterstitialWrapper.isLoading = true
        maxInterstitialAd.loadAd()

        // 加载超时后重置加载状态
        UIHandler.post(25 * 1000L) {
            // After 25 * 1000 ms the flag is cleared if still set, which lets later checks
            // proceed. The pending request is not cancelled, and its callbacks can still arrive.
            if (maxInterstitialWrapper.isLoading) {
                ADLog.w(TAG, "set last isLoading = false")
                maxInterstitialWrapper.isLoading = false
            }
        }
    }
}
