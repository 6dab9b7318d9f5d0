package com.cy.sdk.admob.util

import android.os.SystemClock
import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.price.PriceInfo
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo

/**
 * What the AdMob ads share: where an ad came from and when it expires.
 */
object AdMobUtil {
    /** AdMob ads may be shown up to an hour after loading; 55 minutes leaves a margin (3 in debug). */
    private fun expireMillis() = (if (SDKContext.isDebug()) 3 else 55) * 60 * 1000L

    fun isExpired(tag: String, createTime: Long): CacheCheckResult {
        val cachedDuration = SystemClock.elapsedRealtime() - createTime
        if (cachedDuration > expireMillis()) {
            ADLog.i(tag, "ad expired, cached duration:$cachedDuration")
            return CacheCheckResult(true, CYError.create("admob_1", "admob广告超时>${expireMillis()}"))
        }
        return CacheCheckResult(false)
    }

    /** Records the network that filled [ad]. */
    fun setAdSource(tag: String, ad: IAdEntity, responseInfo: ResponseInfo?, from: String) {
        val adapter = responseInfo?.loadedAdapterResponseInfo ?: return
        ad.adSourceId = adapter.adSourceId
        ad.adSourceName = adapter.adSourceName
        ADLog.i(tag, "setAdSource from:$from, id:${ad.adSourceId}, name:${ad.adSourceName}")
    }

    fun logDetailedResponseInfo(responseInfo: ResponseInfo?, tag: String) {
        ADLog.i(tag, "responseInfo: $responseInfo")
    }

    /** Prices [ad] at each paid event of the SDK's ad, whose listener [setListener] sets, and records its source. */
    fun trackPaidEvents(ad: IAdEntity, responseInfo: () -> ResponseInfo?, setListener: (OnPaidEventListener) -> Unit) {
        setListener(OnPaidEventListener { adValue ->
            ad.biddingPrice = PriceInfo(adValue.valueMicros * 1.0 / 1000000, adValue.precisionType.toString(), adValue.currencyCode)
            setAdSource(ad.TAG, ad, responseInfo(), "onPaidEvent")
            ad.exposePriceEvent()
        })
        setAdSource(ad.TAG, ad, responseInfo(), "onAdLoaded")
    }
}

/**
 * What the AdMob fetchers share: the SDK loads on the main thread, and a load's answer is counted
 * and handed on through [callbackRun].
 */
abstract class AdMobFetcher<R : IAdEntity>(loadParam: FetcherLoadParam) : BaseFetcher<R>(loadParam) {

    override fun needLoadAdOnUiThread(): Boolean = true

    /** The load gave an ad, which [newAd] wraps for [onSDKFetched]. */
    protected fun onLoaded(onSDKFetched: suspend (List<R>) -> Unit, newAd: () -> R) {
        onResponse()
        ADLog.i(TAG, "onAdLoaded-> codeId: $codeId, reqId: $fetcherUniqueId")
        val ad = newAd()
        callbackRun { onSDKFetched(listOf(ad)) }
    }

    protected fun onFailedToLoad(error: LoadAdError, onSDKFail: suspend (CYError) -> Unit) {
        onResponse()
        ADLog.e(TAG, "onAdFailedToLoad, $error -> codeId: $codeId")
        callbackRun { onSDKFail(CYError.create(error.code.toString(), error.toString())) }
    }
}
