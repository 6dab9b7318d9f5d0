/*
 * Runs one ad-slot load request. loadAd builds a coroutine scope for this instance and launches
 * loadInCoroutine, which checks SDK state and request parameters in a fixed order, resolves a
 * request strategy, then builds and executes an AdFlow. Every rejection, and any exception thrown
 * during setup, goes through onFailBeforeStartFlow, which reports the failure and calls the
 * listener's onFail on the main thread. Subclasses supply the fetcher factory, the completion
 * callbacks and the supported load modes, and may override checkSelf, onPreLoad and
 * handleCacheFirst. flowLoadParam, loadListener and adFlow are set while loading and are later
 * read by failFun, onDestroy and onTimeOut.
 */
package com.cy.business.ad_core.load

import android.util.Log
import com.cy.common.base.constant.CYError
import com.cy.common.base.context.APPContext
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.AdRequestDispatcher
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.tech.TechEventManager
import com.cy.common.base.util.OneCSExcHandler
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.cy.library.util.NetUtil
import com.cy.library.util.showSystemToastLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseAdLoad<R, L : IAdLoadListener<R>> : IAdLoad<R, L> {
    /**
     * Class simple name plus the hex hash of this instance, so log lines from loaders running at
     * the same time can be told apart.
     */
    val TAG = "${javaClass.simpleName}@${CYUtil.hashCodeHexFormat(this)}"

    init {
        ADLog.i(TAG, "init")
    }

    /**
     * Failures in this set skip the debug toast in onFailBeforeStartFlow; every other error shows
     * one when SDKContext.isDebug() is true.
     */
    private val ErrFilter: Set<CYError> = setOf(
        CYError.Load.RequestStrategyIsNull,
        CYError.Load.TaskListIsEmpty,
        CYError.Load.NoNet
    )//一些错误可以不显示toast

    /**
     * 加载失败回调
     */
    val failFun: suspend (CYError) -> Unit = { err ->
        onFailBeforeStartFlow(flowLoadParam, loadListener, err, true, null)
    }

    /**
     * Both are assigned only after the parameter and listener checks in loadInCoroutine pass.
     * failFun reads them, so it must not run before that point.
     */
    lateinit var flowLoadParam: FlowLoadParam
    lateinit var loadListener: L

    /**
     * loadAd内部的协程, 属于当前实例
     */
    private lateinit var loadAdCS: CoroutineScope

    /**
     * 当前流程
     */
    private var adFlow: AdFlow? = null

    /**
     * 执行创建流程
     */
    private fun createAdFlow(): AdFlow {
        // The anonymous subclass hands createAdLoader to the flow as the factory it calls with an
        // ad source and fetcher parameters.
        return object : AdFlow(flowLoadParam, { s, loadParam -> createAdLoader(s, loadParam) }) {}
    }

    /**
     * 创建广告加载器
     *
     * @param adSource 广告请求来源
     * @param loadParam
     * @return
     */
    abstract fun createAdLoader(
        adSource: String?,
        loadParam: FetcherLoadParam,
    ): IAdFetcher<List<IAdEntity>>?


    /**
     * 所有广告单元执行完成时触发
     */
    protected abstract fun getAfterCompleted(): AfterExecuteFun<List<IAdEntity>?>

    /**
     * 每个广告来源的所有广告加载完成后触发
     */
    protected abstract fun getExecuteCompleted(): ExecuteFun<List<IAdEntity>?>

    /**
     * Returning true ends loadInCoroutine after validation, with no AdFlow built and no listener
     * callback from this class; the subclass then has to answer the request itself.
     */
    open suspend fun handleCacheFirst(): Boolean = false

    /**
     * 真正加载广告的方法
     *
     */
    @Suppress("LABEL_NAME_CLASH")
    suspend fun loadInCoroutine(
        flowLoadParam: FlowLoadParam?,
        loadListener: L?,
        from: Exception?
    ) {
        // Holds the setup failure so that adFlow.execute runs outside the try. An exception thrown
        // by execute is therefore not turned into LoadExcFail.
        var ex: Throwable? = null
        try {
            ADLog.i(TAG, "loadInCoroutine flowLoadParam:${flowLoadParam},\nloadListener: $loadListener")
            //顺序不能搞错 ↓↓↓↓
            flowLoadParam?.reportType = "base"
            // The slot request is reported before any check, so rejected requests are counted too;
            // onFailBeforeStartFlow then reports the matching failure.
            CoreFactory.reporter?.reportAdSlotReq(flowLoadParam)
            if (!SDKContext.isInit()) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Init.NotInit, true, from
            )
            if (flowLoadParam == null) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.LoadParamIsNull, true, from
            )
            @Suppress("UNNECESSARY_SAFE_CALL")
            val adPos = flowLoadParam.requestPos
            // Both null and blank values fail. For example, "" or "  " ends with AdPosIsNull.
            if (adPos.isNullOrBlank()) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.AdPosIsNull, true, from
            )
            // An activity is required unless the request is marked to ignore it.
            if (!flowLoadParam.isRequestIgnoredActivity && flowLoadParam.originalActivity == null) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.ActivityInvalid, true, from
            )
            if (loadListener == null) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.LoadListenerInvalid, true, from
            )
            // The load mode must be one that the subclass lists in getSupportLoadModes.
            if (!getSupportLoadModes().contains(flowLoadParam.loadMode)) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.LoadModeError, true, from
            )

            onPreLoad(flowLoadParam)

            // These fields are assigned only when the checks above pass. A rejected call leaves
            // any values from an earlier call in place.
            this.flowLoadParam = flowLoadParam
            this.loadListener = loadListener

            val requestPos = flowLoadParam.requestPos
            flowLoadParam.requestStrategyFlow =
                CoreFactory.getStrategyManager()?.getRequestStrategy(requestPos)
            // In a release build an empty strategy fails at once. In debug the default strategy is
            // tried first, and the request fails only if that is empty too.
            if (flowLoadParam.requestStrategyFlow.isNullOrEmpty()) {
                ADLog.i(TAG, "getRequestStrategy.isNullOrEmpty()")
                if (!SDKContext.isDebug()) return onFailBeforeStartFlow(
                    flowLoadParam, loadListener, CYError.Load.RequestStrategyIsNull, true, from
                )
                //若debug, 尝试用默认广告策略
                flowLoadParam.requestStrategyFlow =
                    CoreFactory.getStrategyManager()?.getDefaultRequestStrategy(requestPos)
                if (flowLoadParam.requestStrategyFlow.isNullOrEmpty()) {
                    ADLog.i(TAG, "getDefaultRequestStrategy.isNullOrEmpty()")
                    return onFailBeforeStartFlow(
                        flowLoadParam, loadListener, CYError.Load.RequestStrategyIsNull, true, from
                    )
                }
                ADLog.i(TAG, "use DefaultRequestStrategy:${flowLoadParam.requestStrategyFlow}")
            }
            if (flowLoadParam.enterPos.isNullOrBlank()) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.EnterPosIsNull, true, from
            )
            if (flowLoadParam.mainTypes.isNullOrEmpty()) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.MixedAdRequestTypeListIsNull, true, from
            )
            ADLog.e(TAG, "beforeLoad")
            // requestPos is the same property that was checked non-blank above as adPos. A false
            // result from checkSelf ends the load with CheckSelfFail.
            if (!checkSelf(requestPos!!)) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.CheckSelfFail, true, from
            )
            //↑↑↑↑

            if (handleCacheFirst()) {
                //业务层处理缓存 优先使用缓存
                ADLog.i(TAG, "BaseAdLoad#loadAd   handleCacheFirst-优先使用缓存")
                // The listener gets no callback here. The cache path owns the result.
                return
            }
            // Only a flow that assembles at least one task goes on. A false result from
            // assembleTasks ends the load with TaskListIsEmpty.
            adFlow = createAdFlow();
            /*组装任务*/
            if (!adFlow!!.assembleTasks()) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.TaskListIsEmpty, true, from
            )
            //网络错误提前感知
            if (!NetUtil.isNetworkAvailable(APPContext.application)) return onFailBeforeStartFlow(
                flowLoadParam, loadListener, CYError.Load.NoNet, true, from
            )
            TechEventManager.reportByPos(
                requestPos, "request_waterfall_start", EventMsg(
                    "TAG" to TAG, "adFlow" to "$adFlow"
                ).toString()
            )
            CoreFactory.reporter?.reportAdFlowReq(flowLoadParam)
        } catch (e: Throwable) {
            ex = e;
        }
        if (ex == null) {
            // Runs the flow on loadAdCS, with the subclass's per-source and final completion
            // callbacks.
            adFlow!!.execute(loadAdCS, getExecuteCompleted(), getAfterCompleted())
        } else {
            TechEventManager.report("request_waterfall_error", EventMsg(
                "TAG" to TAG, "adPos" to flowLoadParam?.requestPos, "adFlow" to "$adFlow",
                "ex" to ex.stackTraceToString()
            ).toString())
            val loadError = CYError.Load.LoadExcFail.plusMsg(ex.stackTraceToString())
            // isReportTech is false because request_waterfall_error has already been reported just
            // above.
            onFailBeforeStartFlow(flowLoadParam, loadListener, loadError, false, from)
            if (SDKContext.isDebug()) {
                // In debug the exception is rethrown after the listener has been told. It reaches
                // the scope's OneCSExcHandler.
                throw RuntimeException("BaseAdLoad_exceptionOrNull", ex)
            }
        }
    }

    /**
     * return true 用于检查该广告单元广告是否本身满足加载条件(例如控制次数等),
     * 满足需返回true，反之return false
     *
     * @param adPos 广告位id
     * @return
     */
    protected open fun checkSelf(
        adPos: String
    ): Boolean {
        return true
    }

    /**
     * 加载开始前
     */
    protected open fun onPreLoad(flowLoadParam: FlowLoadParam) {}

    /**
     * 流程开始前失败
     */
    suspend fun onFailBeforeStartFlow(
        flowLoadParam: FlowLoadParam?,
        loadListener: L?,
        err: CYError,
        isReportTech: Boolean,
        from: Exception?,
    ) {
        ADLog.e(TAG, "onFailBeforeStartFlow, $err")
        if (isReportTech)
            TechEventManager.reportByPos(flowLoadParam?.requestPos,
                "request_waterfall_cancel", EventMsg(
                    err, "TAG" to TAG, "from" to Log.getStackTraceString(from)
                ).toString()
            )
        CoreFactory.reporter?.reportAdSlotReqFail(flowLoadParam, err)
        // onFail is switched to the main thread. An exception thrown by the listener is logged
        // here and not propagated.
        withContext(Dispatchers.Main) {
            //必须在主线程执行
            try {
                loadListener?.onFail(err)
            } catch (e: Throwable) {
                //不再堆栈向上抛, 否则进程会崩溃
                ADLog.e("cyErr", "@failFun err: $err \n${Exception(from)}", e)
            }
        }
        if (SDKContext.isDebug() && !ErrFilter.contains(err)) {
            showSystemToastLong("告诉开发:onFailBeforeStartFlow!! err:$err")
        }
    }

    /**
     * 发起广告加载
     */
    override fun loadAd(flowLoadParam: FlowLoadParam?, loadListener: L?) {
        // Each call replaces loadAdCS. Uncaught coroutine exceptions go to OneCSExcHandler tagged
        // with this instance.
        loadAdCS = CoroutineScope(AdRequestDispatcher.dispatcher + OneCSExcHandler(TAG))
        ADLog.i(TAG, "loadAd con_thread: ${Thread.currentThread()}")
        // Records the caller's stack at the moment loadAd is called. Failure reports can then show
        // where the load started, even though the checks run later in the coroutine.
        val from = Exception("flowLoadParam->$flowLoadParam")
        loadAdCS.launch {
            loadInCoroutine(flowLoadParam, loadListener, from)
        }
    }

    /**
     * 释放
     */
    override fun onDestroy() {
        ADLog.i(TAG, "onDestroy")
        // Before a flow is created adFlow is null, so this call and the timeout call below do
        // nothing.
        adFlow?.cancel()
    }

    /**
     * 请求超时
     */
    override fun onTimeOut() {
        ADLog.i(TAG, "onTimeOut")
        adFlow?.onTimeOut()
    }
}
