/*
 * Abstract base for a normal interstitial ad that hands pricing, caching and load-parameter
 * behaviour to the objects passed to its constructor. A caller invokes showAd, which stores the
 * listener and reports an expose attempt. Success or failure of the exposure is then reported
 * through the separate expose methods. Each event hook first runs the interface default, then
 * reports to CoreFactory.reporter when it is non-null, and most hooks also send to
 * TechEventManager under exposePos. Click and close are reported at most once per instance, and
 * onDestroy drops the listener.
 */
package com.cy.common.base.creative.normalinterstitial

import android.app.Activity
import android.content.Context
import android.os.SystemClock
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

/**
 * The default arguments build the price helper from the same loadParam, so the delegated
 * IFetcherLoadParam and IPrice members read one shared parameter object unless other instances are
 * supplied.
 */
abstract class BaseNormalInterstitialEntity(
    private val loadParam:FetcherLoadParam,
    private val basePrice: BasePrice = BasePrice(loadParam),
    private val baseCache: ICache = BaseCache()
) : INormalInterstitialEntity ,IPrice by basePrice, ICache by baseCache , IFetcherLoadParam by loadParam{
    override val uniqueId = IAdEntity.nextUniqueId()
    /**
     * Computed lazily on first use: class name, hex hash of this instance, the scheduleId value
     * and the ad main type key.
     */
    override val TAG by lazy {
        this::class.java.simpleName + "@" + CYUtil.hashCodeHexFormat(this) + "#"+scheduleId+"&"+loadParam.adMainType.key
    }

    override var exposeTime = 0L
    override var exposePos: String? = null
    override var exposeActivityWR: WeakReference<Context>? = null
    /**
     * This map is replaced, never mutated in place; updateReportExtraParam builds a new copy.
     */
    override var reportExtraParam: Map<String, Any> = LinkedHashMap<String, Any>()
    override var adSourceId:String? = null
    override var adSourceName:String? = null

    override var extraInfo: Map<String, Any>? = null

    /**
     * Only showAd sets this and onDestroy clears it; the protected setter lets subclasses replace
     * it.
     */
    var interactionListener: INormalInterstitialListener? = null
        protected set

    /**
     * These flags make click and close reporting one-shot; they are never reset.
     */
    private var hasClick = false
    private var hasClose = false

    /**
     * initTime
     */
    override val createTime: Long = SystemClock.elapsedRealtime()

    override fun showAd(activity: Activity, interstitialListener: INormalInterstitialListener?) {
        ADLog.i(TAG, "showAd activity:$activity, interstitialListener:$interstitialListener")
        // The listener is stored before exposeEvent runs, so it is already in place when the
        // expose events fire.
        this.interactionListener = interstitialListener
        exposeEvent()
    }

    override fun clickEvent() {
        super.clickEvent()
        // super.clickEvent still runs on every call, but only the first click reaches the
        // reporter, TechEventManager and ADLifecycleManager.
        if (hasClick) {
            return
        }
        hasClick = true
        val reporter = CoreFactory.reporter
        reporter?.reportClick(this)
        TechEventManager.reportByPos(exposePos, "click", EventMsg("TAG" to TAG, "ad" to toString()).toString())
        ADLifecycleManager.onAdClick(this)
    }

    override fun exposeEvent() {
        super.exposeEvent()
        TechEventManager.reportByPos(exposePos, "expose", EventMsg("TAG" to TAG, "ad" to toString(), "isUIThread" to CYUtil.isUIThread().toString()).toString())
        val reporter = CoreFactory.reporter
        reporter?.reportAdExpose(this)
    }

    override fun exposeFailEvent(err: CYError) {
        super.exposeFailEvent(err)
        val reporter = CoreFactory.reporter
        reporter?.reportAdExposeFail(this, err)
        TechEventManager.reportByPos(exposePos, "expose_fail", EventMsg("TAG" to TAG, "ad" to toString()).toString())
    }

    override fun exposePriceEvent() {
        super.exposePriceEvent()
        val reporter = CoreFactory.reporter
        reporter?.reportAdExposePrice(this)
        TechEventManager.reportByPos(exposePos, "expose_price", EventMsg("TAG" to TAG, "ad" to toString()).toString())
    }

    override fun exposeSuccessEvent() {
        super.exposeSuccessEvent()
        // The timestamp uses the same elapsedRealtime clock as createTime and is set before the
        // reporter receives this entity.
        exposeTime = SystemClock.elapsedRealtime()
        val reporter = CoreFactory.reporter
        reporter?.reportAdExposeSuccess(this)
        TechEventManager.reportByPos(exposePos, "expose_success", EventMsg("TAG" to TAG, "ad" to toString()).toString())
        ADLifecycleManager.onAdShow(this)
    }

    fun interstitialCloseEvent() {
        ADLog.i(TAG, "interstitialCloseEvent")
        // Repeated close calls are logged but reported only once.
        if (!hasClose) {
            hasClose = true
            val reporter = CoreFactory.reporter
            reporter?.reportVideoClose(this)
        }
    }

    /**
     * Show failures go to the reporter as video play failures on every call, with no one-shot
     * guard.
     */
    fun interstitialShowFailEvent(err: CYError) {
        ADLog.i(TAG, "interstitialShowFailEvent:$err")
        val reporter = CoreFactory.reporter
        reporter?.reportVideoPlayFail(this, err)
    }

    override fun onDestroy() {
        super.onDestroy()
        interactionListener = null
    }

    override fun updateReportExtraParam(extras: Map<String, Any>?) {
        // A null or empty map changes nothing; otherwise new keys overwrite old ones, e.g. {a=1}
        // plus {a=2, b=3} gives {a=2, b=3}.
        if (!extras.isNullOrEmpty()) {
            val newMap = reportExtraParam.toMutableMap()
            newMap.putAll(extras)
            reportExtraParam = newMap
        }
    }
}
