/*
 * Abstract base for incentive wall ad entities. It hands pricing, caching and load-parameter
 * members to the supplied objects, or to a default BasePrice and BaseCache. It adds exposure
 * reporting on top. showAd stores the listener, marks the ad as shown and fires exposeEvent.
 * exposeSuccessEvent records the exposure time, reports it and notifies ADLifecycleManager.
 * onDestroy drops the listener, and reportExtraParam only ever grows by replacement with merged
 * copies.
 */
package com.cy.common.base.creative.incentivewall

import android.app.Activity
import android.content.Context
import android.os.SystemClock

import androidx.annotation.CallSuper

import com.cy.common.base.bean.CacheCheckResult
import com.cy.common.base.constant.CYError
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.cache.BaseCache
import com.cy.common.base.creative.cache.ICache
import com.cy.common.base.creative.lifecycle.ADLifecycleManager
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

abstract class BaseIncentiveWallEntity(
    private val loadParam: FetcherLoadParam,
    private val basePrice: IPrice = BasePrice(loadParam),
    private val baseCache: ICache = BaseCache(),
) : IIncentiveWallEntity,
    IPrice by basePrice,
    ICache by baseCache,
    IFetcherLoadParam by loadParam {

    /**
     * Built once on first access from the class name, the hex hash, scheduleId and the main type
     * key, so later changes to those values do not show in the tag.
     */
    override val TAG: String by lazy {
        "${this::class.java.simpleName}@${CYUtil.hashCodeHexFormat(this)}#$scheduleId&${loadParam.adMainType.key}"
    }

    override val uniqueId: Long = IAdEntity.nextUniqueId()

    protected var interactionListener: IIncentiveWallListener? = null

    /**
     * The setter is private, so updateReportExtraParam is the only way to change it, and it always
     * swaps in a new map.
     */
    final override var reportExtraParam: Map<String, Any> = mutableMapOf()
        private set

    override var bidType: String = "base"

    /**
     * Uses time since boot rather than wall-clock time, so comparisons with exposeTime are not
     * affected by clock changes.
     */
    override val createTime = SystemClock.elapsedRealtime()

    override val enterPos: String?
        get() = loadParam.enterPos

    override var exposePos: String? = null
    /**
     * Held weakly so that a stored exposure Context can still be garbage-collected.
     */
    override var exposeActivityWR: WeakReference<Context>? = null
    /**
     * Stays 0 until exposeSuccessEvent stamps it with the same clock as createTime.
     */
    override var exposeTime: Long = 0L

    override var adSourceName: String? = null

    override var adSourceId: String? = null

    override var extraInfo: Map<String, Any>? = null

    override fun exposeEvent() {
        super.exposeEvent()
        // If no reporter is registered, this call is skipped while the TechEventManager event
        // below still goes out.
        CoreFactory.reporter?.reportAdExpose(this)
        TechEventManager.reportByPos(
            exposePos,
            "expose",
            EventMsg(
                "TAG" to TAG,
                "ad" to this.toString(),
                "isUIThread" to CYUtil.isUIThread().toString()
            ).toString()
        )
    }

    @CallSuper
    override fun clickEvent() {
        super.clickEvent()
    }

    @CallSuper
    override fun exposeFailEvent(e: CYError) {
        super.exposeFailEvent(e)
    }

    @CallSuper
    override fun exposePriceEvent() {
        super.exposePriceEvent()
    }

    override fun exposeSuccessEvent() {
        super.exposeSuccessEvent()
        // The timestamp is set before reporting, so the reporter already sees the exposure time.
        exposeTime = SystemClock.elapsedRealtime()
        CoreFactory.reporter?.reportAdExposeSuccess(this)
        TechEventManager.reportByPos(
            exposePos,
            "expose_success",
            EventMsg(
                "TAG" to TAG,
                "ad" to this.toString()
            ).toString()
        )
        // The lifecycle manager is told about the show only after both reports have been sent.
        ADLifecycleManager.onAdShow(this)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener stops callbacks from reaching a destroyed UI.
        interactionListener = null
    }

    override fun getMediaExtraInfo(key: String): String? {
        return super.getMediaExtraInfo(key)
    }

    override fun updateReportExtraParam(map: Map<String, Any>?) {
        // Later keys overwrite earlier ones: {a:1} merged with {a:2, b:3} gives {a:2, b:3}. A null
        // or empty map leaves the params unchanged.
        if (map?.isNotEmpty() == true) {
            val newExtraParam = reportExtraParam.toMutableMap()
            newExtraParam.putAll(map)
            reportExtraParam = newExtraParam
        }
    }

    override fun isInvalidBySelf(): CacheCheckResult {
        return super.isInvalidBySelf()
    }

    override fun getSubAdType(): Int {
        return super.getSubAdType()
    }

    override fun isAdReady(): Boolean {
        return super.isAdReady()
    }

    override fun showAd(activity: Activity, incentiveWallListener: IIncentiveWallListener?) {
        ADLog.i(TAG, "showAd activity:${activity}, listener:${incentiveWallListener}")
        // The listener and flag are set before exposeEvent, so they are in place when the event
        // runs.
        interactionListener = incentiveWallListener
        hasShown = true
        exposeEvent()
    }

    private var hasShown = false

    /**
     * 上报视频关闭事件
     */
    fun videoCloseEvent() {
        ADLog.i(TAG, "videoCloseEvent")
        // Only the reporter is called here; no TechEventManager event is sent.
        CoreFactory.reporter?.reportVideoClose(this)
    }

}
