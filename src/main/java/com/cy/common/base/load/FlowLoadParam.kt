/*
 * Holds the inputs and the running state of one ad load flow, and is the concrete IFlowLoadParam.
 * Callers usually fill a Builder fixed to a LoadMode and call build(); the instance then gives
 * fixed request settings alongside mutable slots (fill timings, strategy list, report type, cache
 * callback) that the flow sets while it runs. The Activity is held weakly, and lookups fall back
 * to the lifecycle tracker's current activity. Extra params stay a live mutable map, while
 * reporting reads a lazily cached copy that only refreshReportExtraParamSnapshot() renews.
 */
package com.cy.common.base.load

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cy.common.base.bean.strategy.request.RequestStrategy
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.lifecycle.CYActivityLifecycleCallbacks
import com.cy.library.util.UniqueID
import java.lang.ref.WeakReference

/**
 * Only loadMode and extraParam have no default, so building without the Builder needs both; the
 * Builder always passes a non-null map.
 */
class FlowLoadParam(
    override val requestPos: String = "noPos",
    override val mainTypes: List<AdMainType>? = null,
    val contextWR: WeakReference<Activity>? = null,
    override val loadCount: Int = 1,
    override val loadMode: LoadMode,
    var flowTimeoutMills: Long = 0,
    override val adContainer: ViewGroup? = null,
    override val extraParam: MutableMap<String, Any>,
    val extraView: Map<String, View>? = null,
    override val expectExposePos: String? = null,
    override var fillStartTime: Long = 0,
    override var fillDuration: Long = 0,
    override val enterPos: String? = null,
    override val containerViewWidth: Float? = null,
    override val containerViewHeight: Float? = null,
    override val isRequestIgnoredActivity: Boolean = false,
    val requestStrategyCheck: SLRequestStrategyCheck? = null,
    val checkReturnAtLast: CheckReturnAtLast? = null,
    ) : IFlowLoadParam {

    @Volatile
    var hasReturnAd: Boolean = false

    /**
     * Null until the first read of reportExtraParamSnapshot or a refresh; after that it holds a
     * copy of extraParam, not the live map.
     */
    @Volatile
    private var cachedReportExtraParamSnapshot: Map<String, Any>? = null

    /**
     * The loadMode is fixed when the Builder is created; every other field starts at the same
     * default as the constructor.
     */
    class Builder(private val loadMode: LoadMode) {
        private var requestPos: String = "noPos"
        private var mainAdTypes: List<AdMainType>? = null
        private var contextWR: WeakReference<Activity>? = null
        private var loadCount: Int = 1
        private var adContainer: ViewGroup? = null
        private var extraView: Map<String, View>? = null
        private var extraParam: MutableMap<String, Any>? = null
        private var flowTimeoutMills: Long = 0
        private var exposePos: String? = null
        private var enterPos: String? = null
        private var containerViewWidth: Float? = null
        private var containerViewHeight: Float? = null
        private var isRequestIgnoredActivity = false
        private var requestStrategyCheck: SLRequestStrategyCheck? = null
        private var checkReturnAtLast: CheckReturnAtLast? = null

        fun setRequestPos(requestPos: String) = this.apply { this.requestPos = requestPos }
        fun setMainAdTypes(mainAdTypes: List<AdMainType>) = this.apply { this.mainAdTypes = mainAdTypes }
        fun setContext(activity: Activity) = this.apply { this.contextWR = WeakReference(activity) }
        fun setLoadCount(loadCount: Int) = this.apply { this.loadCount = loadCount }
        fun setExtraParam(extraParam: MutableMap<String, Any>?) =
            this.apply { this.extraParam = extraParam }

        fun setExtraView(extraView: Map<String, View>?) = this.apply { this.extraView = extraView }
        fun setAdContainer(adContainer: ViewGroup?) = this.apply { this.adContainer = adContainer }

        fun setFlowTimeoutMills(flowTimeoutMills: Long) =
            this.apply { this.flowTimeoutMills = flowTimeoutMills }

        fun setExposePos(exposePos: String?) = this.apply { this.exposePos = exposePos }
        fun setEnterPos(enterPos: String?) = this.apply {
            this.enterPos = enterPos
        }

        fun setContainerViewWidth(size: Float?) = this.apply {
            this.containerViewWidth = size
        }

        fun setContainerViewHeight(size: Float?) = this.apply {
            this.containerViewHeight = size
        }

        fun setIsRequestIgnoredActivity(isRequestIgnoredActivity: Boolean) = this.apply {
            this.isRequestIgnoredActivity = isRequestIgnoredActivity
        }

        fun setSLRequestStrategyCheck(
            requestStrategyCheck: SLRequestStrategyCheck?
        ) = this.apply {
            this.requestStrategyCheck = requestStrategyCheck
        }

        fun setCheckReturnAtLast(
            checkReturnAtLast: CheckReturnAtLast?
        ) = this.apply {
            this.checkReturnAtLast = checkReturnAtLast
        }

        /**
         * A null extraParam becomes a new empty mutable map, so setRequestExtraParamString on the
         * result always has a map to write to. fillStartTime and fillDuration have no setter here
         * and start at 0.
         */
        fun build(): FlowLoadParam {
            return FlowLoadParam(
                requestPos,
                mainAdTypes,
                contextWR,
                loadCount,
                loadMode,
                flowTimeoutMills,
                adContainer,
                extraParam ?: mutableMapOf(),
                extraView,
                exposePos,
                enterPos = enterPos,
                containerViewWidth = containerViewWidth,
                containerViewHeight = containerViewHeight,
                isRequestIgnoredActivity = isRequestIgnoredActivity,
                requestStrategyCheck = requestStrategyCheck,
                checkReturnAtLast = checkReturnAtLast
            )
        }
    }

    /**
     * 是否缓存广告，如果缓存广告，则不进行曝光展示
     */
    override val isPreLoad: Boolean = (loadMode == LoadMode.LoadToCache)

    /**
     * Created once per instance at construction, so two params built from the same Builder get
     * different IDs.
     */
    override val flowUniqueId: String = UniqueID.createUniqueID()

    /**
     * Reads only the weak reference: null if no Activity was set or it has been collected, with no
     * fallback.
     */
    override val context: Activity?
        get() = contextWR?.get()

    /**
     * Forces originalActivity non-null: if there is neither a live weak reference nor a current
     * activity, this throws NullPointerException.
     */
    override val contextForRequest: Context
        get() = originalActivity!!

    /**
     * Prefers the Activity given to the Builder; once it is unset or collected, returns whatever
     * CYActivityLifecycleCallbacks.currentActivity holds, which may be a different screen or null.
     */
    override val originalActivity: Activity?
        get() {
            return contextWR?.get() ?: CYActivityLifecycleCallbacks.currentActivity
        }

    /**
     * Null when there is no activity or content view. Before the content view has been measured,
     * Android reports a measured height of 0.
     */
    override val activityContentHeight: Int?
        get() = originalActivity?.window?.decorView?.findViewById<View>(android.R.id.content)?.measuredHeight

    /**
     * Double-checked locking: the unsynchronized read skips the lock once cached, and the second
     * check inside stops two threads from each making a copy. Later writes to extraParam, such as
     * setRequestExtraParamString, are not seen here until a refresh.
     */
    val reportExtraParamSnapshot: Map<String, Any> get() {
        cachedReportExtraParamSnapshot?.let { return it }
        synchronized(this) {
            cachedReportExtraParamSnapshot?.let { return it }
            return extraParam.toMap().also { cachedReportExtraParamSnapshot = it }
        }
    }

    /**
     * Always takes a new copy of the current extraParam and replaces the cache under the same
     * lock, so it is the only way to make the snapshot show later writes.
     */
    fun refreshReportExtraParamSnapshot(): Map<String, Any> {
        synchronized(this) {
            return extraParam.toMap().also { cachedReportExtraParamSnapshot = it }
        }
    }

    override fun getRequestExtraParamString(param: String): String? {
        return extraParam[param] as? String
    }

    /**
     * Uses a safe cast with no numeric conversion: a value stored as 5L or "5" under the key
     * yields 0, not 5. The same holds for the Long, Boolean and Float getters.
     */
    override fun getRequestExtraParamInt(param: String): Int {
        return extraParam[param] as? Int ?: 0
    }

    override fun getRequestExtraParamLong(param: String): Long {
        return extraParam[param] as? Long ?: 0L
    }

    override fun getRequestExtraParamBoolean(param: String): Boolean {
        return extraParam[param] as? Boolean ?: false
    }

    override fun getRequestExtraParamFloat(param: String): Float {
        return extraParam[param] as? Float ?: 0f
    }

    /**
     * Writes into the live map, so it reaches later typed getters at once, but not a snapshot that
     * is already cached.
     */
    override fun setRequestExtraParamString(param: String, value: String) {
        extraParam[param] = value
    }

    override fun getExtraView(param: String): View? {
        return extraView?.get(param)
    }

    /**
     * Defaults to "base"; the flow may overwrite it, since it is a var.
     */
    override var reportType = "base"

    override var requestStrategyFlow: List<RequestStrategy>? = null

    /**
     * Nullable and never invoked in this class; whoever calls it passes this param and the ad
     * list, and receives a Boolean.
     */
    override var putAdToCacheFun: ((param: IFlowLoadParam, adList: List<IAdEntity>) -> Boolean)? = null


    /**
     * Gives enterPos and expectExposePos twice, and leaves out the unique ID, timings, strategy
     * list and report type.
     */
    override fun toString(): String {
        return "FlowLoadParam(" +
                "requestAdType='$requestPos', " +
                "mainTypes='$mainTypes', " +
                "enterPos='$enterPos', " +
                "expectExposePos='$expectExposePos', " +
                "context=${contextWR?.get()}, " +
                "isRequestIgnoredActivity=$isRequestIgnoredActivity, " +
                "loadCount=$loadCount, " +
                "loadMode=$loadMode, " +
                "flowTimeoutMills=$flowTimeoutMills, " +
                "adContainer=$adContainer, " +
                "extraParam=$extraParam, " +
                "extraView=$extraView, " +
                "expectExposePos=$expectExposePos, " +
                "enterPos=$enterPos, " +
                "containerViewWidth=$containerViewWidth, " +
                "containerViewHeight=$containerViewHeight"
    }

}
