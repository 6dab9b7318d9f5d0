/*
 * Chooses which cached rewarded ad to show when two platforms, MAX and AdMob, compete, using one
 * shared BiddingState that init creates or updates in place. Preloads fill each platform's cache
 * through a fetcher, and loadWithTimeout waits for the fetcher's callback with a timeout. Each
 * loaded ad gets the current round's bid request ID and the current ad_get_ecpm value before it is
 * put into the ad cache. At display time getDisplayWinner reads both caches, refreshes or drops
 * expired ads, and then either outputs the only ad or compares eCPMs in executeDisplayBidding. The
 * completion handlers remove the used ad and start or defer reloads. Most entry points need init
 * to have produced a state first; without one they return null, a failure, or the winner
 * unchanged.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.bean.strategy.pos.AdmobEcpmType
import com.cy.common.base.bean.strategy.pos.BiddingAdConfig
import com.cy.common.base.bean.strategy.pos.BiddingStrategy
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.reward.IDeferredReloadReward
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.common.base.util.RewardBiddingLog
import com.cy.library.logger.ADLog
import com.cy.library.util.UniqueID
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import kotlin.coroutines.resume
import kotlin.math.roundToLong
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 激励视频竞价管理器：单例。
 *
 * - MAX / AdMob 各自独立预加载并缓存（[preloadPlatform]）。
 * - 展示时读取双方缓存：仅一方可用则直接输出；双方可用则按 eCPM 竞价，
 *   AdMob eCPM 获取失败时沿用上轮 eCPM，无上轮 eCPM 时优先输出 AdMob。
 * - 缓存过期时先尝试刷新，刷新后仍过期则移除。
 * - 一方连续竞价失败达到 maxFailLimit 后，下一次直接输出该方。
 * - MAX 展示后通过 deferReload 延迟补充 MAX 缓存。
 */
internal object RewardBiddingManager {
    private const val TAG = "RewardBiddingManager"
    /**
     * Poll step, in milliseconds, for both the cache-miss polling loop and the wait for an
     * expired-ad refresh to finish.
     */
    private const val DISPLAY_REALTIME_POLL_INTERVAL_MS = 50L
    /**
     * Upper bound, in milliseconds, for the default cache-miss wait and for the refresh wait in
     * getDisplayWinner.
     */
    private const val DISPLAY_REALTIME_REQUEST_TIMEOUT_MS = 10_000L

    /** 竞价请求 ID 的 requestExtraParam key，贯穿竞价全流程 */
    const val EXTRA_BID_REQ_ID = "bid_reqid"
    /**
     * Report-extra flag set to true by lockWinnerBidReqId. isBidReqIdLocked treats an ad as locked
     * when this value equals true or when the ad has already been shown.
     */
    private const val EXTRA_BID_REQ_ID_LOCKED = "_reward_bid_reqid_locked"
    /**
     * Only read when logging a skipped locked ad. It is preferred over the plain bid_reqid value
     * when present.
     */
    private const val EXTRA_EXPOSED_BID_REQ_ID = "_reward_exposed_bid_reqid"

    /** AdMob 竞价层的最终 eCPM 获取结果，Fail 携带失败原因。 */
    sealed class AdmobBidEcpmResult {
        /**
         * source is one of "real", "estimate" or "estimate_fallback", as set by
         * resolveAdmobBidEcpm.
         */
        data class Success(val ecpm: Double, val source: String) : AdmobBidEcpmResult()
        data class Fail(val reason: String) : AdmobBidEcpmResult()
    }

    /**
     * Raw outcome of the estimated-eCPM request. Fail keeps the response code and message, and
     * Timeout means the request did not finish within the bidding timeout.
     */
    sealed class AdmobEcpmResult {
        data class Success(val ecpm: Double) : AdmobEcpmResult()
        data class Fail(val code: Int, val msg: String?) : AdmobEcpmResult()
        data object Timeout : AdmobEcpmResult()
    }

    /**
     * Success is also returned when a MAX preload is skipped because a deferred reload is pending,
     * so Success does not always mean a new ad was cached.
     */
    sealed class PreloadResult {
        data object Success : PreloadResult()
        data class Fail(val error: CYError) : PreloadResult()
    }

    /**
     * Delivered through the finishLoad callback. ecpm is the MAX ad's price rounded to four
     * decimals at load time.
     */
    sealed class MaxLoadResult {
        data class Success(val ad: IRewardEntity, val ecpm: Double) : MaxLoadResult()
        data class Fail(val error: CYError) : MaxLoadResult()
    }

    /**
     * AdMob carries no eCPM here; its eCPM is only resolved when a bid happens.
     */
    sealed class AdmobLoadResult {
        data class Success(val ad: IRewardEntity) : AdmobLoadResult()
        data class Fail(val error: CYError) : AdmobLoadResult()
    }

    /**
     * Gson target for the estimated-eCPM response body. Because every parameter has a default,
     * Kotlin generates a no-argument constructor for this class.
     */
    private data class EcpmResponse(
        @SerializedName("ecpm")
        val ecpm: Double = 0.0
    )

    /**
     * Pairs the suspend callbacks that are handed to the fetcher as onAdFetched and onAdFail.
     */
    private data class RewardLoadCallbacks(
        val onFetched: suspend (List<IRewardEntity>) -> Unit,
        val onFail: suspend (CYError) -> Unit
    )

    data class BiddingState(
        var maxAdConfig: BiddingAdConfig?,
        var admobAdConfig: BiddingAdConfig?,
        var biddingTimeout: Long,
        var maxFailLimit: Int,
        var admobEcpmType: String,
        @Volatile var currentBidReqId: String? = null,
        @Volatile var pendingNextRoundBidReqId: Boolean = false,
        /** MAX 竞价层 eCPM */
        var maxEcpm: Double = 0.0,
        /** AdMob 竞价层 eCPM */
        var admobEcpm: Double = 0.0,
        /** AdMob 参与竞价时获取到的 eCPM，同步写入 flow 与广告的 ad_get_ecpm */
        var adGetEcpm: Double? = null,
        /** 上一轮竞价的 AdMob ecpm */
        var lastAdmobEcpm: Double? = null,
        /** MAX 连续失败次数 */
        var maxBiddingLossCount: Int = 0,
        /** AdMob 连续失败次数 */
        var admobBiddingLossCount: Int = 0,
        /** 竞价轮次计数，达到 maxFailLimit 后归零 */
        var bidRoundCount: Int = 0,
        @Volatile var maxLoading: Boolean = false,
        @Volatile var maxDeferredReloadPending: Boolean = false,
        @Volatile var admobLoading: Boolean = false,
        /** 最近一次缓存补充失败（任意原因 / 超时 / 不可用） */
        @Volatile var maxLoadFailed: Boolean = false,
        @Volatile var admobLoadFailed: Boolean = false
    ) {
        /**
         * A platform counts as configured only when its config exists and its adId is not blank. A
         * null config or an ID of spaces both give false.
         */
        val hasMaxConfig: Boolean get() = maxAdConfig?.adId?.isNotBlank() == true
        val hasAdmobConfig: Boolean get() = admobAdConfig?.adId?.isNotBlank() == true
        /** eCPM 获取方式是否为真实 eCPM */
        val useAdmobRealEcpm: Boolean get() = AdmobEcpmType.isReal(admobEcpmType)
        /** 实时读取 RewardBiddingHelper 中的缓存状态 */
        val hasMaxAd: Boolean get() = RewardBiddingHelper.getCachedRewardAd(SDK.MAX.platform) != null
        val hasAdmobAd: Boolean get() = RewardBiddingHelper.getCachedRewardAd(SDK.AdMob.platform) != null
    }

    /**
     * Stays null until an init call finds at least one platform config. Nothing in this object
     * sets it back to null.
     */
    private var biddingState: BiddingState? = null

    // ════════════════════════════════════════════════════
    // 初始化
    // ════════════════════════════════════════════════════

    @Synchronized
    fun init(strategy: BiddingStrategy): BiddingState? {
        // Defaults apply when the strategy leaves a value unset. For example, a missing
        // maxFailCount gives 2, so a side is forced to win after losing two bids in a row.
        val maxConfig = RewardBiddingHelper.findRewardAdConfig(strategy, SDK.MAX.platform)
        val admobConfig = RewardBiddingHelper.findRewardAdConfig(strategy, SDK.AdMob.platform)
        val timeout = strategy.biddingTimeout ?: 3000L
        val failLimit = strategy.maxFailCount ?: 2
        val ecpmType = strategy.admobEcpmType ?: "estimated_ecpm"

        // Returning here leaves any existing state untouched, so it keeps its previous
        // configuration.
        if (maxConfig == null && admobConfig == null) {
            ADLog.w(TAG, "init: bidding_strategy 中无有效配置")
            return null
        }

        // 已有状态时原地更新配置，并记录配置是否变化
        val existing = biddingState
        if (existing != null) {
            // configChanged only decides which log line is written. Both branches update the
            // fields and return the same instance.
            val configChanged = existing.maxAdConfig != maxConfig
                    || existing.admobAdConfig != admobConfig
                    || existing.biddingTimeout != timeout
                    || existing.maxFailLimit != failLimit
                    || existing.admobEcpmType != ecpmType
            // Updating in place keeps the loss counters, the eCPMs, the current bid request ID and
            // the loading flags from earlier rounds.
            existing.maxAdConfig = maxConfig
            existing.admobAdConfig = admobConfig
            existing.biddingTimeout = timeout
            existing.maxFailLimit = failLimit
            existing.admobEcpmType = ecpmType
            if (configChanged) {
                ADLog.i(
                    TAG, "init: 更新已存在状态, hasMaxConfig=${existing.hasMaxConfig}, " +
                            "hasAdmobConfig=${existing.hasAdmobConfig}, maxFailLimit=${existing.maxFailLimit}, " +
                            "admobEcpmType=${existing.admobEcpmType}"
                )
            } else {
                ADLog.i(
                    TAG, "init: 复用已存在状态, hasMaxConfig=${existing.hasMaxConfig}, " +
                            "hasAdmobConfig=${existing.hasAdmobConfig}, maxFailLimit=${existing.maxFailLimit}, " +
                            "admobEcpmType=${existing.admobEcpmType}"
                )
            }
            return existing
        }

        // A fresh state starts with zero counters, zero eCPMs, no bid request ID and every flag
        // false.
        val state = BiddingState(
            maxAdConfig = maxConfig,
            admobAdConfig = admobConfig,
            biddingTimeout = timeout,
            maxFailLimit = failLimit,
            admobEcpmType = ecpmType
        )
        biddingState = state
        ADLog.i(
            TAG, "init: hasMaxConfig=${state.hasMaxConfig}, hasAdmobConfig=${state.hasAdmobConfig}, " +
                    "maxFailLimit=$failLimit, admobEcpmType=$ecpmType"
        )
        return state
    }

