/*
 * Base for native ad entities. It takes price, cache and load-parameter behaviour from the objects
 * passed to the constructor, and adds the ad's identity, timing and exposure state. Each render,
 * expose, expose-result and click hook first calls the interface default through super. It then
 * reports the event to CoreFactory.reporter and to TechEventManager under exposePos. renderAd must
 * run before the exposure hooks so the listener and context are in place. Subclasses that override
 * the @CallSuper lifecycle hooks must keep calling super.
 */
package com.cy.common.base.creative.natived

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
import com.cy.library.util.CYUtil

import java.lang.ref.WeakReference

/**
 * Unless a caller supplies its own, basePrice is built from the same loadParam. Interface members
 * not overridden here are forwarded to these three objects.
 */
abstract class BaseNativeEntity(
    val loadParam: FetcherLoadParam,
    val basePrice: IPrice = BasePrice(loadParam),
    val baseCache: ICache = BaseCache()
) : INativeEntity,
    IPrice by basePrice,
    ICache by baseCache,
    IFetcherLoadParam by loadParam {
    /**
     * 给相关的上报和监测日志使用
     */
    override val TAG: String by lazy { javaClass.simpleName + "@" + CYUtil.hashCodeHexFormat(this) + "#" + scheduleId + "&" + loadParam.adMainType.key }
    override val uniqueId = IAdEntity.nextUniqueId()
    override var reportExtraParam: Map<String, @JvmSuppressWildcards Any> = mutableMapOf()//跟随广告的额外参数，键值对
    override var bidType: String = "base"//记录竞价方式

    /**
     * Both createTime and exposeTime come from elapsedRealtime. Their difference is the time from
     * creation to exposure in milliseconds, and wall-clock changes do not affect it.
     */
    override val createTime = SystemClock.elapsedRealtime()//获取创建时间

    override var nativeListener: INativeListener? = null

    override var extraInfo: Map<String, @JvmSuppressWildcards Any>? = null
    override fun adTypeString(): String {
        return loadParam.adTypeString()
    }

    override var adSourceId: String? = null

    override var adSourceName: String? = null

    override var exposePos: String? = null

    /**
     * Stays 0 until exposeSuccessEvent runs.
     */
    override var exposeTime = 0L

    /**
     * Set by the first clickEvent and never reset on this entity.
     */
    private var hasClick = false

    /**
     * Held weakly so that this ad does not keep the showing screen's context alive.
     */
    override var exposeActivityWR: WeakReference<Context>? = null

    override fun clickEvent() {
        // The super hook runs on every click, including repeated ones; only the reports below are
        // limited to the first click.
        super.clickEvent()
        if (hasClick) {
            //点击只上报一次
            return
        }
        hasClick = true
        CoreFactory.reporter?.reportClick(this)
        TechEventManager.reportByPos(
            exposePos, "click", EventMsg(
                "TAG" to TAG,
                "ad" to this@BaseNativeEntity.toString(),
            ).toString()
        )
    }

    override fun exposeEvent() {
        super.exposeEvent()
        // Unlike the other events, this one also carries the creative text from toStr() and
        // whether the call came on the UI thread.
        val event = EventMsg("TAG" to TAG, "ad" to this@BaseNativeEntity.toString(), "Native素材" to toStr(), "isUIThread" to CYUtil.isUIThread().toString())
        TechEventManager.reportByPos(exposePos, "expose", event.toString())
        CoreFactory.reporter?.reportAdExpose(this)
    }

    override fun exposeFailEvent(err: CYError) {
        super.exposeFailEvent(err)
        CoreFactory.reporter?.reportAdExposeFail(this, err)
        TechEventManager.reportByPos(exposePos, "expose_fail", EventMsg("TAG" to TAG, "ad" to this@BaseNativeEntity.toString()).toString())
    }


    override fun exposePriceEvent() {
        super.exposePriceEvent()
        CoreFactory.reporter?.reportAdExposePrice(this)
        TechEventManager.reportByPos(exposePos, "expose_price", EventMsg("TAG" to TAG, "ad" to this@BaseNativeEntity.toString()).toString())
    }

    override fun exposeSuccessEvent() {
        super.exposeSuccessEvent()
        // Set before the reports, so anything reading this entity during them already sees the
        // exposure time.
        exposeTime = SystemClock.elapsedRealtime()
        CoreFactory.reporter?.reportAdExposeSuccess(this)
        TechEventManager.reportByPos(exposePos, "expose_success", EventMsg("TAG" to TAG, "ad" to this@BaseNativeEntity.toString()).toString())

    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
    }

    @CallSuper
    override fun onAdShow() {
        super.onAdShow()
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
    }


    override fun renderAd(
        nativeAdView: ViewGroup,
        containerView: ViewGroup,
        nativeAdViewBinder: NativeAdViewBinder,
        listener: INativeListener?
    ) {
        // The weak context and the listener are stored before renderAdEvent reports the render.
        exposeActivityWR = WeakReference(containerView.context)
        nativeListener = listener
        renderAdEvent()
    }


    override fun renderAdEvent() {
        TechEventManager.reportByPos(exposePos, "render", EventMsg("TAG" to TAG, "ad" to this@BaseNativeEntity.toString(), "isUIThread" to CYUtil.isUIThread().toString()).toString())//记录点是否在主线程
        CoreFactory.reporter?.reportAdRender(this)//素材回传
    }

    @CallSuper
    override fun renderAndShow(context: ViewGroup, containerView: ViewGroup, nativeAdViewBinder: NativeAdViewBinder, listener: INativeListener?) {
        super.renderAndShow(context, containerView, nativeAdViewBinder, listener)
    }

    override fun toString(): String {
        return IAdEntity.adLogger(this)
    }

    /**
     * Merges into a copy and then swaps the reference, so the map an earlier reader holds is left
     * unchanged. For incoming keys that already exist, the new value wins. For example, {a=1}
     * merged with {a=2, b=3} gives {a=2, b=3}. A null or empty map changes nothing.
     */
    override fun updateReportExtraParam(map: Map<String, Any>?) {
        if (map.isNullOrEmpty()) {
            return
        }
        val myMap: MutableMap<String, Any> = reportExtraParam.toMutableMap()
        myMap.putAll(map)
        reportExtraParam = myMap
    }

}
