/*
 * Loads a single AdMob interstitial for codeId and reports the result through the suspend
 * callbacks passed to realLoad. needLoadAdOnUiThread returns true, which asks the base fetcher to
 * run the load on the UI thread. onRequest is called before the request and onResponse on either
 * outcome. Because the SDK callbacks are plain functions, results go through callbackRun. Success
 * yields a one-element list of AdMobNormalInterstitialAd, and failure yields a CYError.
 */
package com.cy.sdk.admob.normalinterstitial

import android.annotation.SuppressLint
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.load.fetcher.BaseFetcher
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Admob 普通插屏广告加载器
 */
class AdMobNormalInterstitialFetcher(
    loadParam: FetcherLoadParam
) : BaseFetcher<INormalInterstitialEntity>(loadParam) {

    override fun needLoadAdOnUiThread(): Boolean = true

    @SuppressLint("MissingPermission")
    override suspend fun realLoad(
        onSDKFetched: suspend (List<INormalInterstitialEntity>) -> Unit,
        onSDKFail: suspend (CYError) -> Unit
    ) {
        ADLog.i(TAG, "realLoad")

        onRequest()

        // 1. 请求广告
        InterstitialAd.load(fetcherLoadParam.contextForRequest, codeId, AdRequest.Builder().build(), object: InterstitialAdLoadCallback() {
            // 广告加载成功
            override fun onAdLoaded(ad: InterstitialAd) {
                onResponse()
                ADLog.i(TAG, "onAdLoaded-> ad:$ad, codeId: $codeId, reqId: $fetcherUniqueId, mainThread: ${CYUtil.isUIThread()}")
                // 2. 实例化广告对象
                val interstitialAd = AdMobNormalInterstitialAd(ad, fetcherLoadParam)
                // 3. 回调广告列表
                callbackRun {
                    // This list always holds exactly one entity.
                    onSDKFetched(listOf(interstitialAd))
                }
            }

            // 广告加载失败
            override fun onAdFailedToLoad(error: LoadAdError) {
                onResponse()
                callbackRun {
                    ADLog.e(TAG, "onAdFailedToLoad, $error -> codeId: $codeId, reqId: $fetcherUniqueId, mainThread：${CYUtil.isUIThread()}")
                    // The code becomes the CYError code, while the message is the whole
                    // LoadAdError string, not only its message field.
                    onSDKFail(CYError.create(error.code.toString(), error.toString()))
                }
            }
        })
    }

}