    // ════════════════════════════════════════════════════
    // 竞价请求ID（主动轮换）
    // ════════════════════════════════════════════════════

    /**
     * 每次预加载时由调用方主动触发。
     * - 待开启新轮次 / 当前无 ID → 生成新 ID，并同步到已缓存广告
     * - 否则 → 复用当前轮次 ID
     */
    @Synchronized
    fun rotateBidReqIdForPreload(flowLoadParam: FlowLoadParam): String {
        // The target platform is only used in log output.
        val preloadTarget = resolvePreloadTargetPlatform(flowLoadParam)
        val state = biddingState
        // Without a state, the fallback ID is written to the flow but is not remembered, so the
        // next call creates another one.
        if (state == null) {
            val fallback = UniqueID.createUniqueID()
            flowLoadParam.setRequestExtraParamString(EXTRA_BID_REQ_ID, fallback)
            ADLog.w(TAG, "rotateBidReqIdForPreload: biddingState 为空，生成兜底 bid_reqid=$fallback")
            return fallback
        }
        val previousBidReqId = flowLoadParam.getRequestExtraParamString(EXTRA_BID_REQ_ID)
        val bidReqId: String
        val current = state.currentBidReqId
        // A new round starts when a next round was requested or when no ID exists yet. Otherwise
        // every preload of either platform reuses the same ID until a display round replaces it.
        if (state.pendingNextRoundBidReqId || current.isNullOrBlank()) {
            bidReqId = UniqueID.createUniqueID()
            state.currentBidReqId = bidReqId
            state.pendingNextRoundBidReqId = false
            // Cached ads that are not locked take the new round ID. Ads that were shown or locked
            // as winners keep their own ID.
            syncBidReqIdToCachedAds(bidReqId)
            ADLog.i(TAG, "rotateBidReqIdForPreload: 开启新一轮 bid_reqid=$bidReqId, requestPos=${flowLoadParam.requestPos}, platform=$preloadTarget, previousFlowBidReqId=$previousBidReqId")
        } else {
            bidReqId = current
            ADLog.i(TAG, "rotateBidReqIdForPreload: 复用当前轮次 bid_reqid=$bidReqId, requestPos=${flowLoadParam.requestPos}, platform=$preloadTarget, previousFlowBidReqId=$previousBidReqId")
        }
        attachBidReqIdToFlow(flowLoadParam, bidReqId)
        return bidReqId
    }

    /**
     * 展示时开启新的 display 轮次：生成新 bid_reqid，写入 flowLoadParam 与 biddingState。
     */
    @Synchronized
    fun attachBidReqIdForDisplay(flowLoadParam: FlowLoadParam): String {
        // Always creates a new ID, even with no state. In that case only the flow receives it.
        val state = biddingState
        val previousBidReqId = flowLoadParam.getRequestExtraParamString(EXTRA_BID_REQ_ID)
        val bidReqId = UniqueID.createUniqueID()
        state?.currentBidReqId = bidReqId
        state?.pendingNextRoundBidReqId = false
        ADLog.i(TAG, "attachBidReqIdForDisplay: 开启新的 display 轮次 bid_reqid=$bidReqId, requestPos=${flowLoadParam.requestPos}, previousFlowBidReqId=$previousBidReqId")
        attachBidReqIdToFlow(flowLoadParam, bidReqId)
        state?.currentBidReqId = bidReqId
        return bidReqId
    }

    /**
     * Overwrites any bid_reqid already on the flow.
     */
    private fun attachBidReqIdToFlow(flowLoadParam: FlowLoadParam, bidReqId: String) {
        // 写入 requestExtraParam，后续链路通过 getRequestExtraParamString 读取同一轮次 ID
        flowLoadParam.setRequestExtraParamString(EXTRA_BID_REQ_ID, bidReqId)
        RewardBiddingLog.i(
            TAG,
            "attachBidReqIdToFlow: flowId=${flowLoadParam.flowUniqueId}, flowHash=${System.identityHashCode(flowLoadParam)}, " +
                    "requestPos=${flowLoadParam.requestPos}, bidReqId=$bidReqId"
        )
    }

    /**
     * Builds a separate flow for each internal reload. The extraParam map is copied, so the copy
     * starts with the base flow's bid_reqid and ad_get_ecpm, but later writes to either map do not
     * reach the other. The copy is shallow: map values themselves are shared.
     */
    private fun createInternalReloadFlowLoadParam(baseFlowLoadParam: FlowLoadParam, source: String): FlowLoadParam {
        val newFlowParam = FlowLoadParam(
            requestPos = baseFlowLoadParam.requestPos,
            mainTypes = baseFlowLoadParam.mainTypes,
            contextWR = baseFlowLoadParam.contextWR,
            loadCount = baseFlowLoadParam.loadCount,
            loadMode = baseFlowLoadParam.loadMode,
            flowTimeoutMills = baseFlowLoadParam.flowTimeoutMills,
            adContainer = baseFlowLoadParam.adContainer,
            // 拷贝一份 extraParam，避免多个内部补充 FlowLoadParam 共享同一个 map。
            extraParam = baseFlowLoadParam.extraParam.toMutableMap(),
            extraView = baseFlowLoadParam.extraView,
            expectExposePos = baseFlowLoadParam.expectExposePos,
            enterPos = baseFlowLoadParam.enterPos,
            containerViewWidth = baseFlowLoadParam.containerViewWidth,
            containerViewHeight = baseFlowLoadParam.containerViewHeight,
            isRequestIgnoredActivity = baseFlowLoadParam.isRequestIgnoredActivity,
            requestStrategyCheck = baseFlowLoadParam.requestStrategyCheck,
            checkReturnAtLast = baseFlowLoadParam.checkReturnAtLast
        )
        // 沿用原请求的竞价策略、上报类型与入缓存方法
        newFlowParam.requestStrategyFlow = baseFlowLoadParam.requestStrategyFlow
        // These fields are not constructor parameters, so they are copied after construction.
        newFlowParam.reportType = baseFlowLoadParam.reportType
        newFlowParam.putAdToCacheFun = baseFlowLoadParam.putAdToCacheFun
        ADLog.i(
            TAG,
            "createInternalReloadFlowLoadParam: source=$source, baseFlowId=${baseFlowLoadParam.flowUniqueId}, " +
                    "newFlowId=${newFlowParam.flowUniqueId}, requestPos=${baseFlowLoadParam.requestPos}, " +
                    "loadMode=${baseFlowLoadParam.loadMode}, copiedBidReqId=${newFlowParam.getRequestExtraParamString(EXTRA_BID_REQ_ID)}"
        )
        return newFlowParam
    }

    /**
     * 内部补充加载前确保 flow 上有当前轮次的 bid_reqid。
     * 无竞价策略时临时挂上对应平台的策略，以便轮换时识别目标平台，结束后还原。
     */
    private fun ensureBidReqIdForInternalReload(
        state: BiddingState,
        flowLoadParam: FlowLoadParam,
        platform: String,
        source: String
    ) {
        val previousBidReqId = flowLoadParam.getRequestExtraParamString(EXTRA_BID_REQ_ID)
        // rotateBidReqIdForPreload finds the target platform from the first strategy entry, so a
        // flow without a strategy temporarily gets a single-entry strategy for this platform.
        val originalStrategyFlow = flowLoadParam.requestStrategyFlow
        if (originalStrategyFlow.isNullOrEmpty()) {
            // When there is no config for the platform, or the platform is neither MAX nor AdMob,
            // the method returns without giving the flow any ID. resolveBidReqIdForAd then fills
            // one in later.
            val config = when {
                platform.equals(SDK.MAX.platform, ignoreCase = true) -> state.maxAdConfig
                platform.equals(SDK.AdMob.platform, ignoreCase = true) -> state.admobAdConfig
                else -> null
            } ?: return
            flowLoadParam.requestStrategyFlow = listOf(RewardBiddingHelper.buildRewardRequestStrategy(platform, config))
        }
        // The original strategy list is restored even when it was null, so the temporary strategy
        // only exists for the duration of the rotation.
        val bidReqId = rotateBidReqIdForPreload(flowLoadParam)
        flowLoadParam.requestStrategyFlow = originalStrategyFlow
        ADLog.i(TAG, "ensureBidReqIdForInternalReload: source=$source, platform=$platform, previousBidReqId=$previousBidReqId, bidReqId=$bidReqId")
    }

    /**
     * 为加载完成的广告确定 bid_reqid：优先 flow 上的 ID，其次当前轮次 ID，都没有时生成兜底值。
     */
    private fun resolveBidReqIdForAd(
        state: BiddingState,
        flowLoadParam: FlowLoadParam,
        source: String
    ): String {
        // Lookup order is: the flow's ID, then the round's current ID, then a new one. For
        // example, a flow with no ID while currentBidReqId holds an ID causes that ID to be copied
        // onto the flow and returned.
        val flowBidReqId = flowLoadParam.getRequestExtraParamString(EXTRA_BID_REQ_ID)
        if (!flowBidReqId.isNullOrBlank()) return flowBidReqId

        val currentBidReqId = state.currentBidReqId
        if (!currentBidReqId.isNullOrBlank()) {
            // 补齐 flow 上的 ID，保证下游读取到同一轮次
            attachBidReqIdToFlow(flowLoadParam, currentBidReqId)
            return currentBidReqId
        }

        // The fallback also becomes the round's current ID, so ads loaded later in the same round
        // share it.
        val fallback = UniqueID.createUniqueID()
        state.currentBidReqId = fallback
        attachBidReqIdToFlow(flowLoadParam, fallback)
        ADLog.w(TAG, "resolveBidReqIdForAd: source=$source 无可用 bid_reqid，生成兜底值=$fallback")
        return fallback
    }

