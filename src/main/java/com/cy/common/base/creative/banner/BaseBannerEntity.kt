/*
 * Provides an abstract banner ad entity that hands its pricing, caching and load-parameter members
 * to the objects passed to the constructor (by default a BasePrice built on the same loadParam and
 * a new BaseCache). Each event method first runs the IBannerEntity default. It then reports to
 * CoreFactory.reporter when one is set, and to TechEventManager under exposePos. showAd only
 * stores the listener and fires exposeEvent, leaving the actual rendering to subclasses.
 * scheduleId and activityContentHeight read through to loadParam, so they share its state.
 */
package com.cy.common.base.creative.banner

import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.cache.BaseCache
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.price.BasePrice
import com.cy.common.base.creative.price.IPrice
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IFetcherLoadParam
import com.cy.common.base.tech.TechEventManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import java.lang.ref.WeakReference

/**
 * Banner广告基类实现
 * 实现IBannerEntity接口和相关基础功能
 */
abstract class BaseBannerEntity(
    private val loadParam: FetcherLoadParam,
    private val basePrice: BasePrice = BasePrice(loadParam),
    private val baseCache: ICache = BaseCache()
) : IBannerEntity, IPrice by basePrice, ICache by baseCache, IFetcherLoadParam by loadParam {

    // ==================== IAdEntity basic properties ====================
    override val TAG: String by lazy { "${this::class.java.simpleName}@${CYUtil.hashCodeHexFormat(this)}#${scheduleId}&${adMainType.key}" }
    /**
     * Assigned once per instance at construction, so it stays fixed even if scheduleId or other
     * fields change.
     */
    override val uniqueId: Long = IAdEntity.nextUniqueId()

    override var reportExtraParam: MutableMap<String, Any> = mutableMapOf()
    override val activityContentHeight: Int?
        get() = loadParam.activityContentHeight
    override var bidType: String = "base"

    /**
     * Uses time since boot, which wall-clock changes do not affect. Compare it only with other
     * elapsedRealtime values such as exposeTime.
     */
    override val createTime: Long = SystemClock.elapsedRealtime()

    /**
     * Has no backing field: writes change the shared loadParam. TAG is lazy and keeps whatever
     * scheduleId held on its first read, so later changes do not show in log tags.
     */
    override var scheduleId: String
        get() = loadParam.scheduleId
        set(value) {
            loadParam.scheduleId = value
        }

    override var extraInfo: Map<String, Any?>? = null

    override fun adTypeString(): String = loadParam.adTypeString()

    override fun getMediaExtraInfo(type: String): String? = null

    // ==================== IBannerEntity properties ====================
    override var exposeActivityWR: WeakReference<Context>? = null
    override var bannerListener: IBannerListener? = null
    override var adSourceId: String? = null
    override var adSourceName: String? = null
    override var exposePos: String? = null
    /**
     * Stays 0 until exposeSuccessEvent runs.
     */
    override var exposeTime: Long = 0L

    // ==================== Event methods ====================
    override fun clickEvent() {
        // Clicks report to the reporter before the tech event, while exposeEvent reports in the
        // opposite order.
        super<IBannerEntity>.clickEvent()

        CoreFactory.reporter?.reportClick(this)

        TechEventManager.reportByPos(
            pos = exposePos,
            techValue = "click",
            msg = EventMsg("TAG" to TAG, "ad" to "$this").toString()
        )
    }

    override fun exposeEvent() {
        super<IBannerEntity>.exposeEvent()
        TechEventManager.reportByPos(
            pos = exposePos,
            techValue = "expose",
            msg = EventMsg("TAG" to TAG, "ad" to "$this", "isUIThread" to CYUtil.isUIThread().toString()).toString()
        )

        CoreFactory.reporter?.reportAdExpose(this)
    }

    override fun exposeFailEvent(err: CYError) {
        super<IBannerEntity>.exposeFailEvent(err)

        CoreFactory.reporter?.reportAdExposeFail(this, err)

        TechEventManager.reportByPos(
            pos = exposePos,
            techValue = "expose_fail",
            msg = EventMsg("TAG" to TAG, "ad" to "$this").toString()
        )
    }

    override fun exposePriceEvent() {
        super<IBannerEntity>.exposePriceEvent()

        CoreFactory.reporter?.reportAdExposePrice(this)

        TechEventManager.reportByPos(
            pos = exposePos,
            techValue = "expose_price",
            msg = EventMsg("TAG" to TAG, "ad" to "$this").toString()
        )
    }

    override fun exposeSuccessEvent() {
        // Set before the super call and the reporters, so both see the success time rather than 0.
        exposeTime = SystemClock.elapsedRealtime()
        super<IBannerEntity>.exposeSuccessEvent()

        CoreFactory.reporter?.reportAdExposeSuccess(this)

        TechEventManager.reportByPos(
            pos = exposePos,
            techValue = "expose_success",
            msg = EventMsg("TAG" to TAG, "ad" to "$this").toString()
        )
    }

    /**
     * Show Banner advertisement
     */
    override fun showAd(containerView: ViewGroup, listener: IBannerListener?) {
        ADLog.i(TAG, "showAd containerView=$containerView， listener=$listener")
        // Replaces any earlier listener, and a null argument clears it. The expose event fires
        // right away, before any subclass draws the banner.
        bannerListener = listener
        exposeEvent()
    }

    /**
     * Start auto refresh
     */
    override fun startAutoRefresh() {
        super<IBannerEntity>.startAutoRefresh()
        ADLog.i(TAG, "startAutoRefresh")
    }

    /**
     * Stop auto refresh
     */
    override fun stopAutoRefresh() {
        super<IBannerEntity>.stopAutoRefresh()
        ADLog.i(TAG, "stopAutoRefresh")
    }

    /**
     * Null or empty input leaves the map untouched. Otherwise keys are merged into a copy, with
     * new values winning: {a=1} plus {a=2, b=3} gives {a=2, b=3}.
     */
    override fun updateReportExtraParam(map: Map<String, Any>?) {
        if (map.isNullOrEmpty()) return
        val nMap = reportExtraParam.toMutableMap()
        nMap.putAll(map)
        // Swapping in the copy means holders of the old map never see it mutated.
        reportExtraParam = nMap
    }

    /**
     * Overrides must call super so the interface default still runs; the same rule applies to
     * onPause and onResume.
     */
    @CallSuper
    override fun onDestroy() {
        super<IBannerEntity>.onDestroy()
    }

    @CallSuper
    override fun onPause() {
        super<IBannerEntity>.onPause()
    }

    @CallSuper
    override fun onResume() {
        super<IBannerEntity>.onResume()
    }
}
