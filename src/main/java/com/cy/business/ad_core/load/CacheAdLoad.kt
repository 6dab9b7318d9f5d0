/*
 * Loads ads for one position in one of two ways chosen by loadStrategy: the inherited waterfall
 * flow from BaseAdLoad, extended here with cache handling, or a bidding path driven by
 * RewardBiddingManager. In the waterfall path, handleCacheFirst consults the cache according to
 * the load mode, executeCompleted puts each ad source's ads into the cache pool, and
 * afterCompleted reports the flow and then answers from the cache, with the fetched ads, or with
 * an error, depending on the mode. In the bidding path, loadWithBidding prepares bid_reqid,
 * reports the slot request, validates input in validateAndInitBidding, and then either preloads or
 * fetches a display winner inside its own coroutine scope. Both paths end in successTo, which sets
 * flowLoadParam.hasReturnAd and calls the listener on the main thread, or in failFun. putAdToCache
 * writes only through the function that onPreLoad installs on flowLoadParam, and onDestroy cancels
 * the bidding scope.
 */
package com.cy.business.ad_core.load

import com.cy.business.ad_core.rewardvideo.bidding.RewardBiddingHelper
import com.cy.business.ad_core.rewardvideo.bidding.RewardBiddingManager
import com.cy.common.base.bean.AdResult
import com.cy.common.base.bean.strategy.pos.BiddingStrategy
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.AdRequestDispatcher
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.IFlowLoadParam
import com.cy.common.base.load.LoadMode
import com.cy.common.base.tech.TechEventManager
import com.cy.common.base.util.OneCSExcHandler
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**广告加载的核心类，可加载广告，支持缓存模式及竞价加载*/
abstract class CacheAdLoad<R : IAdEntity, L : IAdLoadListener<List<R>>> : BaseAdLoad<List<R>, L>() {

    /**
     * 竞价加载独立协程，生命周期跟随 Load，直到销毁
     * */
    private var biddingLoadCS: CoroutineScope? = null
    /**
     * Read once per loadAd call: Bidding sends the call to loadWithBidding, and any other value
     * uses the inherited flow. Set it before calling loadAd.
     */
    var loadStrategy: LoadStrategy = LoadStrategy.Waterfall

    /**支持的加载模式*/
    private val supportLoadModes = setOf(
        LoadMode.LoadToCache,
        LoadMode.LoadToCacheToReturn, LoadMode.GetCacheAndLoadToCacheTryReturn,
        LoadMode.GetCacheOrLoadToCacheTryReturn,
        LoadMode.LoadFromCacheOnly
    )

    /**
     * Built once at construction and handed out by getExecuteCompleted. The lambda reads
     * flowLoadParam when it is invoked, not when it is built, so it always sees the current load.
     */
    private val executeCompleted = executeCompletedFun()

    /**
     * Built once like executeCompleted and handed out by getAfterCompleted. It reads flowLoadParam
     * and loadMode at the moment the flow finishes.
     */
    private val afterCompleted = afterCompletedFun()