    private fun attachBidReqIdToAd(ad: IRewardEntity, bidReqId: String) {
        // 已曝光或已锁定的广告不再覆盖 bid_reqid
        if (isBidReqIdLocked(ad)) {
            val lockedBidReqId = ad.reportExtraParam[EXTRA_EXPOSED_BID_REQ_ID] as? String
                ?: ad.reportExtraParam[EXTRA_BID_REQ_ID] as? String
            ADLog.i(TAG, "attachBidReqIdToAd: skip locked exposed ad, platform=${ad.adPlatform}, keepBidReqId=$lockedBidReqId, newBidReqId=$bidReqId")
            return
        }
        // Writes only the bid_reqid entry and leaves the ad's other report extras as they are.
        ad.updateReportExtraParam(mapOf(EXTRA_BID_REQ_ID to bidReqId))
    }

    private fun attachBidReqIdToLoadedAd(state: BiddingState, flowLoadParam: FlowLoadParam, ad: IRewardEntity, source: String) {
        val bidReqId = resolveBidReqIdForAd(state, flowLoadParam, source)
        attachBidReqIdToAd(ad, bidReqId)
        ADLog.i(TAG, "attachBidReqIdToLoadedAd: source=$source, platform=${ad.adPlatform}, bidReqId=$bidReqId")
    }

    /**
     * Either cache may be empty, and an absent ad is skipped.
     */
    private fun syncBidReqIdToCachedAds(bidReqId: String) {
        RewardBiddingHelper.getCachedRewardAd(SDK.MAX.platform)?.let { attachBidReqIdToAd(it, bidReqId) }
        RewardBiddingHelper.getCachedRewardAd(SDK.AdMob.platform)?.let { attachBidReqIdToAd(it, bidReqId) }
    }

    /**
     * Prefers the MAX ad's ID over the AdMob ad's. Locked ads, absent ads and non-string values
     * are ignored, and the result is null when neither ad qualifies.
     */
    private fun resolveCachedAdBidReqId(): String? {
        val maxAd = RewardBiddingHelper.getCachedRewardAd(SDK.MAX.platform)
            ?.takeUnless { isBidReqIdLocked(it) }
        val maxBidReqId = maxAd?.reportExtraParam?.get(EXTRA_BID_REQ_ID) as? String
        if (maxBidReqId != null) return maxBidReqId

        val admobAd = RewardBiddingHelper.getCachedRewardAd(SDK.AdMob.platform)
            ?.takeUnless { isBidReqIdLocked(it) }
        return admobAd?.reportExtraParam?.get(EXTRA_BID_REQ_ID) as? String
    }

    private fun isBidReqIdLocked(ad: IRewardEntity): Boolean {
        // The flag must equal the Boolean true. Any other stored value leaves the ad unlocked
        // unless it has been shown.
        return ad.hasShown() || ad.reportExtraParam[EXTRA_BID_REQ_ID_LOCKED] == true
    }

    private fun lockWinnerBidReqId(ad: IRewardEntity) {
        // Looks for the ID in report extras first, then in the ad's extraParam, then in its
        // request extras.
        val bidReqId = (ad.reportExtraParam[EXTRA_BID_REQ_ID] as? String)
            ?: (ad.extraParam[EXTRA_BID_REQ_ID] as? String)
            ?: ad.getRequestExtraParamString(EXTRA_BID_REQ_ID)
        // The lock flag is written even when no ID was found. In that case the ad stays locked
        // without a bid_reqid.
        val reportExtra = mutableMapOf<String, Any>(EXTRA_BID_REQ_ID_LOCKED to true)
        if (!bidReqId.isNullOrBlank()) {
            reportExtra[EXTRA_BID_REQ_ID] = bidReqId
        }
        ad.updateReportExtraParam(reportExtra)
        ADLog.i(TAG, "lockWinnerBidReqId: platform=${ad.adPlatform}, bidReqId=$bidReqId")
    }

    private fun resolvePreloadTargetPlatform(flowLoadParam: FlowLoadParam): String? {
        // Returns null when the strategy list is null or empty, or when its first entry has no
        // platform.
        return flowLoadParam.requestStrategyFlow?.firstOrNull()?.adPlatform?.let { SDK.normalizePlatform(it) }
    }

    // ════════════════════════════════════════════════════
    // 预加载 API
    // ════════════════════════════════════════════════════

    /**
     * 按平台预加载广告。
     *
     * - 由上层分别调用（MAX / AdMob 互不依赖）。
     * - MAX 处于 deferred reload pending 时跳过 MAX 预加载。
     * - 同一平台正在加载时，后调用的直接返回失败。
     */
    suspend fun preloadPlatform(
        platform: String,
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope
    ): PreloadResult {
        // Comparisons below also ignore case, so the normalized value only has to match MAX or
        // AdMob in spelling.
        val normalized = SDK.normalizePlatform(platform)
        val state = biddingState
        if (state == null) {
            return PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
        }
        val requestPos = flowLoadParam.requestPos ?: AdMainType.Reward.key
        ADLog.i(TAG, "preloadPlatform: 开始预加载, platform=$platform, normalized=$normalized, requestPos=$requestPos, hasMaxAd=${state.hasMaxAd}, hasAdmobAd=${state.hasAdmobAd}")
        // Branch order matters: a pending deferred MAX reload is checked before a MAX load. A
        // platform without a config, or with an unknown name, fails with RequestStrategyIsNull and
        // loads nothing.
        val result = when {
            normalized.equals(SDK.MAX.platform, ignoreCase = true)
                    && state.hasMaxConfig
                    && state.maxDeferredReloadPending -> {
                ADLog.i(TAG, "preloadPlatform: MAX 处于 deferred reload pending，跳过本次预加载, requestPos=$requestPos")
                PreloadResult.Success
            }
            normalized.equals(SDK.MAX.platform, ignoreCase = true)
                    && state.hasMaxConfig -> {
                loadAndCacheMaxAd(state, flowLoadParam, scope)
            }

            normalized.equals(SDK.AdMob.platform, ignoreCase = true)
                    && state.hasAdmobConfig -> {
                loadAndCacheAdmobAd(state, flowLoadParam, scope)
            }

            else -> {
                ADLog.w(TAG, "preloadPlatform: 跳过预加载, platform=$normalized, hasMaxConfig=${state.hasMaxConfig}, hasAdmobConfig=${state.hasAdmobConfig}, hasMaxAd=${state.hasMaxAd}, hasAdmobAd=${state.hasAdmobAd}")
                PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
            }
        }
        ADLog.i(TAG, "preloadPlatform: 预加载完成, platform=$normalized, hasMaxAd=${state.hasMaxAd}, hasAdmobAd=${state.hasAdmobAd}")
        return result
    }

    // ════════════════════════════════════════════════════
    // MAX 加载 & 缓存
    // ════════════════════════════════════════════════════

    private fun createMaxFetcher(
        requestPos: String,
        config: BiddingAdConfig,
        flowLoadParam: FlowLoadParam
    ): IAdFetcher<List<IRewardEntity>>? {
        // Asks the provider manager for a loader bound to a single-entry MAX strategy. A null
        // result is logged here, and the caller turns it into RequestStrategyIsNull.
        val rewardLoader = SDKProviderManager.getRewardLoader(
            SDK.MAX.platform,
            FetcherLoadParam(flowLoadParam, RewardBiddingHelper.buildRewardRequestStrategy(SDK.MAX.platform, config))
        )
        if (rewardLoader == null) {
            ADLog.e(TAG, "createMaxFetcher: 无法获取 MAX RewardFetcher, requestPos=$requestPos")
        }
        return rewardLoader
    }

