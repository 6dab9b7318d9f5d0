/*
 * Models one loaded interstitial or rewarded-video ad. Pricing, caching and load parameters are
 * forwarded to the injected objects, while this class keeps per-ad state: click, shown, reward and
 * close flags, plus expose context and timestamps. Each event method first runs the interface
 * default, then reports through CoreFactory.reporter (skipped when null) and TechEventManager
 * keyed by exposePos. showAd stores the listener, then fires exposeEvent; exposeSuccessEvent
 * stamps exposeTime and notifies ADLifecycleManager.
 */
package com.cy.common.base.creative.interstitial

import android.app.Activity
import android.content.Context
import android.os.SystemClock

import androidx.annotation.CallSuper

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
 * By default basePrice is built from the same loadParam, so price logic and IFetcherLoadParam
 * members read one shared parameter object.
 */
abstract class BaseInterstitialEntity(

    private val loadParam: FetcherLoadParam,

    private val basePrice: BasePrice = BasePrice(loadParam),
    private val baseCache: ICache = BaseCache(),


) : IInterstitialEntity,
    IPrice by basePrice,
    ICache by baseCache,
    IFetcherLoadParam by loadParam {

    /**
     * Lazy, so it is built on first use from the class name, this object's hex hash code, the
     * scheduleId forwarded from loadParam, and the main type key.
     */
    override val TAG: String by lazy { "${javaClass.simpleName}@${CYUtil.hashCodeHexFormat(this)}#$scheduleId&${loadParam.adMainType.key}" }

    override fun adTypeString(): String = loadParam.adTypeString()

    // 创建对象的时间
    override val createTime: Long = SystemClock.elapsedRealtime()

    override val uniqueId: Long = IAdEntity.nextUniqueId()

    /**
     * updateReportExtraParam replaces this map with a merged copy rather than mutating it.
     */
    override var reportExtraParam: Map<String, Any> = LinkedHashMap()

    override var bidType: String = "base"

    override var adSourceId: String? = null
    override var adSourceName: String? = null

    // 当前广告曝光的 Activity 上下文
    override var exposeActivityWR: WeakReference<Context>? = null

    // 当前广告曝光的 pos
    override var exposePos: String? = null

    /**
     * Stays 0 until exposeSuccessEvent runs, and is overwritten on each later call.
     */
    override var exposeTime: Long = 0

    var isCompleted = false

    // 是否点击过
    private var hasClick = false

    // 广告是否展示过
    private var hasShown = false

    // 激励视频奖励过
    private var hasVideoReward = false

    // 激励视频关闭过
    private var hasVideoClose = false

    // 激励广告奖励的时间戳
    protected var videoRewardTimeStamp: Long = 0

    /**
     * Set by showAd and cleared in onDestroy, so callbacks after destroy find null.
     */
    var interactionListener: IInterstitialListener? = null
        protected set

    override var extraInfo: Map<String, Any>? = null

    // 媒体额外信息 key -> value
    override fun getMediaExtraInfo(key: String): String? {
        return super<IInterstitialEntity>.getMediaExtraInfo(key)
    }

    @CallSuper
    override fun onPause() {
        super<IInterstitialEntity>.onPause()
    }

    @CallSuper
    override fun onResume() {
        super<IInterstitialEntity>.onResume()
    }

    override fun onDestroy() {
        super<IInterstitialEntity>.onDestroy()
        interactionListener = null
    }

    override fun clickEvent() {
        // The interface default runs before the duplicate check, so it sees every click, while the
        // reports below fire only on the first.
        super<IInterstitialEntity>.clickEvent()
        // 防止重复点击
        if (hasClick) return
        hasClick = true
        CoreFactory.reporter?.reportClick(this)

        // 上报自研数据点
        TechEventManager.reportByPos(
            exposePos,
            "click",
            EventMsg("TAG" to TAG, "ad" to toString()).toString()
        )
        // 上报广告事件
        ADLifecycleManager.onAdClick(this)
    }

    override fun exposeEvent() {
        // There is no duplicate guard here, so each showAd call reports another expose.
        super<IInterstitialEntity>.exposeEvent()
        TechEventManager.reportByPos(
            exposePos,
            "expose",
            EventMsg(
                "TAG" to TAG, "ad" to toString(),
                "isUIThread" to CYUtil.isUIThread().toString()
            ).toString()
        )
        CoreFactory.reporter?.reportAdExpose(this)
    }

    override fun exposeFailEvent(err: CYError) {
        super<IInterstitialEntity>.exposeFailEvent(err)
        CoreFactory.reporter?.reportAdExposeFail(this, err)
        TechEventManager.reportByPos(
            exposePos,
            "expose_fail",
            EventMsg("TAG" to TAG, "ad" to toString()).toString()
        )
    }

    override fun exposePriceEvent() {
        super<IInterstitialEntity>.exposePriceEvent()
        CoreFactory.reporter?.reportAdExposePrice(this)
        TechEventManager.reportByPos(
            exposePos,
            "expose_price",
            EventMsg("TAG" to TAG, "ad" to toString()).toString()
        )
    }

    override fun exposeSuccessEvent() {
        super<IInterstitialEntity>.exposeSuccessEvent()
        exposeTime = SystemClock.elapsedRealtime()
        CoreFactory.reporter?.reportAdExposeSuccess(this)
        TechEventManager.reportByPos(
            exposePos,
            "expose_success",
            EventMsg("TAG" to TAG, "ad" to toString()).toString()
        )

        // 上报广告事件
        ADLifecycleManager.onAdShow(this)
    }

    override fun updateReportExtraParam(map: Map<String, Any>?) {
        if (map.isNullOrEmpty()) return
        // With toMutableMap the merged map keeps insertion order; keys in map overwrite existing
        // ones, for example {a=1} merged with {a=2,b=3} gives {a=2,b=3}.
        reportExtraParam = reportExtraParam.toMutableMap().apply { putAll(map) }
    }

    override fun showAd(activity: Activity, videoListener: IInterstitialListener?) {
        ADLog.i(TAG, "showAd activity:$activity, rewardVideoListener:$videoListener")
        // The listener and hasShown are set before exposeEvent, so they are already in place when
        // the expose is reported.
        this.interactionListener = videoListener
        hasShown = true

        // 上报曝光
        exposeEvent()
    }

    fun videoPlayFailEvent(err: CYError) {
        ADLog.i(TAG, "videoPlayFailEvent:$err")
        CoreFactory.reporter?.reportVideoPlayFail(this, err)
    }

    fun videoRewardEvent() {
        ADLog.i(TAG, "videoRewardEvent")
        // The reward is reported once per entity; repeated calls only log.
        if (hasVideoReward) return
        hasVideoReward = true
        videoRewardTimeStamp = SystemClock.elapsedRealtime()

        // 激励广告奖励
        CoreFactory.reporter?.reportSDKVideoReward(this)

        // 上报广告事件
        ADLifecycleManager.onAdReward(this)
    }

    fun videoCloseEvent() {
        ADLog.i(TAG, "videoCloseEvent")
        // Close is reported at most once, but every call is still logged above.
        if (!hasVideoClose) {
            hasVideoClose = true

            // 这里上报视频关闭
            CoreFactory.reporter?.reportVideoClose(this)
        }

    }
}
