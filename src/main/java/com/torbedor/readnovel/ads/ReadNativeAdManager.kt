/*
 * Decides when the reader shows native feed ads and keeps the SDK's native ad cache topped up to
 * two ads. The entry points tryLoadAdOnOpenBook and tryLoadAdOnFlip first check the shared failure
 * counter and isShowNativeAd. On a page turn they also check the page interval. Then they reach
 * checkNeedLoad, which calls startLoadAd once for each free cache slot. canShowAd lets the reader
 * know whether a page may show an ad, and getAdInstance takes a cached ad for display. The page
 * interval, the on/off switch and the retry interval are all read from the native position
 * strategy through getNativePosStrategy.
 */
package com.torbedor.readnovel.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cy.common.base.bean.strategy.pos.NativeStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.LoadMode
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.control.AdControl
import com.torbedor.readnovel.ads.entity.NativeAd
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.util.concurrent.atomic.AtomicInteger

object ReadNativeAdManager {
    const val TAG = "ReadNativeAdManager"

    // 最多缓存2条信息流广告
    private const val AD_CACHE_MAX_COUNT = 2

    // 默认间隔3页展示一次广告
    private const val DEFAULT_NATIVE_INTERVAL = 3

    /**
     * Each reader type has a base position, an enter position and a page position. The two sets
     * below group them so getShowSteps and isShowNativeAd can tell long-reader positions from
     * short-reader ones.
     */
    const val AD_POS_READ_LONG_NATIVE = "read_long_native"
    const val AD_POS_READ_LONG_NATIVE_ENTER = "enter_long_read_native"
    const val AD_POS_READ_LONG_NATIVE_PAGE = "enter_long_page_native"
    const val AD_POS_READ_SHORT_NATIVE = "read_short_native"
    const val AD_POS_READ_SHORT_NATIVE_ENTER = "enter_short_read_native"
    const val AD_POS_READ_SHORT_NATIVE_PAGE = "enter_short_page_native"

    // 长篇阅读器的广告位
    private val ReadLongPos = setOf(
        AD_POS_READ_LONG_NATIVE,
        AD_POS_READ_LONG_NATIVE_ENTER,
        AD_POS_READ_LONG_NATIVE_PAGE
    )

    // 短篇阅读器的广告位
    private val ReadShortPos = setOf(
        AD_POS_READ_SHORT_NATIVE,
        AD_POS_READ_SHORT_NATIVE_ENTER,
        AD_POS_READ_SHORT_NATIVE_PAGE
    )

    //正在加载的Loader集合
    internal val loadingLoaders = mutableSetOf<IAdLoad<*, *>>()

    //记录广告加载失败次数，失败2次后不再加载
    internal val failLoadNum = AtomicInteger(0)

    /**
     * This handler is bound to the main looper, so anything posted through it runs on the UI
     * thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * 检查是否需要加载广告
     */
    private fun checkNeedLoad(
        from: String,
        activity: Activity?,
        adPos: String,
        extraParam: Map<String, Any?>?
    ) {
        // The cache count covers the whole native ad type, not just adPos, so ads cached for one
        // position also fill the limit for the others.
        val adCountInPool = CYAdSDK.getAdCountInCache(AdMainType.Native.key)
        val loadingCount = loadingLoaders.size
        // Free slots are the limit minus cached and in-flight ads, floored at zero. For example, 1
        // cached and 0 loading gives 1 load, while 2 cached and 1 loading gives -1, which is
        // clamped to 0.
        val canLoadCount = (AD_CACHE_MAX_COUNT - adCountInPool - loadingCount).coerceAtLeast(0)
        ILog.i(
            TAG,
            "checkNeedLoad from:$from, adCountInPool:$adCountInPool, loadingCount:$loadingCount, canLoadCount:$canLoadCount"
        )
        if (canLoadCount > 0) {
            // Each call to startLoadAd requests exactly one ad, so the number of loads started
            // equals canLoadCount.
            repeat(canLoadCount) {
                ILog.i(TAG, "checkNeedLoad startLoadAd 开始加载第${it + 1}条广告")
                startLoadAd(activity = activity, adPos = adPos, extraParam = extraParam)
            }
        }
    }