    /** @return 加载结果，失败时携带错误原因 */
    private suspend fun loadAndCacheMaxAd(
        state: BiddingState,
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope
    ): PreloadResult {
        // A second caller that arrives while a MAX load runs gets LoadCancelMaxRewardLoading
        // instead of a parallel request. The flag is cleared in finally, so the early returns
        // below also release it.
        if (state.maxLoading) {
            ADLog.w(TAG, "loadAndCacheMaxAd: MAX 正在加载中，跳过重复触发, requestPos=${flowLoadParam.requestPos}")
            return PreloadResult.Fail(CYError.Load.LoadCancelMaxRewardLoading)
        }
        state.maxLoading = true

        return try {
            // The bid request ID is settled before any validation, so even a load that fails right
            // away takes part in the round's ID rotation.
            ensureBidReqIdForInternalReload(state, flowLoadParam, SDK.MAX.platform, "loadAndCacheMaxAd")

            // Reads the config from the shared state, not from the flow, so a newer init takes
            // effect on the next load.
            val maxConfig = state.maxAdConfig
            if (maxConfig == null) {
                return PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
            }

            val requestPos = flowLoadParam.requestPos ?: AdMainType.Reward.key
            ADLog.i(TAG, "loadAndCacheMaxAd: 开始加载 MAX 广告, adId=${maxConfig.adId}, requestPos=$requestPos")
            if (maxConfig.adId.isBlank()) {
                ADLog.e(TAG, "loadAndCacheMaxAd: MAX adId 为空, 跳过加载, requestPos=$requestPos")
                return PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
            }

            val fetcher = createMaxFetcher(requestPos, maxConfig, flowLoadParam)
                ?: return PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
            // Each platform has its own wait limit, taken from its config through the helper.
            val platformTimeoutMs = RewardBiddingHelper.resolvePlatformLoadTimeout(maxConfig)
            // 加载开始后替换为 loadWithTimeout 提供的结束回调
            var finishLoad: (MaxLoadResult) -> Boolean = { false }
            // On success the ad's price becomes maxEcpm, rounded to four decimals, and the
            // deferred-reload and failure flags are cleared. The ad then gets the round's bid ID
            // and the current ad_get_ecpm and goes into the ad cache before the result is sent.
            // Only the first MAX ad in the list is used.
            val maxLoadCallbacks = RewardLoadCallbacks(
                onFetched = { list ->
                    val success = list.any { it.adPlatform.equals(SDK.MAX.platform, ignoreCase = true) }
                    if (!success) {
                        // An empty list, or a list without a MAX entry, counts as a failure with
                        // LoadCancelNoMaxRewardAds.
                        val platforms = list.map { it.adPlatform }
                        ADLog.w(TAG, "loadAndCacheMaxAd: 回调结果中无 MAX, requestPos=$requestPos, platforms=$platforms")
                        state.maxLoadFailed = true
                        finishLoad(MaxLoadResult.Fail(CYError.Load.LoadCancelNoMaxRewardAds))
                        return@RewardLoadCallbacks
                    }
                    val maxAd = list.first { it.adPlatform.equals(SDK.MAX.platform, ignoreCase = true) }
                    ADLog.i(TAG, "loadAndCacheMaxAd: MAX 广告加载成功, eCPM=${maxAd.price}, requestPos=$requestPos")
                    state.maxDeferredReloadPending = false
                    // 缓存补充成功：清除失败标记
                    state.maxLoadFailed = false
                    state.maxEcpm = roundEcpm(maxAd.price)
                    attachBidReqIdToLoadedAd(state, flowLoadParam, maxAd, "loadAndCacheMaxAd")
                    attachAdGetEcpmToFlow(flowLoadParam, state.adGetEcpm)
                    attachAdGetEcpmToAd(maxAd, state.adGetEcpm)
                    CoreFactory.putToAdCache(flowLoadParam.requestPos, maxAd)
                    finishLoad(MaxLoadResult.Success(maxAd, state.maxEcpm))
                },
                onFail = { error ->
                    ADLog.w(TAG, "loadAndCacheMaxAd: MAX 广告加载失败, err=$error, requestPos=$requestPos")
                    finishLoad(MaxLoadResult.Fail(error))
                }
            )
            // startLoad installs the finish callback before the fetch is launched. If no callback
            // arrives within platformTimeoutMs, the result is TimeoutNoFill.
            val result = loadWithTimeout<MaxLoadResult>(
                timeoutMs = platformTimeoutMs,
                onTimeout = {
                    ADLog.w(TAG, "loadAndCacheMaxAd: 等待 MAX 回调超时, requestPos=$requestPos, timeout=$platformTimeoutMs")
                    MaxLoadResult.Fail(CYError.Load.TimeoutNoFill.plusMsg("MAX callback timeout"))
                },
                startLoad = { finish ->
                    finishLoad = finish
                    scope.launch {
                        // The fetch runs in its own coroutine on the caller's scope, so
                        // loadWithTimeout can suspend while it runs, and ending the wait does not
                        // cancel the fetch.
                        fetcher.loadAd(
                            coroutineScope = scope,
                            onAdFetched = maxLoadCallbacks.onFetched,
                            onAdFail = maxLoadCallbacks.onFail
                        )
                    }
                }
            )
            // A failure or timeout sets maxLoadFailed, which the cache-miss polling loop reads to
            // stop waiting for MAX.
            when (result) {
                is MaxLoadResult.Success -> PreloadResult.Success
                is MaxLoadResult.Fail -> {
                    state.maxLoadFailed = true
                    ADLog.w(TAG, "loadAndCacheMaxAd: MAX 广告加载失败或超时, err=${result.error}, requestPos=$requestPos")
                    PreloadResult.Fail(result.error)
                }
            }
        } finally {
            // Runs on every exit, including early returns and cancellation, so the loading flag
            // cannot stay set.
            state.maxLoading = false
        }
    }

    // ════════════════════════════════════════════════════
    // AdMob 加载 & 缓存
    // ════════════════════════════════════════════════════

    /** 按配置获取 AdMob 竞价 eCPM：配置为真实 eCPM 时优先使用真实值，不可用时回退预估 eCPM。 */
    private suspend fun resolveAdmobBidEcpm(
        state: BiddingState,
        flowLoadParam: FlowLoadParam,
        admobAd: IRewardEntity?,
        admobAdId: String,
        timeoutMs: Long
    ): AdmobBidEcpmResult {
        // Example: in real mode with getRealEcpmBeforeExpose returning 0.0, the real value is
        // rejected because it is not positive. The estimate is then requested, and a successful
        // estimate comes back with source estimate_fallback.
        val useRealEcpm = state.useAdmobRealEcpm
        RewardBiddingLog.i(
            TAG,
            "resolveAdmobBidEcpm: start, useRealEcpm=$useRealEcpm, adId=$admobAdId, admobAdNull=${admobAd == null}, timeoutMs=$timeoutMs"
        )
        if (useRealEcpm) {
            if (admobAd == null) RewardBiddingLog.w(TAG, "resolveAdmobBidEcpm: admobAd is null, 无法读取真实 eCPM")
            // A null ad gives a null raw value, which takes the estimate path.
            val rawEcpm = admobAd?.getRealEcpmBeforeExpose()
            val realEcpm = rawEcpm?.let { roundEcpm(it) }
            RewardBiddingLog.i(TAG, "resolveAdmobBidEcpm: getRealEcpmBeforeExpose finished, raw=$rawEcpm, rounded=$realEcpm")
            if (realEcpm != null && realEcpm > 0) {
                // A positive real eCPM is stored as adGetEcpm and copied onto both the flow and
                // the ad, so later reports carry it.
                updateAdGetEcpm(state, flowLoadParam, admobAd, realEcpm)
                RewardBiddingLog.i(TAG, "resolveAdmobBidEcpm: 使用真实 eCPM, ecpm=${ecpmStr(realEcpm)}")
                return AdmobBidEcpmResult.Success(realEcpm, "real")
            }
            // ad_get_ecpm is cleared whenever the real eCPM is not used, in both real and estimate
            // modes, so a value from an earlier bid is not reported again.
            updateAdGetEcpm(state, flowLoadParam, admobAd, null)
            RewardBiddingLog.w(TAG, "resolveAdmobBidEcpm: 真实 eCPM 不可用，回退预估 eCPM")

        } else {
            updateAdGetEcpm(state, flowLoadParam, admobAd, null)
            RewardBiddingLog.i(TAG, "resolveAdmobBidEcpm: 当前配置使用预估 eCPM")
        }

        // The estimate uses the same bidding timeout. Its value is passed through without
        // rounding, and a response without an ecpm field gives Success with 0.0.
        val estimatedResult = requestAdmobEcpm(admobAdId, timeoutMs)
        return when (estimatedResult) {
            is AdmobEcpmResult.Success -> {
                val source = if (useRealEcpm) "estimate_fallback" else "estimate"
                RewardBiddingLog.i(TAG, "resolveAdmobBidEcpm: 预估 eCPM 获取成功, ecpm=${ecpmStr(estimatedResult.ecpm)}, source=$source")
                AdmobBidEcpmResult.Success(estimatedResult.ecpm, source)
            }
            is AdmobEcpmResult.Fail -> {
                RewardBiddingLog.w(TAG, "resolveAdmobBidEcpm: 预估 eCPM 获取失败, code=${estimatedResult.code}, msg=${estimatedResult.msg}")
                AdmobBidEcpmResult.Fail("estimate_fail(code=${estimatedResult.code}, msg=${estimatedResult.msg})")
            }

            AdmobEcpmResult.Timeout -> {
                RewardBiddingLog.w(TAG, "resolveAdmobBidEcpm: 预估 eCPM 获取超时")
                AdmobBidEcpmResult.Fail("estimate_timeout")
            }
        }
    }

    private fun updateAdGetEcpm(
        state: BiddingState,
        flowLoadParam: FlowLoadParam,
        admobAd: IRewardEntity?,
        adGetEcpm: Double?
    ) {
        // Null, zero or negative values become null, and that null then clears the key from both
        // the flow and the ad.
        state.adGetEcpm = adGetEcpm?.takeIf { it > 0.0 }
        attachAdGetEcpmToFlow(flowLoadParam, state.adGetEcpm)
        attachAdGetEcpmToAd(admobAd, state.adGetEcpm)
    }

    private fun attachAdGetEcpmToFlow(flowLoadParam: FlowLoadParam, adGetEcpm: Double?) {
        if (adGetEcpm != null && adGetEcpm > 0.0) {
            // The key is removed rather than set to zero when there is no positive value.
            flowLoadParam.extraParam["ad_get_ecpm"] = adGetEcpm
        } else {
            flowLoadParam.extraParam.remove("ad_get_ecpm")
        }
    }

    private fun attachAdGetEcpmToAd(ad: IRewardEntity?, adGetEcpm: Double?) {
        ad ?: return
        if (adGetEcpm != null && adGetEcpm > 0.0) {
            ad.updateReportExtraParam(mapOf("ad_get_ecpm" to adGetEcpm))
        } else {
            (ad.reportExtraParam as? MutableMap<String, Any>)?.remove("ad_get_ecpm")
        }
    }

    /**
     * 请求 AdMob 预估 eCPM。
     *
     * @return [AdmobEcpmResult]，超时返回 [AdmobEcpmResult.Timeout]。
     */
    private suspend fun requestAdmobEcpm(adId: String, timeoutMs: Long): AdmobEcpmResult {
        ADLog.i(TAG, "requestAdmobEcpm: 开始请求 AdMob 预估 eCPM, adId=$adId, timeout=$timeoutMs")
        // Returns Success whenever data parses, with 0.0 when the body has no ecpm field. Fail
        // when data is null, parses to null, or is not valid JSON.
        return withTimeoutOrNull(timeoutMs) {
            // This suspend call runs inside the timeout block, so a slow response becomes Timeout.
            val response = CoreFactory.requestAdmobEcpm(adId)
            val ecpm = response.data?.let {
                try {
                    // Only JsonParseException is caught, and Gson's syntax errors are a subclass
                    // of it. Other exceptions from parsing or from the request propagate to the
                    // caller.
                    Gson().fromJson(it, EcpmResponse::class.java)?.ecpm
                } catch (e: JsonParseException) {
                    null
                }
            }
            if (ecpm != null) {
                AdmobEcpmResult.Success(ecpm)
            } else {
                AdmobEcpmResult.Fail(response.code, response.msg)
            }
        } ?: AdmobEcpmResult.Timeout
    }

