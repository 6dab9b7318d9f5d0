package com.torbedor.readnovel.ads

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.natived.INativeEntity
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.entity.NativeAd

/**
 * 信息流广告预加载: the load leaves the in-flight set; a failure counts toward the two failures
 * after which ReadNativeAdManager stops loading.
 */
internal class StartLoadAdCallback(
    private val loader: IAdLoad<*, *>
) : IAdLoadListener<List<@JvmWildcard INativeEntity>> {

    override fun onFail(error: CYError) {
        ReadNativeAdManager.loadingLoaders.remove(loader)
        val failNum = ReadNativeAdManager.failLoadNum.incrementAndGet()
        ILog.e(ReadNativeAdManager.TAG, "startLoadAd onFail:$error, failLoadNum:$failNum, loadingLoader.size:${ReadNativeAdManager.loadingLoaders.size}")
    }

    override fun onAdFetched(ad: List<INativeEntity>) {
        ReadNativeAdManager.loadingLoaders.remove(loader)
        ILog.i(ReadNativeAdManager.TAG, "startLoadAd onAdFetched ad:$ad, loadingLoader.size:${ReadNativeAdManager.loadingLoaders.size}")
    }
}

/**
 * 从缓存取信息流广告: the first cached ad is handed to [callback] as a NativeAd; nothing is called
 * when the cache has none.
 */
internal class GetAdInstanceCallback(
    private val callback: (NativeAd) -> Unit
) : IAdLoadListener<List<@JvmWildcard INativeEntity>> {

    override fun onFail(error: CYError) {
        ILog.e(ReadNativeAdManager.TAG, "getAdInstance onFail:$error")
    }

    override fun onAdFetched(ad: List<INativeEntity>) {
        ILog.i(ReadNativeAdManager.TAG, "getAdInstance onAdFetched ad:$ad")
        ad.firstOrNull()?.let { callback(NativeAd(it)) }
    }
}

/**
 * 圆角裁剪: the view's bounds as a rounded rectangle of [radius] px.
 */
internal class RoundCornerOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
