package com.torbedor.readnovel.ads

import android.app.Activity
import android.os.SystemClock
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.creative.splash.ISplashListener
import com.cy.common.base.load.IAdLoadListener
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.ads.util.AdSP

/**
 * 预加载下一次热启动开屏: the ad only goes to the cache, so the result is just logged.
 */
internal class PreLoadNextHotSplashListener : IAdLoadListener<List<@JvmWildcard ISplashEntity>> {

    override fun onFail(error: CYError) {
        ILog.e(SplashAdManager.TAG, "preLoadNextHotSplash onFail: $error")
    }

    override fun onAdFetched(ad: List<ISplashEntity>) {
        ILog.i(SplashAdManager.TAG, "preLoadNextHotSplash onAdFetched ad:$ad")
    }
}

/**
 * 热启动开屏展示回调: a shown hot splash counts toward today's cap and starts the interval that
 * tryShowHotSplash checks against SystemClock.elapsedRealtime().
 */
internal class HotSplashShowListener : ISplashListener {

    override fun onAdShow() {
        AdDailySP.todayHotSplashCount = AdDailySP.todayHotSplashCount + 1
        AdSP.lastHotSplashShowTime = SystemClock.elapsedRealtime()
        ILog.i(SplashAdManager.TAG, "hot splash onAdShow todayHotSplashCount:${AdDailySP.todayHotSplashCount}")
    }

    override fun onAdClick() {
        ILog.i(SplashAdManager.TAG, "hot splash onAdClick")
    }

    override fun onAdClose() {
        ILog.i(SplashAdManager.TAG, "hot splash onAdClose")
    }

    override fun onAdError(code: Int?, msg: String?) {
        ILog.e(SplashAdManager.TAG, "hot splash onAdError code:$code, msg:$msg")
    }
}

/**
 * 冷启动开屏: takes the cached splash and shows it on [activity]. A shown one counts toward
 * today's cap; [onAdCloseListener] gets (from, showFinish) once the splash is closed (true) or
 * could not be taken or shown (false).
 */
internal class ColdSplashShowListener(
    private val onAdCloseListener: (String, Boolean) -> Unit,
    private val activity: Activity,
) : IAdLoadListener<List<@JvmWildcard ISplashEntity>> {

    override fun onFail(error: CYError) {
        ILog.e(SplashAdManager.TAG, "tryShowColdSplashAd getAdInstance onFail: $error")
        onAdCloseListener("getAdInstance onFail", false)
    }

    override fun onAdFetched(ad: List<ISplashEntity>) {
        ILog.i(SplashAdManager.TAG, "tryShowColdSplashAd getAdInstance onAdFetched ad:$ad")
        if (ad.isEmpty()) {
            SplashAdManager.reportSplashNotShow(SplashAdManager.AD_POS_SPLASH_COLD, "ad.isEmpty()")
            onAdCloseListener("ad.isEmpty()", false)
            return
        }
        ad[0].showAd(activity, object : ISplashListener {
            override fun onAdShow() {
                AdDailySP.todayColdSplashCount = AdDailySP.todayColdSplashCount + 1
                ILog.i(SplashAdManager.TAG, "cold splash onAdShow todayColdSplashCount:${AdDailySP.todayColdSplashCount}")
            }

            override fun onAdClick() {
                ILog.i(SplashAdManager.TAG, "cold splash onAdClick")
            }

            override fun onAdClose() {
                ILog.i(SplashAdManager.TAG, "cold splash onAdClose")
                onAdCloseListener("onAdClose", true)
            }

            override fun onAdError(code: Int?, msg: String?) {
                ILog.e(SplashAdManager.TAG, "cold splash onAdError code:$code, msg:$msg")
                onAdCloseListener("onAdError", false)
            }
        })
    }
}