    /**
     * Same as the MAX fetcher, but bound to a single-entry AdMob strategy.
     */
    private fun createAdmobFetcher(
        requestPos: String,
        config: BiddingAdConfig,
        flowLoadParam: FlowLoadParam
    ): IAdFetcher<List<IRewardEntity>>? {
        val rewardLoader = SDKProviderManager.getRewardLoader(
            SDK.AdMob.platform,
            FetcherLoadParam(flowLoadParam, RewardBiddingHelper.buildRewardRequestStrategy(SDK.AdMob.platform, config))
        )
        if (rewardLoader == null) {
            ADLog.e(TAG, "createAdmobFetcher: 无法获取 AdMob RewardFetcher, requestPos=$requestPos")
        }
        return rewardLoader
    }

    /**
     * @return 加载结果，失败时携带错误原因
     */
    private suspend fun loadAndCacheAdmobAd(
        state: BiddingState,
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope
    ): PreloadResult {
        // Mirrors the MAX loader's guard. A concurrent caller gets LoadCancelAdmobRewardLoading.
        if (state.admobLoading) {
            ADLog.w(TAG, "loadAndCacheAdmobAd: AdMob 正在加载中，跳过重复触发, requestPos=${flowLoadParam.requestPos}")
            return PreloadResult.Fail(CYError.Load.LoadCancelAdmobRewardLoading)
        }
        state.admobLoading = true

        return try {
            // Like MAX, the bid request ID is settled before validation.
            ensureBidReqIdForInternalReload(state, flowLoadParam, SDK.AdMob.platform, "loadAndCacheAdmobAd")

            val admobConfig = state.admobAdConfig
            if (admobConfig == null) {
                return PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
            }

            val requestPos = flowLoadParam.requestPos ?: AdMainType.Reward.key
            ADLog.i(TAG, "loadAndCacheAdmobAd: 开始加载 AdMob 广告, adId=${admobConfig.adId}, requestPos=$requestPos")
            if (admobConfig.adId.isBlank()) {
                ADLog.e(TAG, "loadAndCacheAdmobAd: AdMob adId 为空, 跳过加载, requestPos=$requestPos")
                return PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
            }
            val fetcher = createAdmobFetcher(requestPos, admobConfig, flowLoadParam)
                ?: return PreloadResult.Fail(CYError.Load.RequestStrategyIsNull)
            val platformTimeoutMs = RewardBiddingHelper.resolvePlatformLoadTimeout(admobConfig)
            // 加载开始后替换为 loadWithTimeout 提供的结束回调
            var finishLoad: (AdmobLoadResult) -> Boolean = { false }
            // Unlike the MAX path, success does not set an eCPM and does not touch the
            // deferred-reload flag. It only clears the failure flag, attaches the bid ID and
            // ad_get_ecpm, and caches the first AdMob ad.
            val admobLoadCallbacks = RewardLoadCallbacks(
                onFetched = { list ->
                    val success = list.any { it.adPlatform.equals(SDK.AdMob.platform, ignoreCase = true) }
                    if (!success) {
                        // An empty list, or a list without an AdMob entry, fails with
                        // LoadCancelNoAdmobRewardAds.
                        val platforms = list.map { it.adPlatform }
                        ADLog.w(TAG, "loadAndCacheAdmobAd: 回调结果中无 AdMob, requestPos=$requestPos, platforms=$platforms")
                        state.admobLoadFailed = true
                        finishLoad(AdmobLoadResult.Fail(CYError.Load.LoadCancelNoAdmobRewardAds))
                        return@RewardLoadCallbacks
                    }
                    val admobAd = list.first { it.adPlatform.equals(SDK.AdMob.platform, ignoreCase = true) }
                    ADLog.i(TAG, "loadAndCacheAdmobAd: AdMob 广告加载成功, requestPos=$requestPos")
                    // 缓存补充成功：清除失败标记
                    state.admobLoadFailed = false
                    attachBidReqIdToLoadedAd(state, flowLoadParam, admobAd, "loadAndCacheAdmobAd")
                    attachAdGetEcpmToFlow(flowLoadParam, state.adGetEcpm)
                    attachAdGetEcpmToAd(admobAd, state.adGetEcpm)
                    CoreFactory.putToAdCache(flowLoadParam.requestPos, admobAd)
                    finishLoad(AdmobLoadResult.Success(admobAd))
                },
                onFail = { error ->
                    ADLog.w(TAG, "loadAndCacheAdmobAd: AdMob 广告加载失败, err=$error, requestPos=$requestPos")
                    finishLoad(AdmobLoadResult.Fail(error))
                }
            )
            // A timeout gives TimeoutNoFill, and the fetch keeps running in its own coroutine.
            val result = loadWithTimeout<AdmobLoadResult>(
                timeoutMs = platformTimeoutMs,
                onTimeout = {
                    ADLog.w(TAG, "loadAndCacheAdmobAd: 等待 AdMob 回调超时, requestPos=$requestPos, timeout=$platformTimeoutMs")
                    AdmobLoadResult.Fail(CYError.Load.TimeoutNoFill.plusMsg("AdMob callback timeout"))
                },
                startLoad = { finish ->
                    finishLoad = finish
                    scope.launch {
                        fetcher.loadAd(
                            coroutineScope = scope,
                            onAdFetched = admobLoadCallbacks.onFetched,
                            onAdFail = admobLoadCallbacks.onFail
                        )
                    }
                }
            )
            when (result) {
                is AdmobLoadResult.Success -> PreloadResult.Success
                is AdmobLoadResult.Fail -> {
                    // Lets the cache-miss polling loop see that AdMob has finished without an ad.
                    state.admobLoadFailed = true
                    ADLog.w(TAG, "loadAndCacheAdmobAd: AdMob 广告加载失败或超时, err=${result.error}, requestPos=$requestPos")
                    PreloadResult.Fail(result.error)
                }
            }
        } finally {
            // Always clears the loading flag, including on early returns and cancellation.
            state.admobLoading = false
        }
    }

    // ════════════════════════════════════════════════════
    // 竞价
    // ════════════════════════════════════════════════════

    /** 连续失败达到 maxFailLimit 的一方直接胜出。
     *  @return 强制胜出方，null 表示无需强制 */
    private fun forceShowWinnerIfNeeded(state: BiddingState, maxAd: IRewardEntity?, admobAd: IRewardEntity?): IRewardEntity? {
        // MAX is checked first, so when both sides are at the limit MAX is forced and AdMob's
        // count stays as it was. Example: with maxFailLimit 2 and maxBiddingLossCount 2, MAX wins
        // without an eCPM comparison and its count drops to 0.
        if (state.maxBiddingLossCount >= state.maxFailLimit && maxAd != null) {
            ADLog.i(TAG, "forceShowWinnerIfNeeded: MAX 连续失败${state.maxBiddingLossCount}次，N+1 次直接展示 MAX")
            state.maxBiddingLossCount = 0
            return buildWinnerEntity(maxAd, state, forced = true)
        }
        if (state.admobBiddingLossCount >= state.maxFailLimit && admobAd != null) {
            ADLog.i(TAG, "forceShowWinnerIfNeeded: AdMob 连续失败${state.admobBiddingLossCount}次，N+1 次直接展示 AdMob")
            state.admobBiddingLossCount = 0
            return buildWinnerEntity(admobAd, state, forced = true)
        }
        return null
    }

