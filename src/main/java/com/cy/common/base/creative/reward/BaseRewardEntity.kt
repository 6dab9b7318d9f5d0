/*
 * Base for reward video ads: it keeps bid and expose state, delegates price, cache and
 * load-parameter queries to the objects passed in, and turns each lifecycle step into reports. A
 * caller invokes showAd, which stores the listener, marks the ad shown and fires exposeEvent.
 * Later steps such as expose success, click, reward and close each report through
 * CoreFactory.reporter when one is set, plus a tech event keyed by exposePos. Click, reward and
 * close are reported at most once per instance, while expose, expose-fail, price and play-fail
 * report on every call. reportExtraParam gathers extra report fields, including the bid request id
 * locked at expose.
 */
package com.cy.common.base.creative.reward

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

/**
 * basePrice and baseCache default to fresh instances built here, so each entity has its own price
 * and cache state unless the caller passes shared ones.
 */
abstract class BaseRewardEntity(
    private val loadParam: FetcherLoadParam,
    private val basePrice: BasePrice = BasePrice(loadParam),
    private val baseCache: ICache = BaseCache()
): IRewardEntity, IPrice by basePrice, ICache by baseCache
    , IFetcherLoadParam by loadParam {

        companion object {
            /**
             * Keys written into reportExtraParam by exposeEvent: the first flags that the bid
             * request id was locked, the second holds that id.
             */
            private const val EXTRA_BID_REQ_ID_LOCKED = "_reward_bid_reqid_locked"
            private const val EXTRA_EXPOSED_BID_REQ_ID = "_reward_exposed_bid_reqid"
        }

    // Built lazily on first use by joining the class simple name, the hex hash of this instance,
    // scheduleId and the main ad type key with @, # and &.
    override val TAG: String by lazy {
        this@BaseRewardEntity::class.java.simpleName + "@" +
                CYUtil.hashCodeHexFormat(this@BaseRewardEntity) + "#$scheduleId" +
                "&${loadParam.adMainType.key}"
    }
    override val uniqueId: Long = IAdEntity.nextUniqueId()
    override var adSourceId: String? = null
    override var adSourceName: String? = null
    override var bidEcpm: Double = 0.0
    override var bidTimes: Int = 0

    override var finalEcpm: Double = 0.0

    override var extraInfo: Map<String, Any>? = null

    // This class only replaces it as a whole through updateReportExtraParam and never mutates it
    // in place, so a map read earlier keeps its old contents.
    final override var reportExtraParam: Map<String, Any> = mutableMapOf()
        private set

    override var bidType: String = "base"

    override val createTime: Long = SystemClock.elapsedRealtime()

    override var exposePos: String? = null

    override var exposeActivityWR: WeakReference<Context>? = null

    override var exposeTime: Long = 0L

    override var isForced: Boolean = false

    override fun adTypeString(): String {
        return loadParam.adTypeString()
    }

    override fun clickEvent() {
        super.clickEvent()
        // super runs on every call, but the report, the tech event and the lifecycle click hook
        // happen only on the first click.
        if (hasClick) {
            return
        }
        hasClick = true

        CoreFactory.reporter?.reportClick(this)

        TechEventManager.reportByPos(exposePos, "click",
            EventMsg(
                "TAG" to TAG
                , "ad" to toString()
            ).toString()
        )

        ADLifecycleManager.onAdClick(this)
    }

    override fun exposeEvent() {
        super.exposeEvent()

        // lock the bid request id at expose time
        val exposedBidReqId: Any? = reportExtraParam["bid_reqid"]
            ?: extraParam?.get("bid_reqid")
            ?: getRequestExtraParamString("bid_reqid")
        // The id comes from the first non-null of reportExtraParam, extraParam and the request
        // extras. The locked flag is always added, but the id only when it is found and non-blank.
        // So a bid_reqid of 123 yields both entries, while a missing or blank one yields only the
        // flag.
        val exposeLockExtra = mutableMapOf<String, Any>(
            EXTRA_BID_REQ_ID_LOCKED to true
        )
        exposedBidReqId?.toString()
            ?.takeIf { it.isNotBlank() }
            ?.let { exposeLockExtra[EXTRA_EXPOSED_BID_REQ_ID] = it }
        updateReportExtraParam(exposeLockExtra)

        TechEventManager.reportByPos(exposePos, "expose",
            EventMsg(
                "TAG" to TAG
                , "ad" to toString()
                , "isUIThread" to CYUtil.isUIThread().toString()
            ).toString()
        )

        CoreFactory.reporter?.reportAdExpose(this)
    }

    override fun exposeFailEvent(err: CYError) {
        super.exposeFailEvent(err)
        CoreFactory.reporter?.reportAdExposeFail(this, err)

        TechEventManager.reportByPos(exposePos, "expose_fail",
            EventMsg(
                "TAG" to TAG
                , "ad" to toString()
            ).toString()
        )
    }

    override fun exposePriceEvent() {
        super.exposePriceEvent()
        CoreFactory.reporter?.reportAdExposePrice(this)

        TechEventManager.reportByPos(exposePos, "expose_price",
            EventMsg(
                "TAG" to TAG
                , "ad" to toString()
            ).toString()
        )
    }

    override fun exposeSuccessEvent() {
        super.exposeSuccessEvent()
        // Set before reporting, so the time is already in place when the reporter and
        // ADLifecycleManager receive this entity.
        exposeTime = SystemClock.elapsedRealtime()

        CoreFactory.reporter?.reportAdExposeSuccess(this)

        TechEventManager.reportByPos(exposePos, "expose_success",
            EventMsg(
                "TAG" to TAG
                , "ad" to toString()
            ).toString()
        )

        ADLifecycleManager.onAdShow(this)
    }

    // Set by showAd and cleared in onDestroy; outside code can read it, but only subclasses can
    // replace it.
    var interactionListener: IRewardVideoListener? = null
        protected set

    /**
     * 是否已经调用过展示
     */
    private var hasShown = false

    /**
     * 是否已点击
     */
    private var hasClick = false

    /**
     * 是否已显示
     */
    override fun hasShown(): Boolean {
        return hasShown
    }

    /**
     * 是否已发送过视频关闭事件
     */
    private var hasVideoClose = false

    /**
     * 是否已发送过激励事件
     */
    private var hasVideoReward = false

    /**
     * 完成关闭事件回调
     */
    var isCompleted = false

    override fun isReady(): Boolean {
        return super.isReady()
    }

    override fun isAdReady(): Boolean {
        return super.isAdReady()
    }

    override fun isInvalidBySelf(): CacheCheckResult {
        return super.isInvalidBySelf()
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
        interactionListener = null
    }

    override fun getMediaExtraInfo(key: String): String? {
        return super.getMediaExtraInfo(key)
    }

    // hasShown is not checked here, so a second call replaces the listener and sends another
    // expose event.
    override fun showAd(activity: Activity, rewardVideoListener: IRewardVideoListener?) {
        ADLog.i(TAG, "showAd activity:$activity, rewardVideoListener:$rewardVideoListener")

        // 设置监听器
        interactionListener = rewardVideoListener

        // 标记已展示
        hasShown = true

        // 发送曝光事件
        exposeEvent()
    }

    override fun updateReportExtraParam(map: Map<String, Any>?) {
        // Null or empty input leaves the map untouched. Otherwise a copy takes the new entries,
        // with new values overwriting equal keys, e.g. {a=1} plus {a=2, b=3} gives {a=2, b=3}.
        map?.takeUnless { it.isEmpty() }
            ?.let {
                reportExtraParam = reportExtraParam.toMutableMap().apply {
                    putAll(it)
                }
            }
    }

    fun videoCloseEvent() {
        ADLog.i(TAG, "videoCloseEvent")
        // Only the first close is reported, though the log line above is written on every call.
        if (!hasVideoClose) {
            hasVideoClose = true
            CoreFactory.reporter?.reportVideoClose(this)
        }
    }

    // Not deduplicated: every play failure is reported.
    fun videoPlayFailEvent(err: CYError) {
        ADLog.i(TAG, "videoPlayFailEvent:$err")
        CoreFactory.reporter?.reportVideoPlayFail(this, err)
    }

    protected var videoRewardTimeStamp: Long = 0L

    fun videoRewardEvent() {
        ADLog.i(TAG, "videoRewardEvent")
        if (hasVideoReward) {
            return
        }
        hasVideoReward = true
        // Set once, on the first reward only, and readable by subclasses.
        videoRewardTimeStamp = SystemClock.elapsedRealtime()
        CoreFactory.reporter?.reportSDKVideoReward(this)

        ADLifecycleManager.onAdReward(this)
    }
}