    /**
     * 开始加载广告
     */
    private fun startLoadAd(
        activity: Activity?,
        adPos: String,
        extraParam: Map<String, Any?>? = null
    ) {
        ILog.i(TAG, "startLoadAd")

        // A null activity returns before the loader is registered, so loadingLoaders does not grow
        // for a request that never starts.
        activity ?: run {
            ILog.e(TAG, "startLoadAd activity==null return")
            return
        }

        val loader = CYAdSDK.getNativeLoad() ?: run {
            ILog.e(TAG, "startLoadAd loader==null return")
            return
        }

        ILog.i(TAG, "startLoadAd start")

        // LoadToCache puts the result into the SDK cache instead of handing it to the caller, and
        // the ad is picked up later by getAdInstance. Null-valued extras are dropped, so
        // {"a":1,"b":null} becomes {"a":1}, and a null map stays null.
        val param = FlowLoadParam.Builder(LoadMode.LoadToCache)
            .setContext(activity)
            .setEnterPos(adPos) //入口位置
            .setRequestPos(AdMainType.Native.key) //请求位置
            .setMainAdTypes(listOf(AdMainType.Native))
            .setLoadCount(1)
            .setExtraParam(extraParam?.entries?.filter { it.value != null }?.associateTo(mutableMapOf()) { it.key to it.value!! })
            .build()

        // The loader is registered before loadAd so that it counts toward loadingCount in
        // checkNeedLoad while the request is in flight.
        loadingLoaders.add(loader)
        loader.loadAd(param, StartLoadAdCallback(loader))
        ILog.i(TAG, "loadingLoader.add loadingLoader.size:${loadingLoaders.size}")
    }

    /**
     * 本页能否展示广告
     */
    fun canShowAd(
        adPos: String,
        catalogIndex: Int,
        pageIndex: Int
    ): Boolean {
        // Pages 0 and 1 never show an ad.
        if (pageIndex <= 1) {
            ILog.w(TAG, "canShowAd 本页不能展示广告, catalogIndex:$catalogIndex, pageIndex:$pageIndex, 页码不满足条件")
            return false
        }
        // Page 2 always passes; after it, only pages where (pageIndex - 2) is a multiple of steps
        // + 1 pass. With 3 steps, the ad pages are 2, 6, 10 and so on.
        if (pageIndex != 2 && (pageIndex - 2) % (getShowSteps(adPos) + 1) != 0) {
            ILog.w(TAG, "canShowAd 本页不能展示广告, catalogIndex:$catalogIndex, pageIndex:$pageIndex, 页码不满足条件")
            return false
        }
        // A page that meets the interval still shows nothing unless at least one native ad is
        // already cached.
        val adCountInPool = CYAdSDK.getAdCountInCache(AdMainType.Native.key)
        if (adCountInPool > 0) {
            ILog.i(TAG, "canShowAd 本页可以展示广告, catalogIndex:$catalogIndex, pageIndex:$pageIndex, 有已缓存的广告")
            return true
        } else {
            ILog.w(TAG, "canShowAd 本页不能展示广告, catalogIndex:$catalogIndex, pageIndex:$pageIndex, 页码满足条件，但无缓存的广告")
            return false
        }
    }

    fun getAdInstance(
        activity: Activity?,
        adPos: String,
        extraParam: Map<String, Any?>?,
        callback: (NativeAd) -> Unit
    ) {
        if (activity == null) {
            ILog.e(TAG, "getAdInstance activity==null return")
            return
        }

        val loader = CYAdSDK.getNativeLoad() ?: run {
            ILog.e(TAG, "getAdInstance loader==null return")
            return
        }

        ILog.i(TAG, "getAdInstance start")
        // This load uses LoadFromCacheOnly, unlike the LoadToCache mode in startLoadAd. It also
        // sets the expose position to adPos, and the resulting ad is passed to callback through
        // GetAdInstanceCallback.
        loader.loadAd(
            FlowLoadParam
                .Builder(LoadMode.LoadFromCacheOnly)
                .setContext(activity)
                .setEnterPos(adPos)
                .setRequestPos(AdMainType.Native.key)
                .setExposePos(adPos)
                .setMainAdTypes(listOf(AdMainType.Native))
                .setLoadCount(1)
                .setExtraParam(extraParam?.entries?.filter { it.value != null }?.associateTo(mutableMapOf()) { it.key to it.value!! })
                .build(),
            GetAdInstanceCallback(callback)
        )
    }