    /** 执行单次展示竞价。
     *
     *  比较 MAX 竞价 eCPM 与 AdMob 竞价 eCPM；AdMob eCPM 获取失败时沿用上轮 eCPM，
     *  无上轮 eCPM 时直接输出 AdMob。
     *
     *  @return 胜出广告 */
    private suspend fun executeDisplayBidding(
        state: BiddingState,
        maxAd: IRewardEntity,
        admobAd: IRewardEntity,
        flowLoadParam: FlowLoadParam
    ): IRewardEntity {
        // The round counter goes up before anything else, so the winner's bidTimes includes this
        // round.
        state.bidRoundCount += 1

        // 连续失败达到 maxFailLimit 的一方直接展示
        forceShowWinnerIfNeeded(state, maxAd, admobAd)?.let { forcedWinner ->
            reportBidSelected(flowLoadParam, state, forcedWinner, state.maxEcpm, state.admobEcpm)
            // A forced win fetches no AdMob eCPM and reports the eCPMs already held in the state.
            resetRoundIfNeeded(state)
            return forcedWinner
        }

        // Without an AdMob ad ID, the result is a failure with no request sent, and the last-eCPM
        // fallback below applies.
        val admobAdId = state.admobAdConfig?.adId
        val admobAdResult = if (admobAdId == null) {
            AdmobBidEcpmResult.Fail("admob_config_missing")
        } else resolveAdmobBidEcpm(
            state = state,
            flowLoadParam = flowLoadParam,
            admobAd = admobAd,
            admobAdId = admobAdId,
            timeoutMs = state.biddingTimeout
        )

        // maxEcpm is the rounded price saved when the MAX ad loaded, or 0.0 if a completion
        // handler has reset it since.
        val maxEcpmWinner = state.maxEcpm
        val finalWinner: IRewardEntity

        when (admobAdResult) {
            is AdmobBidEcpmResult.Success -> {
                val admobWinningEcpm = admobAdResult.ecpm
                // A successful value becomes the fallback for the next bid, when the eCPM request
                // fails.
                state.lastAdmobEcpm = admobWinningEcpm // 记录为下一轮兜底
                state.admobEcpm = admobWinningEcpm

                // Example: MAX at 1.2 and AdMob at 0.8 gives MAX the win; MAX's loss count resets
                // to 0 and AdMob's rises by 1. Only a strictly higher eCPM wins, and equal values
                // are decided by a coin flip that updates the counts the same way.
                val selected = when {
                    maxEcpmWinner > admobWinningEcpm -> {
                        ADLog.i(TAG, "executeDisplayBidding: MAX 获胜, maxEcpm=${ecpmStr(maxEcpmWinner)} > admobEcpm=${ecpmStr(admobWinningEcpm)}")
                        state.maxBiddingLossCount = 0
                        state.admobBiddingLossCount += 1
                        maxAd
                    }
                    admobWinningEcpm > maxEcpmWinner -> {
                        ADLog.i(TAG, "executeDisplayBidding: AdMob 获胜, admobEcpm=${ecpmStr(admobWinningEcpm)} > maxEcpm=${ecpmStr(maxEcpmWinner)}")
                        state.admobBiddingLossCount = 0
                        state.maxBiddingLossCount += 1
                        admobAd
                    }
                    else -> {
                        val maxWins = Random.nextBoolean()
                        if (maxWins) {
                            ADLog.i(TAG, "executeDisplayBidding: eCPM 相等, 随机选择 MAX, maxEcpm==admobEcpm=${ecpmStr(admobWinningEcpm)}")
                            state.maxBiddingLossCount = 0; state.admobBiddingLossCount += 1
                            maxAd
                        } else {
                            ADLog.i(TAG, "executeDisplayBidding: eCPM 相等, 随机选择 AdMob, admobEcpm==maxEcpm=${ecpmStr(admobWinningEcpm)}")
                            state.admobBiddingLossCount = 0; state.maxBiddingLossCount += 1
                            admobAd
                        }
                    }
                }
                // The losing ad still holds the flow's ID, so both ads are reported under the same
                // round.
                syncLoserBidReqIdAfterSelection(selected, maxAd, admobAd, flowLoadParam)
                // Must come after the loss counts change and before the report, because
                // reportBidSelected reads winner.bidEcpm and winner.isForced, which are set here.
                finalWinner = buildWinnerEntity(selected, state, forced = false)
                reportBidSelected(flowLoadParam, state, finalWinner, maxEcpmWinner, admobWinningEcpm)
            }
            is AdmobBidEcpmResult.Fail -> {
                // Example: the estimate times out, the last AdMob eCPM was 1.5 and MAX is at 1.0,
                // so AdMob wins using 1.5 for the comparison.
                val lastEcpm = state.lastAdmobEcpm
                if (lastEcpm != null) {
                    ADLog.w(TAG, "executeDisplayBidding: eCPM 获取失败, 沿用上轮 ecpm=${ecpmStr(lastEcpm)}")
                    val admobWinningEcpm = lastEcpm

                    // Storing the last value here makes buildWinnerEntity use it as AdMob's
                    // bidEcpm.
                    state.admobEcpm = admobWinningEcpm // admobEcpm 同步为上轮 ecpm

                    // The same comparison and loss counting as in the success branch, but against
                    // the previous round's AdMob eCPM.
                    val selected = when {
                        maxEcpmWinner > admobWinningEcpm -> {
                            ADLog.i(
                                TAG,
                                "executeDisplayBidding: MAX 获胜, maxEcpm=${ecpmStr(maxEcpmWinner)} > lastAdmobEcpm=${ecpmStr(admobWinningEcpm)}"
                            )
                            state.maxBiddingLossCount = 0
                            state.admobBiddingLossCount += 1
                            maxAd
                        }
                        admobWinningEcpm > maxEcpmWinner -> {
                            ADLog.i(
                                TAG,
                                "executeDisplayBidding: AdMob 获胜, lastAdmobEcpm=${ecpmStr(admobWinningEcpm)} > maxEcpm=${ecpmStr(maxEcpmWinner)}"
                            )
                            state.admobBiddingLossCount = 0
                            state.maxBiddingLossCount += 1
                            admobAd
                        }
                        else -> {
                            val maxWins = Random.nextBoolean()
                            if (maxWins) {
                                ADLog.i(
                                    TAG,
                                    "executeDisplayBidding: eCPM 相等, 随机选择 MAX, maxEcpm==lastAdmobEcpm=${ecpmStr(admobWinningEcpm)}"
                                )
                                state.maxBiddingLossCount = 0
                                state.admobBiddingLossCount += 1
                                maxAd
                            } else {
                                ADLog.i(
                                    TAG,
                                    "executeDisplayBidding: eCPM 相等, 随机选择 AdMob, lastAdmobEcpm==maxEcpm=${ecpmStr(admobWinningEcpm)}"
                                )
                                state.admobBiddingLossCount = 0
                                state.maxBiddingLossCount += 1
                                admobAd
                            }
                        }
                    }
                    syncLoserBidReqIdAfterSelection(selected, maxAd, admobAd, flowLoadParam)
                    finalWinner = buildWinnerEntity(selected, state, forced = false)
                    reportBidSelected(flowLoadParam, state, finalWinner, maxEcpmWinner, admobWinningEcpm)
                } else {
                    // 无上轮 ecpm → 双方都有缓存，兜底选 AdMob
                    ADLog.w(TAG, "executeDisplayBidding: eCPM 获取失败且无上轮 ecpm，双方都有缓存，优先出 AdMob, result=$admobAdResult")
                    // 未形成双方 eCPM 比较时，上报一条竞价失败事件
                    CoreFactory.reporter?.reportBidFail(
                        flowLoadParam.getRequestExtraParamString(EXTRA_BID_REQ_ID) ?: state.currentBidReqId,
                        state.adGetEcpm,
                        flowLoadParam.flowUniqueId,
                        "AdMob eCPM failed, no last ecpm, fallback to AdMob, result=$admobAdResult"
                    )
                    // In this fallback the loss counts do not change, reportBidSelected is not
                    // called, and the loser's ID is not synced; only a bid-fail event is reported.
                    finalWinner = buildWinnerEntity(admobAd, state, forced = false)
                }
            }
        }

        // Every non-forced path ends here, so the round counter cycles from 1 to maxFailLimit.
        resetRoundIfNeeded(state)

        return finalWinner
    }

    /**
     * Changes the given ad in place and returns the same instance. It fills in a missing bid_reqid
     * from the round, then locks it, then writes the bid fields.
     */
    private fun buildWinnerEntity(ad: IRewardEntity, state: BiddingState, forced: Boolean): IRewardEntity {
        val bidReqId = ad.reportExtraParam[EXTRA_BID_REQ_ID] as? String
        if (bidReqId.isNullOrBlank()) {
            // A shown ad does not take the round ID even here, because attachBidReqIdToAd skips
            // locked ads.
            state.currentBidReqId?.takeIf { it.isNotBlank() }?.let { attachBidReqIdToAd(ad, it) }
        }
        // 锁定胜出广告的 bid_reqid，后续补充加载不再覆盖
        lockWinnerBidReqId(ad)
        return ad.apply {
            bidType = "bid"
            bidTimes = state.bidRoundCount
            isForced = forced
            // Example: a MAX winner with maxEcpm 1.23456 gets bidEcpm 1.2346. Ads from any other
            // platform use their own rounded price.
            bidEcpm = when {
                adPlatform.equals(SDK.MAX.platform, ignoreCase = true) -> roundEcpm(state.maxEcpm)
                adPlatform.equals(SDK.AdMob.platform, ignoreCase = true) -> roundEcpm(state.admobEcpm)
                else -> roundEcpm(price)
            }
        }
    }

    private fun syncLoserBidReqIdAfterSelection(
        winner: IRewardEntity,
        maxAd: IRewardEntity,
        admobAd: IRewardEntity,
        flowLoadParam: FlowLoadParam
    ) {
        // Does nothing when the flow has no ID or the winner's platform is neither MAX nor AdMob.
        // A loser that is already locked keeps its ID.
        val bidReqId = flowLoadParam.getRequestExtraParamString(EXTRA_BID_REQ_ID) ?: return
        val loser = when {
            winner.adPlatform.equals(SDK.MAX.platform, ignoreCase = true) -> admobAd
            winner.adPlatform.equals(SDK.AdMob.platform, ignoreCase = true) -> maxAd
            else -> null
        } ?: return
        attachBidReqIdToAd(loser, bidReqId)
        ADLog.i(TAG, "syncLoserBidReqIdAfterSelection: winner=${winner.adPlatform}, loser=${loser.adPlatform}, bidReqId=$bidReqId")
    }

    private fun resetRoundIfNeeded(state: BiddingState) {
        // 轮次达到 maxFailLimit 后归零
        if (state.bidRoundCount >= state.maxFailLimit) {
            ADLog.i(TAG, "resetRoundIfNeeded: 轮次达到上限maxFailLimit=${state.maxFailLimit}，归零重新循环")
            state.bidRoundCount = 0
        }
    }