    /**
     * 竞价实验组加载主入口。
     *
     * 加载入口执行顺序：
     * 1. 准备 bid_reqid：[prepareBidReqIdForBiddingReport]；
     * 2. 上报请求：CoreFactory.reporter?.reportAdSlotReq 上报 ad_slot_req；
     * 3. 前置校验：[validateAndInitBidding] 校验 flowLoadParam / listener / loadMode / mainTypes 等；
     * 4. 分支：
     *    - LoadToCache：首个候选平台无缓存时通过 [RewardBiddingManager.preloadPlatform] 预加载；
     *    - 展示链路：先走 [RewardBiddingManager.getDisplayWinner]，未命中且非 LoadFromCacheOnly 时走
     *      [RewardBiddingManager.requestDisplayWinnerOnCacheMiss]。
     */
    private fun loadWithBidding(flowLoadParam: FlowLoadParam?, loadListener: L?) {
        // A new bidding load replaces any earlier one. Cancelling the old scope stops its
        // coroutine at its next suspension point, so it cannot deliver a stale result to the new
        // listener.
        biddingLoadCS?.cancel()
        // SupervisorJob keeps one failing child, such as work preloadPlatform starts in this
        // scope, from cancelling the rest of the scope. The scope is stored so that a later load
        // or onDestroy can cancel it.
        val cs = CoroutineScope(SupervisorJob() + AdRequestDispatcher.dispatcher + OneCSExcHandler(TAG)).also {
            biddingLoadCS = it
        }
        ADLog.i(TAG, "loadWithBidding [竞价实验组] con_thread: ${Thread.currentThread()}")
        // Set before the bid_reqid preparation and the slot-request report, because both receive
        // this same param object.
        flowLoadParam?.reportType = "bid"
        if (flowLoadParam != null) {
            ADLog.i(
                RewardBiddingManager::class.java.simpleName,
                "loadWithBidding: prepareBidReqIdForBiddingReport before, flowId=${flowLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(flowLoadParam)}, requestPos=${flowLoadParam.requestPos}, loadMode=${flowLoadParam.loadMode}, bidReqId=${flowLoadParam.getRequestExtraParamString("bid_reqid")}"
            )
            // Runs before validation, so bid_reqid is prepared, and the request strategy flow is
            // filled in, even for a load that validateAndInitBidding will reject a moment later.
            prepareBidReqIdForBiddingReport(flowLoadParam)
            ADLog.i(
                RewardBiddingManager::class.java.simpleName,
                "loadWithBidding: prepareBidReqIdForBiddingReport after, flowId=${flowLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(flowLoadParam)}, requestPos=${flowLoadParam.requestPos}, loadMode=${flowLoadParam.loadMode}, bidReqId=${flowLoadParam.getRequestExtraParamString("bid_reqid")}"
            )
        }
        // Reported before validation and even when the param is null. If a later check fails,
        // failBeforeBiddingInit sends the matching reportAdSlotReqFail.
        CoreFactory.reporter?.reportAdSlotReq(flowLoadParam)
        cs.launch {
            try {
                // A null result means the failure has already been reported and passed to the
                // listener, so the coroutine only needs to stop.
                val adPos = validateAndInitBidding(flowLoadParam, loadListener) ?: return@launch
                // Non-null here, because validateAndInitBidding returns null when the param is
                // null.
                val loadParam = flowLoadParam!!
                TechEventManager.reportByPos(
                    adPos,
                    "request_bidding_start",
                    EventMsg(
                        "TAG" to TAG,
                        "loadMode" to loadParam.loadMode.toString()
                    ).toString()
                )

                when (loadParam.loadMode) {
                    LoadMode.LoadToCache -> {
                        // The first entry of requestStrategyFlow picks the platform to preload.
                        // prepareBidReqIdForBiddingReport may already have built that flow from
                        // the bidding strategy.
                        val targetPlatform =
                            loadParam.requestStrategyFlow?.firstOrNull()?.adPlatform
                        // An empty flow, a null platform or a blank normalized name gives a null
                        // or blank target, which ends as Fail(RequestStrategyIsNull).
                        val normalizedTarget = targetPlatform?.let { SDK.normalizePlatform(it) }
                        val preloadResult =
                            if (normalizedTarget.isNullOrBlank()) {
                                RewardBiddingManager.PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
                            } else if (RewardBiddingHelper.getCachedRewardAd(normalizedTarget) != null) {
                                // 首个候选平台已有缓存，跳过预加载
                                ADLog.i(
                                    TAG,
                                    "loadWithBidding [竞价实验组] 预加载跳过，目标平台已有缓存, adPos=$adPos, platform=$normalizedTarget"
                                )
                                // A cached ad for the target counts as a successful preload, so no
                                // second request is made for it.
                                RewardBiddingManager.PreloadResult.Success
                            } else {
                                // The load's own scope is passed in, so cancelling the load also
                                // cancels the preload work started in it.
                                RewardBiddingManager.preloadPlatform(
                                    platform = normalizedTarget,
                                    flowLoadParam = loadParam,
                                    scope = cs
                                )
                            }
                        when (preloadResult) {
                            is RewardBiddingManager.PreloadResult.Success -> {
                                TechEventManager.reportByPos(
                                    adPos,
                                    "request_bidding_success",
                                    EventMsg("TAG" to TAG, "platform" to targetPlatform).toString()
                                )
                                // LoadToCache only fills the cache; its listener is told with an
                                // empty list.
                                successTo(emptyList())
                            }

                            is RewardBiddingManager.PreloadResult.Fail -> {
                                TechEventManager.reportByPos(
                                    adPos,
                                    "request_bidding_fail",
                                    EventMsg(
                                        "TAG" to TAG,
                                        "error" to preloadResult.error.toString()
                                    ).toString()
                                )
                                // Only the timeout code is kept as it is. Any other preload error
                                // is reported to the listener as LoadToReturnModeNoFill; for
                                // example, Fail(RequestStrategyIsNull) reaches the listener as
                                // LoadToReturnModeNoFill.
                                val biddingPreloadFailError =
                                    if (preloadResult.error.code == CYError.Load.TimeoutNoFill.code) {
                                        CYError.Load.TimeoutNoFill
                                    } else {
                                        CYError.Load.LoadToReturnModeNoFill
                                    }
                                failFun(biddingPreloadFailError)
                            }
                        }
                        ADLog.i(TAG, "loadWithBidding [竞价实验组] 预加载结束, adPos=$adPos, platform=$targetPlatform")
                    }

                    LoadMode.LoadToCacheToReturn, LoadMode.GetCacheOrLoadToCacheTryReturn,
                    LoadMode.GetCacheAndLoadToCacheTryReturn, LoadMode.LoadFromCacheOnly -> {
                        // The cached winner is tried first. On a miss, every display mode except
                        // LoadFromCacheOnly falls back to a real-time request, so
                        // LoadFromCacheOnly never triggers network bidding.
                        val displayWinner =
                            RewardBiddingManager.getDisplayWinner(loadParam, cs)
                                ?: if (loadParam.loadMode != LoadMode.LoadFromCacheOnly) {
                                    ADLog.i(TAG, "loadWithBidding [竞价实验组] 缓存 miss，开始实时请求, adPos=$adPos")
                                    RewardBiddingManager.requestDisplayWinnerOnCacheMiss(loadParam, cs)
                                } else {
                                    null
                                }

                        if (displayWinner != null) {
                            ADLog.i(TAG, "loadWithBidding [竞价实验组] 返回竞价赢家, adPos=$adPos, platform=${displayWinner.adPlatform}, eCPM=${displayWinner.price}")
                            TechEventManager.reportByPos(
                                adPos,
                                "fill_position",
                                EventMsg(
                                    "TAG" to TAG,
                                    "reason" to "竞价实验组-返回获胜广告, platform=${displayWinner.adPlatform}"
                                ).toString()
                            )
                            TechEventManager.reportByPos(
                                adPos,
                                "request_bidding_success",
                                EventMsg(
                                    "TAG" to TAG,
                                    "platform" to displayWinner.adPlatform,
                                    "ecpm" to displayWinner.price.toString()
                                ).toString()
                            )
                            // The winner's type is checked against this loader's ad type before it
                            // reaches successTo.
                            successBiddingWinner(displayWinner)
                            return@launch
                        }

                        // 无赢家时返回失败
                        ADLog.e(TAG, "loadWithBidding [竞价实验组] 无可用广告, adPos=$adPos, loadMode=${loadParam.loadMode}")
                        TechEventManager.reportByPos(
                            adPos,
                            "request_bidding_fail",
                            EventMsg(
                                "TAG" to TAG,
                                "loadMode" to loadParam.loadMode.toString()
                            ).toString()
                        )
                        // With no winner, LoadFromCacheOnly fails as an empty cache, and the other
                        // display modes fail as no fill.
                        failFun(
                            if (loadParam.loadMode == LoadMode.LoadFromCacheOnly) {
                                CYError.Load.LoadFromCacheOnlyCacheNull
                            } else {
                                CYError.Load.NoFill
                            }
                        )
                    }

                    else -> {
                        // Reached only if getSupportLoadModes admits a mode other than the five
                        // handled above, since validation has already rejected unsupported modes.
                        ADLog.w(TAG, "loadWithBidding [竞价实验组] 不支持的 LoadMode: ${loadParam.loadMode}")
                        TechEventManager.reportByPos(
                            adPos,
                            "request_bidding_fail",
                            EventMsg("TAG" to TAG, "loadMode" to loadParam.loadMode.toString()).toString()
                        )
                        failFun(CYError.Load.LoadModeError)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancel() from a new load or from onDestroy ends
                // the coroutine instead of being reported as a load failure.
                throw e
            } catch (e: Throwable) {
                // Any other error is logged, reported and passed to the listener with its stack
                // trace. Debug builds then rethrow it wrapped, leaving it to the scope's exception
                // handler.
                ADLog.e(TAG, "loadWithBidding [竞价实验组] 异常: ${e.stackTraceToString()}")
                TechEventManager.report(
                    "request_bidding_error",
                    EventMsg("TAG" to TAG, "adPos" to flowLoadParam?.requestPos, "ex" to e.stackTraceToString()).toString()
                )
                failFun(CYError.Load.LoadExcFail.plusMsg(e.stackTraceToString()))
                if (SDKContext.isDebug()) throw RuntimeException("CacheAdLoad_bidding_exception", e)
            }
        }
    }

    /**
     * 竞价实验组发起竞价请求前，给 flowLoadParam 准备本次加载使用的 bid_reqid。
     * - LoadToCache：预加载场景，轮换 bid_reqid。
     * - LoadToCacheToReturn/GetCacheOrLoadToCacheTryReturn/GetCacheAndLoadToCacheTryReturn/LoadFromCacheOnly：
     *   展示链路，附加展示用的 bid_reqid。
     */
    private fun prepareBidReqIdForBiddingLoad(flowLoadParam: FlowLoadParam) {
        // This is a statement, not an expression, so any mode outside the listed ones leaves
        // bid_reqid untouched.
        when (flowLoadParam.loadMode) {
            LoadMode.LoadToCache -> {
                // A preload gets a new bid_reqid for each load.
                RewardBiddingManager.rotateBidReqIdForPreload(flowLoadParam)
            }

            LoadMode.LoadToCacheToReturn, LoadMode.GetCacheOrLoadToCacheTryReturn,
            LoadMode.GetCacheAndLoadToCacheTryReturn, LoadMode.LoadFromCacheOnly -> {
                // Display loads attach the bid_reqid used for display instead of rotating it.
                RewardBiddingManager.attachBidReqIdForDisplay(flowLoadParam)
            }
        }
    }

    /**
     * 加载入口处统一准备 bid_reqid。
     * 有竞价策略时先初始化竞价管理器并补齐请求策略流，再按加载模式准备 bid_reqid。
     */
    private fun prepareBidReqIdForBiddingReport(flowLoadParam: FlowLoadParam) {
        // The same strategy is fetched and init is called again in validateAndInitBidding. Here
        // init's return value is ignored; this call only makes sure the manager and the strategy
        // flow are ready before bid_reqid is prepared.
        val rewardBiddingStrategy = RewardBiddingHelper.getRewardBiddingStrategy()
        if (rewardBiddingStrategy != null) {
            RewardBiddingManager.init(rewardBiddingStrategy)
            ensureBiddingRequestStrategyFlow(flowLoadParam, rewardBiddingStrategy)
        }
        ADLog.i(
            RewardBiddingManager::class.java.simpleName,
            "prepareBidReqIdForBiddingReport: before load prepare, flowId=${flowLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(flowLoadParam)}, requestPos=${flowLoadParam.requestPos}, loadMode=${flowLoadParam.loadMode}, bidReqId=${flowLoadParam.getRequestExtraParamString("bid_reqid")}"
        )
        // Runs even when there is no bidding strategy, so bid_reqid handling still follows the
        // load mode.
        prepareBidReqIdForBiddingLoad(flowLoadParam)
        ADLog.i(
            RewardBiddingManager::class.java.simpleName,
            "prepareBidReqIdForBiddingReport: after load prepare, flowId=${flowLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(flowLoadParam)}, requestPos=${flowLoadParam.requestPos}, loadMode=${flowLoadParam.loadMode}, bidReqId=${flowLoadParam.getRequestExtraParamString("bid_reqid")}"
        )
    }

    /** 接管竞价最终赢家，复用业务子类 successTo 完成回调 */
    internal suspend fun successBiddingWinner(winner: IAdEntity) {
        // adClazz is the class CYUtil resolves for this loader. When it is null the check below is
        // skipped and the winner is passed on unchecked.
        val adClazz = CYUtil.genericActualTypeArguments0<Any>(this::class.java)
        if (adClazz != null && !adClazz.isAssignableFrom(winner.javaClass)) {
            val errMsg = "竞价赢家类型不匹配, winner=${winner.javaClass.name}, target=${adClazz.name}"
            ADLog.e(TAG, "successBiddingWinner: $errMsg")
            failFun(CYError.Load.LoadExcFail.plusMsg(errMsg))
            return
        }
        // R is erased at runtime, so this cast checks nothing itself. The isAssignableFrom test
        // above is the only type check on the winner.
        successTo(listOf(winner as R))
    }

    /**
     * 竞价加载前置校验 + 初始化。
     * 返回值：校验通过且初始化成功的 adPos，失败已上报/回调，返回 null。
     */
    internal suspend fun validateAndInitBidding(
        flowLoadParam: FlowLoadParam?,
        loadListener: L?,
    ): String? {
        // The checks run in a fixed order and the first failure wins. For example, a null param
        // with an uninitialised SDK reports NotInit, not LoadParamIsNull. A null listener still
        // gets reported, but no onFail is delivered.
        ADLog.i(TAG, "validateAndInitBidding [竞价实验组] flowLoadParam:$flowLoadParam")
        val adPos = flowLoadParam?.requestPos
        if (!SDKContext.isInit()) {
            failBeforeBiddingInit(flowLoadParam, loadListener, CYError.Init.NotInit)
            return null
        }
        if (flowLoadParam == null) {
            failBeforeBiddingInit(null, loadListener, CYError.Load.LoadParamIsNull)
            return null
        }
        if (adPos.isNullOrBlank()) {
            failBeforeBiddingInit(flowLoadParam, loadListener, CYError.Load.AdPosIsNull)
            return null
        }
        if (loadListener == null) {
            failBeforeBiddingInit(flowLoadParam, loadListener, CYError.Load.LoadListenerInvalid)
            return null
        }
        if (!getSupportLoadModes().contains(flowLoadParam.loadMode)) {
            failBeforeBiddingInit(flowLoadParam, loadListener, CYError.Load.LoadModeError)
            return null
        }
        if (flowLoadParam.mainTypes.isNullOrEmpty()) {
            failBeforeBiddingInit(flowLoadParam, loadListener, CYError.Load.MixedAdRequestTypeListIsNull)
            return null
        }

        // The listener is stored only after the input checks pass. That is why the earlier
        // failures go through failBeforeBiddingInit, which is given the listener directly.
        onPreLoad(flowLoadParam)
        this.flowLoadParam = flowLoadParam
        this.loadListener = loadListener

        // From this point failures use failFun, because flowLoadParam and loadListener are now
        // stored. Both a missing strategy and an init that yields no adId map to
        // RequestStrategyIsNull.
        val rewardBiddingStrategy = RewardBiddingHelper.getRewardBiddingStrategy()
        if (rewardBiddingStrategy == null) {
            ADLog.w(TAG, "validateAndInitBidding [竞价实验组] bidding_strategy 为空, adPos=$adPos")
            failFun(CYError.Load.RequestStrategyIsNull)
            return null
        }

        val initialAdId = RewardBiddingManager.init(rewardBiddingStrategy)
        if (initialAdId == null) {
            ADLog.w(TAG, "validateAndInitBidding [竞价实验组] 无有效 adId, adPos=$adPos")
            failFun(CYError.Load.RequestStrategyIsNull)
            return null
        }
        // Called only after init succeeds, so the flow is built from the same strategy that
        // initialised the manager.
        ensureBiddingRequestStrategyFlow(flowLoadParam, rewardBiddingStrategy)
        return adPos
    }

    /** 请求策略流为空时，用竞价策略生成并按规则校验过滤后补齐 */
    private fun ensureBiddingRequestStrategyFlow(
        flowLoadParam: FlowLoadParam,
        strategy: BiddingStrategy,
    ) {
        val flow = flowLoadParam.requestStrategyFlow
        // A flow the caller supplied is kept as it is. Only a null or empty flow is built from the
        // bidding strategy.
        if (!flow.isNullOrEmpty()) {
            return
        }
        // Each generated platform is kept only if requestStrategyCheck accepts it for the Reward
        // type. With no checker, every generated strategy is kept; a checker that rejects all of
        // them leaves the flow empty.
        flowLoadParam.requestStrategyFlow = RewardBiddingHelper.buildBiddingRequestStrategies(strategy)
            .filter { requestStrategy ->
                flowLoadParam.requestStrategyCheck?.isRuleDateValid(
                    requestStrategy.adPlatform,
                    AdMainType.Reward
                ) ?: true
            }
    }

    /**
     * 竞价时 [validateAndInitBidding] 入口校验失败：
     * 只做日志 + ad_slot_req 失败上报 + 主线程 loadListener.onFail。
     */
    private suspend fun failBeforeBiddingInit(flowLoadParam: FlowLoadParam?, loadListener: L?, err: CYError) {
        // This path only logs, reports and notifies. Nothing is stored on the loader, and a null
        // listener gets no callback.
        ADLog.e(TAG, "failBeforeBiddingInit, $err")
        CoreFactory.reporter?.reportAdSlotReqFail(flowLoadParam, err)
        // The listener is always called on the main thread, even though the bidding coroutine runs
        // on AdRequestDispatcher.dispatcher.
        withContext(Dispatchers.Main) { loadListener?.onFail(err) }
    }

    /**
     * 处理基于LoadMode 的缓存请求相关内容 , 判断是否有缓存广告或需要继续执行请求广告逻辑
     * @return true代表：已处理完毕（已回调成功或失败），无需继续执行后续逻辑;
     * 返回false 代表：可继续后续请求广告流程
     * */
    protected suspend fun handleCacheByLoadMode(adResult: () -> AdResult<R>?): Boolean {
        // Takes adResult as a lambda so the cache is read only in the modes that use it.
        ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode  loadMode:${flowLoadParam.loadMode}")
        when (flowLoadParam.loadMode) {
            // A cache hit answers the listener and stops the load. A miss, meaning a null result
            // or an empty list, returns false so the network load goes ahead.
            LoadMode.GetCacheOrLoadToCacheTryReturn -> {
                val ads = adResult.invoke()?.result
                if (ads.isNullOrEmpty()) {
                    ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   adList is null or empty")
                    return false
                }
                ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   ads.size:${ads.size}")
                successTo(ads)
                return true
            }

            // Cached ads are returned at once, but the method still returns false so the load
            // continues and refills the cache. successTo sets hasReturnAd, which stops
            // afterCompleted from sending a second answer.
            LoadMode.GetCacheAndLoadToCacheTryReturn -> {
                val ads = adResult.invoke()?.result
                if (!ads.isNullOrEmpty()) {
                    ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   ads.size:${ads.size}")
                    successTo(ads)
                }
                ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   adList is null or empty")
                return false
            }

            // Always handled here: the load either fails, preferring the error from the cache
            // result over LoadFromCacheOnlyCacheNull, or succeeds with the cached list. It never
            // reaches the network.
            LoadMode.LoadFromCacheOnly -> {
                val result = adResult.invoke()
                val adList = result?.result
                val cacheError = result?.error
                ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   LoadFromCacheOnly")
                if (adList.isNullOrEmpty()) {
                    ADLog.e(TAG, "LoadFromCacheOnly onFail")
                    failFun(cacheError ?: CYError.Load.LoadFromCacheOnlyCacheNull)
                } else {
                    ADLog.e(TAG, "LoadFromCacheOnly fill")
                    successTo(adList)
                }
                return true
            }

            else -> {
                // Modes such as LoadToCache and LoadToCacheToReturn skip the cache here and go
                // straight to loading.
                ADLog.i(TAG, "CacheAdLoad#handleCacheByLoadMode   try load ad")
                return false
            }
        }
    }

    /** 通过 flowLoadParam 的缓存方法存入广告，返回是否成功 */
    open fun putAdToCache(entities: List<IAdEntity>): Boolean =
        flowLoadParam.putAdToCacheFun?.invoke(flowLoadParam, entities) ?: false

    /**
     * Hands the inherited flow the end-of-flow handler that reports the result and answers the
     * listener.
     */
    override fun getAfterCompleted(): AfterExecuteFun<List<IAdEntity>?> {
        return afterCompleted
    }

    /**
     * Hands the inherited flow the per-source handler that fills the cache.
     */
    override fun getExecuteCompleted(): ExecuteFun<List<IAdEntity>?> {
        return executeCompleted
    }

    override suspend fun handleCacheFirst(): Boolean {
        // The waterfall path reads the cache through getAdFromCache, which subclasses may
        // override.
        return handleCacheByLoadMode { getAdFromCache() }
    }

    override fun loadAd(flowLoadParam: FlowLoadParam?, loadListener: L?) {
        // Chooses between the bidding path and the inherited flow. The bidding path returns right
        // away and finishes later in its own coroutine.
        if (loadStrategy == LoadStrategy.Bidding) {
            loadWithBidding(flowLoadParam, loadListener)
            return
        }
        super.loadAd(flowLoadParam, loadListener)
    }

    override fun onDestroy() {
        // The scope is cancelled and cleared before the base teardown, so no bidding callback can
        // reach the listener afterwards.
        biddingLoadCS?.cancel()
        biddingLoadCS = null
        super.onDestroy()
    }

    /**
     * Used by validateAndInitBidding, and overridable, to decide which load modes are accepted.
     */
    override fun getSupportLoadModes(): Set<LoadMode> = supportLoadModes

    /**
     *  从缓存管理器得到缓存广告数据，子类可覆写
     * */
    open fun getAdFromCache(): AdResult<R>? {
        // Looks up the cache by position, expected exposure position, count and extra params, for
        // the ad class resolved from this loader. It returns null when there is no cache manager.
        val adClazz = CYUtil.genericActualTypeArguments0<R>(this::class.java)
        return CoreFactory.getAdCacheManager()?.getAd(
            flowLoadParam.requestPos, flowLoadParam.expectExposePos, flowLoadParam.loadCount,
            adClazz,flowLoadParam.extraParam
        )
    }

    /**
     * Subclasses may override this. The default switches to the main thread before marking the
     * load answered and calling the listener.
     */
    open suspend fun successTo(win: List<R>) {
        ADLog.i(TAG, "successTo,hasReturnAd! win adList:$win")
        //在主线程回调
        withContext(Dispatchers.Main, successToBlock(win))
    }

    /** After each ad source: its ads go into the cache pool when the mode caches. */
    private fun executeCompletedFun(): ExecuteFun<List<IAdEntity>?> = { adSource, results ->
        val ads = results.flatMap { it.result.orEmpty() }
        ADLog.i(TAG, "executeCompleted adSource:$adSource, ads:${ads.size}")
        if (ads.isNotEmpty() && flowLoadParam.loadMode.isPutCache) {
            // The boolean result is ignored. Ads go into the cache only when ads were fetched and
            // the current mode's isPutCache is set.
            putAdToCache(ads)
        }
    }

    /** After the whole flow: report it, and answer from the cache when the mode returns at last. */
    private fun afterCompletedFun(): AfterExecuteFun<List<IAdEntity>?> = { results ->
        val firstAd = results.firstNotNullOfOrNull { it.result?.firstOrNull() }
        if (firstAd != null) {
            // The first ad from any source counts as the flow response. If no source returned an
            // ad, the flow is reported as NoFill.
            CoreFactory.reporter?.reportAdFlowResp(flowLoadParam, firstAd)
        } else {
            CoreFactory.reporter?.reportAdFlowReqFail(flowLoadParam, CYError.Load.NoFill)
        }
        val timeout = results.any { it.error?.code == CYError.Load.TimeoutNoFill.code }
        if (flowLoadParam.loadMode.isNeedReturnAtLast(flowLoadParam)) {
            // Modes that answer at the end read back from the cache instead of using the fetched
            // list, so the listener gets what the cache now holds.
            val ads = getAdFromCache()?.result
            // Worked order: cached ads win. An ad that was fetched but is not in the cache gives
            // FillButCacheNull. Otherwise a timeout in any source gives TimeoutNoFillAndCacheNull,
            // and anything else gives NoFillAndCacheNull.
            when {
                !ads.isNullOrEmpty() -> successTo(ads)
                firstAd != null -> failFun(CYError.Load.FillButCacheNull)
                timeout -> failFun(CYError.Load.TimeoutNoFillAndCacheNull)
                else -> failFun(CYError.Load.NoFillAndCacheNull)
            }
        } else if (flowLoadParam.loadMode == LoadMode.LoadToCache && !flowLoadParam.hasReturnAd) {
            // A preload answers once its flow ends: the fetched ads (they stay in the cache) or
            // the error, as the app's preload listeners expect.
            @Suppress("UNCHECKED_CAST")
            val fetched = results.flatMap { it.result.orEmpty() } as List<R>
            // A preload that has not yet answered returns all fetched ads, which also stay in the
            // cache. With nothing fetched it fails, with TimeoutNoFill if any source timed out and
            // NoFill otherwise.
            when {
                fetched.isNotEmpty() -> successTo(fetched)
                timeout -> failFun(CYError.Load.TimeoutNoFill)
                else -> failFun(CYError.Load.NoFill)
            }
        } else if (flowLoadParam.loadMode != LoadMode.LoadToCache && !flowLoadParam.hasReturnAd) {
            // Any other mode that never answered ends with the error from checkReturnAtLast, or
            // LoadToReturnModeNoFill when that check is absent or returns null.
            failFun(flowLoadParam.checkReturnAtLast?.isCanReturn() ?: CYError.Load.LoadToReturnModeNoFill)
        }
    }

    /** Marks the flow answered and hands [win] to the listener. */
    private fun successToBlock(win: List<R>): suspend CoroutineScope.() -> Unit = {
        flowLoadParam.hasReturnAd = true
        CoreFactory.reporter?.reportAdSlotResp(flowLoadParam, win.firstOrNull())
        try {
            // hasReturnAd is set before the listener runs, and an exception thrown by the listener
            // is only logged, so it does not break the load flow.
            loadListener.onAdFetched(win)
        } catch (e: Throwable) {
            ADLog.e(TAG, "successTo listener failed", e)
        }
    }

    /**
     * Installs the default cache writer, which putAdToCache reads. validateAndInitBidding calls
     * this before storing the param.
     */
    override fun onPreLoad(flowLoadParam: FlowLoadParam) {
        //设置广告入缓存的方法
        flowLoadParam.putAdToCacheFun = putToCacheFun
    }

    /**
     * The default writer stores entities under the flow's requestPos and returns false when there
     * is no cache manager.
     */
    companion object {
        /**
         * 默认的广告入缓存实现
         * */
        val putToCacheFun: ((IFlowLoadParam, List<IAdEntity>) -> Boolean)? = { flowLoadParam, entities ->
            CoreFactory.getAdCacheManager()?.putAd(flowLoadParam.requestPos, entities) ?: false
        }
    }
}