    /**
     * 读取信息流广告位策略，SDK未初始化或无策略时返回null
     */
    private fun getNativePosStrategy(): NativeStrategyWrapper? {
        // The result is null when the SDK is not initialised, when the strategy key is blank, or
        // when no strategy manager or strategy is available. Every caller must therefore handle
        // null.
        val key = StrategyType.Native.key
        if (!SDKContext.isInit()) {
            ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
            return null
        }
        if (key.isNullOrBlank()) {
            ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
            return null
        }
        val strategyManager: IStrategyManager? = CoreFactory.getStrategyManager()
        val config = strategyManager?.getPosStrategy(key, NativeStrategyWrapper::class.java)
        ADLog.i("CYAdSDK", "getPosStrategy adPos:$key, config: $config")
        return config
    }

    fun getLoadAdInterval(): Long {
        val factors = getNativePosStrategy()
        val posStrategy = factors?.strategy
        ILog.i(TAG, "getShowSteps posStrategy:$posStrategy")
        // A missing strategy or a negative retryInterval both give 0.
        val interval: Long = posStrategy?.retryInterval ?: 0
        val result = if (interval >= 0) interval else 0
        ILog.i(TAG, "getLoadAdInterval:$result")
        return result
    }

    /**
     * This returns the number of plain pages between ad pages, which canShowAd and tryLoadAdOnFlip
     * use as the cycle steps + 1.
     */
    fun getShowSteps(adPos: String): Int {
        val factors = getNativePosStrategy()
        val posStrategy = factors?.strategy
        ILog.i(TAG, "getShowSteps posStrategy:$posStrategy")
        val interval: Int = if (posStrategy != null) {
            // Long-reader positions use longReaderSteps, and every other position, including
            // unknown ones, uses shortReaderSteps.
            if (ReadLongPos.contains(adPos)) posStrategy.longReaderSteps else posStrategy.shortReaderSteps
        } else DEFAULT_NATIVE_INTERVAL
        // A missing strategy or a non-positive value falls back to 3. For example, if
        // longReaderSteps is 0, the result is 3.
        val result = if (interval > 0) interval else DEFAULT_NATIVE_INTERVAL
        ILog.i(TAG, "getShowSteps adPos:$adPos, steps:$result")
        return result
    }

    fun isNativeAdCfgOpen(): Boolean {
        // Returns true only while GlobalSwitch.isSafeAudit() is set and the switch is "1", "2" or
        // "3".
        if (GlobalSwitch.isSafeAudit()) {
            val factors = getNativePosStrategy()
            val posStrategy = factors?.strategy
            ILog.i(TAG, "isNativeAdCfgOpen posStrategy:$posStrategy")
            // A missing strategy or a null switch also gives false.
            val switch = posStrategy?.switch ?: return false
            return switch == "1" || switch == "2" || switch == "3"
        }
        return false
    }

    fun isShowNativeAd(
        from: String,
        adPos: String,
        hasLoadChapterAssets: Boolean,
        hasBookAssert: Boolean,
        chapterAssertType: String?,
        chapterIndex: Int = -1,
        pageIndex: Int = -1
    ): Boolean {
        ILog.e(
            TAG,
            "isShowNativeAd-> from:$from, adPos:$adPos, " +
                    "hasLoadChapterAssets:$hasLoadChapterAssets, hasBookAssert:$hasBookAssert, " +
                    "chapterAssertType:$chapterAssertType, chapterIndex$chapterIndex, pageIndex:$pageIndex"
        )
        // VIP users are blocked before any other check runs.
        val vipProvider = IVipProvider.instOrNull()
        if (vipProvider?.isVip == true) {
            ILog.w(TAG, "isShowNativeAd blocked by vip, from:$from, adPos:$adPos")
            return false
        }
        if (!AdControl.isShowAdByCommon(
                TAG,
                hasLoadChapterAssets,
                hasBookAssert,
                chapterAssertType
            )
        ) {
            return false
        }

        val factors = getNativePosStrategy()
        val posStrategy = factors?.strategy
        ILog.i(TAG, "isShowNativeAd posStrategy:$posStrategy")
        var result = false
        // If no strategy is available, the block is skipped and the result stays false. The return
        // false statements inside apply return from isShowNativeAd itself, because apply is
        // inline.
        posStrategy?.apply {
            if (AdControl.isFreeChapter(chapterAssertType)) {
                // Free chapters need showInFreeChapters, and all other chapters need
                // chapterDisplayPosition == 1.
                if (!showInFreeChapters) {
                    ILog.w(TAG, "isShowNativeAd from:$from, 这是免费章，但是策略不满足，免费章节配置不展示广告")
                    return false
                }
            } else {
                if (chapterDisplayPosition != 1) {
                    ILog.w(TAG, "isShowNativeAd from:$from, 这是付费章，但是策略不满足，付费章节配置不展示广告")
                    return false
                }
            }

            // Switch "1" enables only long-reader positions, "2" enables only short-reader
            // positions, and "3" enables both. A position in neither set stays false.
            if (ReadLongPos.contains(adPos)) {
                val switch = posStrategy.switch
                if (switch != null) {
                    result = switch == "1" || switch == "3"
                }
            } else if (ReadShortPos.contains(adPos)) {
                val switch = posStrategy.switch
                if (switch != null) {
                    result = switch == "2" || switch == "3"
                }
            }
        }
        ILog.w(TAG, "isShowNativeAd result:$result")
        return result
    }