    /**
     * AdMob 胜出并展示后的二轮比价：决定是否补充 AdMob 缓存。
     * @return true 表示需要补充 AdMob
     */
    private suspend fun shouldReloadAdmobAfterBiddingWin(
        state: BiddingState,
        admobWinner: IRewardEntity,
        flowLoadParam: FlowLoadParam
    ): Boolean {
        // No AdMob config means no reload. No cached MAX means AdMob is reloaded with no
        // comparison and no eCPM request.
        if (!state.hasAdmobConfig) {
            ADLog.w(TAG, "shouldReloadAdmobAfterBiddingWin: 未配置 AdMob，跳过补充")
            return false
        }
        if (!state.hasMaxAd) {
            ADLog.i(TAG, "shouldReloadAdmobAfterBiddingWin: 缓存中无 MAX，直接补充 AdMob")
            return true
        }
        // The second comparison counts as a round, so it raises the counter that the next bid's
        // bidTimes builds on.
        state.bidRoundCount += 1
        val maxEcpm = state.maxEcpm
        // The eCPM is resolved against the reload flow, so any ad_get_ecpm found here is carried
        // into the AdMob load that may follow. In real mode it reads the real eCPM of the ad that
        // was just shown.
        val admobResult = resolveAdmobBidEcpm(
            state = state,
            flowLoadParam = flowLoadParam,
            admobAd = admobWinner,
            admobAdId = state.admobAdConfig!!.adId,
            timeoutMs = state.biddingTimeout
        )
        // Example: AdMob at 2.0 against MAX at 1.5 means reload. A failed eCPM request skips the
        // reload and does not use lastAdmobEcpm.
        if (admobResult is AdmobBidEcpmResult.Success) {
            state.lastAdmobEcpm = admobResult.ecpm
            state.admobEcpm = admobResult.ecpm
            val admobEcpm = admobResult.ecpm
            return when {
                admobEcpm > maxEcpm -> {
                    ADLog.i(TAG, "shouldReloadAdmobAfterBiddingWin: AdMob 二轮竞价获胜, admobEcpm=${ecpmStr(admobEcpm)} > maxEcpm=${ecpmStr(maxEcpm)}")
                    true
                }
                maxEcpm > admobEcpm -> {
                    ADLog.i(TAG, "shouldReloadAdmobAfterBiddingWin: MAX 二轮竞价获胜, maxEcpm=${ecpmStr(maxEcpm)} > admobEcpm=${ecpmStr(admobEcpm)}")
                    false
                }
                else -> {
                    // On a tie, a coin flip decides whether AdMob is reloaded.
                    val admobWins = Random.nextBoolean()
                    ADLog.i(
                        TAG,
                        if (admobWins) "shouldReloadAdmobAfterBiddingWin: 二轮竞价 eCPM 相等，随机判定 AdMob 获胜"
                        else "shouldReloadAdmobAfterBiddingWin: 二轮竞价 eCPM 相等，随机判定 MAX 获胜"
                    )
                    admobWins
                }
            }
        }
        ADLog.w(TAG, "shouldReloadAdmobAfterBiddingWin: 获取 AdMob 二轮 eCPM 失败，跳过补充 AdMob, result=$admobResult")
        return false
    }

    /**
     * 无需竞价、直接输出后：移除已用缓存并补充缓存。
     * MAX 输出时由 deferReload 延迟补充 MAX；AdMob 有配置时总是补充。
     */
    fun onDisplayDirectOutputComplete(
        winner: IRewardEntity,
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope
    ): IRewardEntity {
        // Without a state the winner is returned unchanged, with no cache removal and no reload.
        val state = biddingState ?: return winner
        ADLog.i(TAG, "onDisplayDirectOutputComplete: platform=${winner.adPlatform}")
        // A failed removal is only logged; the output continues.
        if (!RewardBiddingHelper.removeCachedRewardAd(winner)) {
            ADLog.w(TAG, "onDisplayDirectOutputComplete: 从竞价缓存池移除失败, platform=${winner.adPlatform}")
        }
        logDisplayRoundComplete(state, "onDisplayDirectOutputComplete", winner)
        val isMaxWin = winner.adPlatform.equals(SDK.MAX.platform, ignoreCase = true)

        // A MAX winner's reload is deferred, but only for ads that support deferred reload; other
        // MAX ads get no MAX reload here.
        val resultWinner = if (isMaxWin && state.hasMaxConfig) deferMaxReload(winner, state, flowLoadParam, scope) else winner

        // maxEcpm is reset whenever MAX is configured, even when AdMob was output. MAX is reloaded
        // right away only when it was not the winner, that is, when its cache was empty.
        if (state.hasMaxConfig) {
            state.maxEcpm = 0.0
            if (!isMaxWin) {
                ADLog.i(TAG, "onDisplayDirectOutputComplete: 补充 MAX 缓存")
                scope.launch {
                    loadAndCacheMaxAd(
                        state,
                        createInternalReloadFlowLoadParam(flowLoadParam, "onDisplayDirectOutputComplete"),
                        scope
                    )
                }
            }
        }
        // AdMob is reloaded after every direct output, whichever side won. If an AdMob load is
        // already running, the call returns a failure at once. Each reload uses its own copied
        // flow, so their bid IDs and ad_get_ecpm values do not overwrite each other.
        if (state.hasAdmobConfig) {
            ADLog.i(TAG, "onDisplayDirectOutputComplete: 补充 AdMob 缓存")
            state.admobEcpm = 0.0
            scope.launch {
                loadAndCacheAdmobAd(
                    state,
                    createInternalReloadFlowLoadParam(flowLoadParam, "onDisplayDirectOutputComplete"),
                    scope
                )
            }
        }
        return resultWinner
    }

    /**
     * 竞价胜出广告展示后：从竞价缓存池移除。
     * MAX 胜出时清零 MAX eCPM 并延迟补充 MAX，保留 AdMob 缓存；
     * AdMob 胜出时清零 AdMob eCPM，并按二轮比价决定是否补充 AdMob。
     */
    fun onDisplayBiddingComplete(
        winner: IRewardEntity,
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope
    ): IRewardEntity {
        // Without a state the winner is returned unchanged.
        val state = biddingState ?: return winner
        ADLog.i(TAG, "onDisplayComplete: platform=${winner.adPlatform}")

        // 广告展示后已消耗，从竞价缓存池移除
        if (!RewardBiddingHelper.removeCachedRewardAd(winner)) {
            ADLog.w(TAG, "onDisplayComplete: 从竞价缓存池移除失败, platform=${winner.adPlatform}")
        }
        logDisplayRoundComplete(state, "onDisplayBiddingComplete", winner)
        // For a MAX winner the reload waits for the ad's deferReload callback, when the ad
        // supports it.
        val resultWinner = if (winner.adPlatform.equals(SDK.MAX.platform, ignoreCase = true) && state.hasMaxConfig) {
            deferMaxReload(winner, state, flowLoadParam, scope)
        } else {
            winner
        }
        // After a MAX win, the AdMob ad stays cached for the next bid and no AdMob reload starts.
        if (winner.adPlatform.equals(SDK.MAX.platform, ignoreCase = true)) {
            ADLog.i(TAG, "onDisplayComplete: MAX 获胜 → 补充 MAX，保留 AdMob 缓存参与下一轮比价")
            state.maxEcpm = 0.0
            return resultWinner
        }
        // AdMob's eCPM is reset before the second comparison, which sets it again when its eCPM
        // request succeeds. The decision and the reload run one after the other in the same
        // coroutine and share one copied flow. A winner from any other platform triggers nothing.
        if (winner.adPlatform.equals(SDK.AdMob.platform, ignoreCase = true)) {
            state.admobEcpm = 0.0
            scope.launch {
                val reloadFlowLoadParam = createInternalReloadFlowLoadParam(flowLoadParam, "onDisplayBiddingComplete")
                if (shouldReloadAdmobAfterBiddingWin(state, winner, reloadFlowLoadParam)) {
                    loadAndCacheAdmobAd(state, reloadFlowLoadParam, scope)
                }
            }
        }
        return resultWinner
    }

    /**
     * MAX 展示后不立即补充，待广告触发 deferReload 回调后再补充 MAX 缓存。
     */
    private fun deferMaxReload(
        winner: IRewardEntity,
        state: BiddingState,
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope
    ): IRewardEntity {
        // Ads without deferred reload are returned unchanged, without setting the pending flag or
        // scheduling a MAX reload.
        if (winner !is IDeferredReloadReward) return winner
        // While this flag is set, preloadPlatform skips MAX and returns Success.
        state.maxDeferredReloadPending = true
        // The callback clears the flag before loading so later preloads can run again. A
        // successful MAX load clears it as well.
        winner.deferReload {
            scope.launch {
                state.maxDeferredReloadPending = false
                loadAndCacheMaxAd(
                    state,
                    createInternalReloadFlowLoadParam(flowLoadParam, "deferMaxReload"),
                    scope
                )
            }
        }
        return winner
    }

    /**
     * 缓存缺失时实时请求缺失的一方，并在 timeoutMs 内等待选出展示广告。
     * @return 胜出广告；实时请求失败或超时返回 null。
     */
    suspend fun requestDisplayWinnerOnCacheMiss(
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope,
        timeoutMs: Long = DISPLAY_REALTIME_REQUEST_TIMEOUT_MS
    ): IRewardEntity? {
        // Only sides that are configured, have no cached ad and are not already loading get a new
        // request. The caller's flow is used directly, not copied.
        val state = biddingState ?: return null
        val requestPos = flowLoadParam.requestPos ?: AdMainType.Reward.key
        ADLog.i(TAG, "requestDisplayWinnerOnCacheMiss: 开始实时请求, requestPos=$requestPos, timeoutMs=$timeoutMs")
        // Only used in the log line when every request has failed.
        var started = false

        // 缺哪边补哪边，已在加载中则跳过
        if (state.hasMaxConfig
            && RewardBiddingHelper.getCachedRewardAd(SDK.MAX.platform) == null
            && !state.maxLoading
        ) {
            started = true
            ADLog.i(TAG, "requestDisplayWinnerOnCacheMiss: 触发 MAX 实时请求, requestPos=$requestPos")
            scope.launch {
                // Resetting the failure flag inside the launched coroutine keeps an earlier
                // failure from being read as this load's result.
                state.maxLoadFailed = false
                loadAndCacheMaxAd(state, flowLoadParam, scope)
            }
        }
        if (state.hasAdmobConfig
            && RewardBiddingHelper.getCachedRewardAd(SDK.AdMob.platform) == null
            && !state.admobLoading
        ) {
            started = true
            ADLog.i(TAG, "requestDisplayWinnerOnCacheMiss: 触发 AdMob 实时请求, requestPos=$requestPos")
            scope.launch {
                state.admobLoadFailed = false
                loadAndCacheAdmobAd(state, flowLoadParam, scope)
            }
        }

        var requestNoFill = false
        var selectedWinner: IRewardEntity? = null
        // Each pass runs the full display flow. When getDisplayWinner returns an ad, the bidding,
        // cache removal and reloads for that ad have already happened.
        withTimeoutOrNull(timeoutMs) {
            // 轮询缓存，有可用广告即按缓存展示流程选出胜者
            while (true) {
                // The first check runs before any delay, so an ad cached in the meantime is used
                // at once.
                val winner = getDisplayWinner(flowLoadParam, scope, logCacheMiss = false)
                if (winner != null) {
                    selectedWinner = winner
                    break
                }
                delay(DISPLAY_REALTIME_POLL_INTERVAL_MS)
                // A side has finished when it is not configured, or when it is not loading and its
                // last load failed. Example: with only MAX configured and its load failed, both
                // checks pass and the loop stops with no_fill before the timeout.
                val maxFinished = !state.hasMaxConfig || (!state.maxLoading && state.maxLoadFailed)
                val admobFinished = !state.hasAdmobConfig || (!state.admobLoading && state.admobLoadFailed)
                if (maxFinished && admobFinished) {
                    ADLog.w(TAG, "requestDisplayWinnerOnCacheMiss: 实时请求均已失败, requestPos=$requestPos, started=$started")
                    requestNoFill = true
                    break
                }
            }
        }

        // Both no_fill and timeout give null; the reason only appears in the log.
        if (selectedWinner == null) {
            val timeOutReason = if (requestNoFill) "no_fill" else "timeout"
            ADLog.w(TAG, "requestDisplayWinnerOnCacheMiss: 实时请求失败, requestPos=$requestPos, reason=$timeOutReason")
        }
        return selectedWinner
    }

