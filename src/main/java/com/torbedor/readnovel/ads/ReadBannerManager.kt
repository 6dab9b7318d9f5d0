/*
 * Loads and shows one bottom banner per reading page inside its container. The page asks
 * isShowBannerAd and passes the answer to setShowAd. The first true loads a banner through the ad
 * SDK, and later calls start or stop its auto refresh. A banner that errors on show is dropped,
 * and the next true loads a new one. isLoading allows one load at a time, isDestroyed makes a late
 * result destroy its banner, and the activity is held weakly.
 */
package com.torbedor.readnovel.ads

import android.app.Activity
import android.view.ViewGroup
import com.cy.common.base.bean.strategy.pos.BannerStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.banner.IBannerEntity
import com.cy.common.base.creative.banner.IBannerListener
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.control.AdControl
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.lang.ref.WeakReference

/**
 * 阅读器底部Banner广告管理，一个阅读页一个实例，广告放入其容器。
 */
class ReadBannerManager(
    private val adPos: String,
    activity: Activity,
    private val container: ViewGroup
) {
    companion object {
        const val AD_POS_READ_LONG_BANNER = "read_long_banner"
        const val AD_POS_READ_SHORT_BANNER = "read_short_banner"

        /**
         * 读取Banner广告位策略，SDK未初始化或无策略时返回null
         */
        private fun getBannerPosStrategy(): BannerStrategyWrapper? {
            val key = StrategyType.Banner.key
            // Returning null here makes isBannerAdCfgOpen report the banner as switched off.
            if (!SDKContext.isInit()) {
                ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
                return null
            }
            // The key is the Banner strategy type, not this page's adPos, so both banner positions
            // read the same strategy.
            val config = CoreFactory.getStrategyManager()?.getPosStrategy(key, BannerStrategyWrapper::class.java)
            ADLog.i("CYAdSDK", "getPosStrategy adPos:$key, config: $config")
            return config
        }

        fun isBannerAdCfgOpen(): Boolean {
            // Like the native ad: only while GlobalSwitch.isSafeAudit() is set and the switch is on.
            if (GlobalSwitch.isSafeAudit()) {
                val posStrategy = getBannerPosStrategy()?.strategy
                ILog.i("ReadBannerManager", "isBannerAdCfgOpen posStrategy:$posStrategy")
                // A null strategy or a null switch counts as off.
                return posStrategy?.switch == true
            }
            return false
        }
    }

    val TAG = "ReadBannerManager#$adPos"

    // 是否允许展示Banner，由阅读页每次翻页判断后设置
    var canShowBanner = false
        /**
         * Only setShowAd and destroy change it. showAd reads it, so it can stop refresh on a
         * banner that arrives after the page said no.
         */
        private set

    /**
     * Held weakly so this manager does not keep a finished activity alive; loadAd gives up once
     * the reference is cleared.
     */
    private val activityWR = WeakReference(activity)
    private var reportData: MutableMap<String, Any>? = null
    private var bannerAd: IBannerEntity? = null
    private var isLoading = false
    private var isDestroyed = false

    fun setBannerReportData(params: Map<String, Any?>?) {
        // Drops entries with null values. For example, {"book_id" to "9", "chapter" to null}
        // becomes {"book_id" to "9"}. A null map sets reportData to null. The held banner gets the
        // data at once, and the next load passes it as extra params.
        reportData = params?.entries?.filter { it.value != null }?.associateTo(mutableMapOf()) { it.key to it.value!! }
        bannerAd?.updateReportExtraParam(reportData)
    }

    fun isShowBannerAd(
        from: String,
        hasLoadChapterAssets: Boolean,
        hasBookAssert: Boolean,
        chapterAssertType: String?,
        hasBookDetailAd: Boolean,
        isFeePage: Boolean
    ): Boolean {
        ILog.i(
            TAG,
            "isShowBannerAd-> from:$from, hasLoadChapterAssets:$hasLoadChapterAssets, hasBookAssert:$hasBookAssert, " +
                    "chapterAssertType:$chapterAssertType, hasBookDetailAd:$hasBookDetailAd, isFeePage:$isFeePage"
        )
        // Checks run in this order: VIP, the common reader conditions, page kind, then the remote
        // switch. The first check that fails returns false.
        if (IVipProvider.instOrNull()?.isVip == true) {
            ILog.w(TAG, "isShowBannerAd blocked by vip, from:$from")
            return false
        }
        if (!AdControl.isShowAdByCommon(TAG, hasLoadChapterAssets, hasBookAssert, chapterAssertType)) {
            return false
        }
        // 书籍详情广告页和付费页不展示Banner
        if (hasBookDetailAd || isFeePage) {
            ILog.w(TAG, "isShowBannerAd from:$from, 本页有书籍详情广告或是付费页")
            return false
        }
        val result = isBannerAdCfgOpen()
        ILog.i(TAG, "isShowBannerAd result:$result")
        return result
    }

    /**
     * 设置是否展示Banner：展示时没有广告就加载一条放入容器，不展示时停止刷新。
     */
    fun setShowAd(show: Boolean, from: String) {
        ILog.i(TAG, "setShowAd show:$show, from:$from, bannerAd:$bannerAd, isLoading:$isLoading")
        // Stored first, so a load already running reads the latest value when its banner is shown.
        canShowBanner = show
        val ad = bannerAd
        if (!show) {
            ad?.stopAutoRefresh()
        } else if (ad != null) {
            ad.startAutoRefresh()
        } else {
            // Runs only when no banner is held. If a load is already running, loadAd returns
            // without starting another.
            loadAd(from)
        }
    }

    private fun loadAd(from: String) {
        val activity = activityWR.get()
        // A destroyed manager, a running load or a cleared activity each skip the load. Only a
        // later setShowAd(true) tries again.
        if (isDestroyed || isLoading || activity == null) {
            ILog.w(TAG, "loadAd from:$from return, isDestroyed:$isDestroyed, isLoading:$isLoading, activity:$activity")
            return
        }
        val loader = CYAdSDK.getBannerLoad() ?: run {
            ILog.e(TAG, "loadAd loader==null return")
            return
        }
        // Set only after a loader exists, so a missing loader never leaves isLoading stuck at
        // true.
        isLoading = true
        // Requests a single banner for adPos, placed in this page's container, with the current
        // reportData as extra params.
        val param = FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn)
            .setContext(activity)
            .setEnterPos(adPos)
            .setRequestPos(AdMainType.Banner.key)
            .setExposePos(adPos)
            .setMainAdTypes(listOf(AdMainType.Banner))
            .setAdContainer(container)
            .setLoadCount(1)
            .setExtraParam(reportData)
            .build()
        loader.loadAd(param, object : IAdLoadListener<List<IBannerEntity>> {
            override fun onFail(error: CYError) {
                // There is no retry here; a failed load is retried only by a later
                // setShowAd(true).
                isLoading = false
                ILog.e(TAG, "loadAd onFail error:$error")
            }

            override fun onAdFetched(ad: List<IBannerEntity>) {
                isLoading = false
                // An empty list also leaves bannerAd null, so the next setShowAd(true) loads
                // again.
                val banner = ad.firstOrNull() ?: return
                // destroy ran during the load. This banner was never held, so it is destroyed here
                // instead of being shown.
                if (isDestroyed) {
                    banner.onDestroy()
                    return
                }
                bannerAd = banner
                showAd(banner)
            }
        })
    }

    private fun showAd(banner: IBannerEntity) {
        ILog.i(TAG, "showAd banner:$banner, canShowBanner:$canShowBanner")
        // Clears any earlier banner view before this one is added.
        container.removeAllViews()
        banner.showAd(container, object : IBannerListener {
            override fun onAdShow() {
                ILog.i(TAG, "onAdShow")
            }

            override fun onAdClick() {
                ILog.i(TAG, "onAdClick")
            }

            override fun onAdClose() {
                ILog.i(TAG, "onAdClose")
            }

            override fun onAdError(code: Int?, msg: String?) {
                // 展示失败丢弃这条广告，下次允许展示时重新加载
                ILog.e(TAG, "onAdError code:$code, msg:$msg")
                // The identity check keeps a newer banner from being cleared by an older banner's
                // late error.
                if (bannerAd === banner) bannerAd = null
                banner.onDestroy()
            }
        })
        // The load finished after setShowAd(false), so the banner is shown but does not refresh
        // until setShowAd(true).
        if (!canShowBanner) banner.stopAutoRefresh()
    }

    fun pause() {
        // pause and resume forward the page's lifecycle to the held banner; they do nothing before
        // a banner is loaded.
        bannerAd?.onPause()
    }

    fun resume() {
        bannerAd?.onResume()
    }

    fun destroy() {
        ILog.i(TAG, "destroy")
        // Set first, so a load still running destroys its result instead of showing it.
        // isDestroyed is never cleared, so later setShowAd calls never load again.
        isDestroyed = true
        canShowBanner = false
        bannerAd?.onDestroy()
        bannerAd = null
        container.removeAllViews()
    }

    fun onDestroy() {
        destroy()
        // Unlike destroy, onDestroy also clears the activity reference.
        activityWR.clear()
    }
}