    fun tryLoadAdOnFlip(
        activity: Activity?,
        adPos: String,
        hasLoadChapterAssets: Boolean,
        hasBookAssert: Boolean,
        chapterAssertType: String,
        extraParam: Map<String, Any?>?,
        catalogIndex: Int,
        pageIndex: Int,
        isNextFlip: Boolean
    ) {
        // Once two failures are recorded, no more ads are loaded on page turns.
        // tryLoadAdOnOpenBook uses the same limit.
        if (failLoadNum.get() >= 2) {
            ILog.e(TAG, "tryLoadAdOnFlip, return 不能加载，已失败2次!")
            return
        }
        // Chapter and page index are left at their defaults here, so only VIP status, the common
        // asset checks and the strategy decide.
        if (!isShowNativeAd(
                "tryLoadAdOnFlip",
                adPos,
                hasLoadChapterAssets,
                hasBookAssert,
                chapterAssertType
            )
        ) {
            ILog.w(TAG, "tryLoadAdOnFlip 本页不能请求广告, isShowNativeAd=false, catalogIndex:$catalogIndex, pageIndex:$pageIndex, isNextFlip:$isNextFlip")
            return
        }

        // 按当前阅读器策略的间隔判断本页是否需要请求广告
        val showSteps = if (pageIndex <= 1) {
            // Pages 0 and 1 always request an ad, so the cache can be filled before the first ad
            // page, page 2.
            true
        } else {
            if (pageIndex == 2) {
                false
            } else {
                val steps = getShowSteps(adPos)
                // The load is timed for the page just before the next ad page in the reading
                // direction. With 3 steps the cycle is 4. A forward flip needs remainder 3 (pages
                // 5, 9, 13) ahead of ad pages 6, 10, 14, and a backward flip needs remainder 1
                // (pages 3, 7, 11) ahead of ad pages 2, 6, 10.
                val returnBeforeIndex = if (isNextFlip) steps else 1
                (pageIndex - 2) % (steps + 1) == returnBeforeIndex
            }
        }

        if (showSteps) {
            ILog.i(TAG, "tryLoadAdOnFlip 本页尝试请求广告, catalogIndex:$catalogIndex, pageIndex:$pageIndex, isNextFlip:$isNextFlip")
            checkNeedLoad(
                from = "tryLoadAdOnFlip",
                activity = activity,
                adPos = adPos,
                extraParam = extraParam
            )
        } else {
            ILog.w(TAG, "tryLoadAdOnFlip 本页不能请求广告, catalogIndex:$catalogIndex, pageIndex:$pageIndex, isNextFlip:$isNextFlip")
        }
    }

    fun tryLoadAdOnOpenBook(
        activity: Activity?,
        adPos: String,
        extraParam: Map<String, Any?>?,
        hasLoadChapterAssets: Boolean,
        hasBookAssert: Boolean,
        chapterAssertType: String?
    ) {
        // Unlike a page turn, opening a book applies no page interval, so checkNeedLoad fills
        // every free cache slot straight away.
        if (failLoadNum.get() >= 2) {
            ILog.e(TAG, "tryLoadAdOnOpenBook, return 不能加载，已失败2次!")
            return
        }
        if (!isShowNativeAd(
                "tryLoadAdOnOpenBook",
                adPos,
                hasLoadChapterAssets,
                hasBookAssert,
                chapterAssertType
            )
        ) {
            return
        }

        checkNeedLoad(
            from = "tryLoadAdOnOpenBook",
            activity = activity,
            adPos = adPos,
            extraParam = extraParam
        )
    }

    @Deprecated("")
    fun setViewRoundCorner(view: View, radius: Float) {
        // clipToOutline makes the view clip its drawing to the rounded outline supplied by the
        // provider.
        view.outlineProvider = RoundCornerOutlineProvider(radius)
        view.clipToOutline = true
    }
}