    /**
     * 从竞价缓存中选出展示广告；无可用缓存时返回 null。
     */
    suspend fun getDisplayWinner(
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope
    ): IRewardEntity? =
        getDisplayWinner(flowLoadParam = flowLoadParam, scope = scope, logCacheMiss = true)

    private suspend fun getDisplayWinner(
        flowLoadParam: FlowLoadParam,
        scope: CoroutineScope,
        logCacheMiss: Boolean
    ): IRewardEntity? {
        val state = biddingState ?: return null
        val requestPos = flowLoadParam.requestPos ?: AdMainType.Reward.key
        // Declared with var because the cache is read again after an expired-ad refresh.
        var maxAd = RewardBiddingHelper.getCachedRewardAd(SDK.MAX.platform)
        var admobAd = RewardBiddingHelper.getCachedRewardAd(SDK.AdMob.platform)

        // A. 双方都无缓存 → Miss
        if (maxAd == null && admobAd == null) {
            if (logCacheMiss) {
                ADLog.i(TAG, "getDisplayWinner: requestPos=$requestPos, hasMaxAd=false, hasAdmobAd=false")
                ADLog.i(TAG, "getDisplayWinner: 双方都无缓存，Miss")
            }
            return null
        }

        // B. 判断各自的过期状态
        val maxExpired = maxAd?.isInvalidBySelf()?.isInvalid == true
        val admobExpired = admobAd?.isInvalidBySelf()?.isInvalid == true

        if (!maxExpired && !admobExpired) {
            val maxCacheStatus = when {
                maxAd == null -> "MAX 无缓存"
                maxExpired -> "MAX 缓存已过期"
                else -> "MAX 有缓存且未过期"
            }
            val admobCacheStatus = when {
                admobAd == null -> "AdMob 无缓存"
                admobExpired -> "AdMob 缓存已过期"
                else -> "AdMob 有缓存且未过期"
            }
            ADLog.i(TAG, "getDisplayWinner: 当前缓存状态：$maxCacheStatus；$admobCacheStatus")
        } else {
            // C0. 有过期广告时先尝试刷新
            ADLog.i(TAG, "getDisplayWinner: 有过期广告, maxExpired=$maxExpired, admobExpired=$admobExpired，尝试刷新")
            // Both failure flags are cleared before the refresh, so failures from earlier loads do
            // not carry into it.
            state.maxLoadFailed = false
            state.admobLoadFailed = false
            // Only an expired side with a config that is not already loading is refreshed.
            if (maxExpired && state.hasMaxConfig && !state.maxLoading) {
                scope.launch {
                    loadAndCacheMaxAd(state, flowLoadParam, scope)
                }
            }
            if (admobExpired && state.hasAdmobConfig && !state.admobLoading) {
                scope.launch {
                    loadAndCacheAdmobAd(state, flowLoadParam, scope)
                }
            }
            // 等待刷新结束
            withTimeoutOrNull(DISPLAY_REALTIME_REQUEST_TIMEOUT_MS) {
                do {
                    delay(DISPLAY_REALTIME_POLL_INTERVAL_MS)
                } while (state.maxLoading || state.admobLoading)
            }
            // C1. 刷新结束后重新读取缓存，仍过期的移除
            maxAd = RewardBiddingHelper.getCachedRewardAd(SDK.MAX.platform)
            admobAd = RewardBiddingHelper.getCachedRewardAd(SDK.AdMob.platform)
            if (maxAd != null && maxAd.isInvalidBySelf().isInvalid == true) {
                ADLog.w(TAG, "getDisplayWinner: MAX 刷新失败，移除过期广告")
                RewardBiddingHelper.removeCachedRewardAd(maxAd)
                maxAd = null
            }
            if (admobAd != null && admobAd.isInvalidBySelf().isInvalid == true) {
                ADLog.w(TAG, "getDisplayWinner: AdMob 刷新失败，移除过期广告")
                RewardBiddingHelper.removeCachedRewardAd(admobAd)
                admobAd = null
            }
        }

        // C. 两者都无 → Miss
        if (maxAd == null && admobAd == null) {
            ADLog.i(TAG, "getDisplayWinner: 刷新后双方都无缓存，Miss")
            return null
        }

        // D. 仅有一方 → 直接返回
        if (maxAd != null && admobAd == null) {
            ADLog.i(TAG, "getDisplayWinner: 仅 MAX 有缓存，直接返回")
            return onDisplayDirectOutputComplete(buildWinnerEntity(maxAd, state, forced = false), flowLoadParam, scope)
        }
        if (admobAd != null && maxAd == null) {
            ADLog.i(TAG, "getDisplayWinner: 仅 AdMob 有缓存，直接返回")
            return onDisplayDirectOutputComplete(buildWinnerEntity(admobAd, state, forced = false), flowLoadParam, scope)
        }

        // E. 双方都有 → 执行竞价
        ADLog.i(TAG, "getDisplayWinner: 双方都有缓存，执行竞价")
        // Both ads are non-null here because of the checks above. The bidding winner then goes
        // through the bidding completion handler.
        val winner = executeDisplayBidding(state, maxAd!!, admobAd!!, flowLoadParam)
        return onDisplayBiddingComplete(winner, flowLoadParam, scope)
    }

    // ── 内部工具 ────────────────────────────────────────

    /**
     * 启动加载并等待结束回调；超时返回 onTimeout 的结果。
     * startLoad 收到的结束回调返回 false 表示结果未被接收。
     */
    private suspend fun <T : Any> loadWithTimeout(
        timeoutMs: Long,
        onTimeout: () -> T,
        startLoad: ((T) -> Boolean) -> Unit
    ): T {
        // On timeout, withTimeoutOrNull cancels the suspension, so a later call to the finish
        // callback sees an inactive continuation and returns false. After the first resume the
        // continuation is no longer active either, so only the first result is accepted. T is
        // non-null, so null here can only mean a timeout.
        return withTimeoutOrNull(timeoutMs) {
            suspendCancellableCoroutine<T> { continuation ->
                startLoad { result ->
                    if (continuation.isActive) {
                        continuation.resume(result)
                        true
                    } else {
                        false
                    }
                }
            }
        } ?: onTimeout()
    }

    private fun logDisplayRoundComplete(state: BiddingState, source: String, winner: IRewardEntity) {
        ADLog.i(
            TAG,
            "logDisplayRoundComplete: source=$source, winnerPlatform=${winner.adPlatform}, currentBidReqId=${state.currentBidReqId}, pendingNextRoundBidReqId=${state.pendingNextRoundBidReqId}"
        )
    }

    /**
     * 上报竞胜结果。
     *
     * @param flowLoadParam 请求参数（提取 bidReqId 用于上报关联）
     * @param state 竞价状态
     * @param winner 竞胜广告（使用 winner.bidEcpm，而非 state 中的 ecpm 字段）
     * @param maxEcpm MAX 竞价 eCPM
     * @param admobEcpm AdMob 竞价 eCPM
     */
    private fun reportBidSelected(
        flowLoadParam: FlowLoadParam,
        state: BiddingState,
        winner: IRewardEntity,
        maxEcpm: Double,
        admobEcpm: Double
    ) {
        // 非竞胜方 eCPM = 除竞胜平台外的另一方 eCPM
        val loserEcpm = when {
            // The loser's eCPM is the other side's value. For a winner that is neither MAX nor
            // AdMob it is 0.0.
            winner.adPlatform.equals(SDK.MAX.platform, ignoreCase = true) -> admobEcpm
            winner.adPlatform.equals(SDK.AdMob.platform, ignoreCase = true) -> maxEcpm
            else -> 0.0
        }
        // In the bidding paths this is reported before the winner is removed from the cache, so
        // both cached ads are counted.
        val localAdCount = (if (state.hasMaxAd) 1 else 0) + (if (state.hasAdmobAd) 1 else 0)
        // The flow's ID is preferred, and the round's current ID is used when the flow has none.
        val bidReqId = flowLoadParam.getRequestExtraParamString(EXTRA_BID_REQ_ID)
        CoreFactory.reporter?.reportBidSelected(
            bidReqId ?: state.currentBidReqId,
            state.adGetEcpm,
            flowLoadParam.flowUniqueId,
            winner.adSourceId,
            winner.bidEcpm,
            loserEcpm,
            localAdCount,
            winner.adPlatform,
            state.bidRoundCount,
            winner.isForced
        )
    }

    /**
     * Rounds half up to four decimals through roundToLong. Example: 0.123456 becomes 1234.56, then
     * 1235, then 0.1235.
     */
    private fun roundEcpm(ecpm: Double): Double =
        (ecpm * 10000).roundToLong() / 10000.0

    /**
     * Uses the default locale, so the decimal separator in logs follows the device settings.
     */
    private fun ecpmStr(ecpm: Double): String =
        "%.4f".format(ecpm)
}
