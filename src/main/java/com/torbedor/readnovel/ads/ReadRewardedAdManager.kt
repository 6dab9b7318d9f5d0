/*
 * Keeps reward ads ready and shows them for reading features, then reports a watched ad to the
 * server so the reward can be granted. Preloading is gated: init must receive two distinct
 * signals, and preLoadAdBySplash must run, before preloadAds loads AdMob and Max rewards into the
 * SDK cache. tryShowAd then tries, in order, a cached reward video, a cached interstitial, and a
 * live reward load. Each path ends in the caller's listener, sometimes after a follow-up
 * interstitial. The singleton's one-shot flags and the two cooldown timestamps make up its shared
 * state, and every function reads them without locking.
 */
package com.torbedor.readnovel.ads

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub
import app.runtime.ToastUtils
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.interstitial.IInterstitialEntity
import com.cy.common.base.creative.interstitial.IInterstitialListener
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialListener
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.CheckReturnAtLast
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.SLRequestStrategyCheck
import com.cy.library.util.UIHandler
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.util.Toaster
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.ads.tech.EnterPosMissTechTrace
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.utils.LOG
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

/**
 * All members live in one process-wide singleton, so every flag and timestamp below is shared by
 * every caller and screen.
 */
object ReadRewardedAdManager {
    
    private const val TAG = "ReadRewardedAdManager"
    
    /**
     * These are public position keys. This object never passes them itself; it only forwards the
     * enterPos values that callers hand to tryShowAd or checkPreLoad.
     */
    const val AD_TYPE_REWARD_CHAPTER = "chapter_unlock_long"  // 短视频解锁章节
    const val AD_TYPE_REWARD_SHORT_CHAPTER = "chapter_unlock_short" // 短视频解锁短剧章节
    const val AD_TYPE_REWARD_CHAPTER_CHARGE = "chapter_unlock_long_charge"  // 短视频直接充值
    const val AD_TYPE_REWARD_SHORT_CHAPTER_CHARGE = "chapter_unlock_short_charge"  // 短视频直接充值

    const val AD_TYPE_REWARD_RETENTION_DLG = "unlock_retention_long"
    const val AD_TYPE_REWARD_AGAIN_DLG = "unlock_again_long"
    const val AD_TYPE_REWARD_RETENTION_SHORT_DLG = "unlock_retention_short"
    const val AD_TYPE_REWARD_AGAIN_SHORT_DLG = "unlock_again_short"
    const val AD_TYPE_POP_UNLOCK_CHAPTER = "unlock_long_newpop" //弹窗解锁
    const val AD_TYPE_POP_UNLOCK_SHORT_CHAPTER = "unlock_short_newpop" //弹窗解锁

    const val AD_POS_LONG_CHECK_IN_POP = "long_check_in_pop"
    const val AD_POS_SHORT_CHECK_IN_POP = "short_check_in_pop"
    const val AD_POS_LONG_FREE_EXIT_POPUP = "long_freeexit_popup"
    const val AD_POS_SHORT_FREE_EXIT_POPUP = "short_freeexit_popup"

    const val AD_POS_CHECK_IN_POP_HOME = "check_in_pop_home"
    const val AD_POS_CHECK_IN_POP_WELFARE = "check_in_pop_welfare"
    const val AD_POS_CHECK_IN_SUCCESS_POP_HOME = "check_in_success_pop_home"

    /** 流程初始化完毕 */
    const val INIT_TYPE_ONALLSDKINITFINISH = "onAllSDKInitFinish"
    /** 接收到了广告增量策略 */
    const val INIT_TYPE_ONSTRATEGYLOADED = "onStrategyLoaded"

    /**
     * Every preload() request uses this enter position, and it is also the position written to the
     * log when both entry preloads fail.
     */
    private const val AD_POS_PRELOAD = "init_app_reward"
    /**
     * Both cooldowns use this length. For example, a failure at t = 1,000 ms blocks retries while
     * currentTimeMillis is below 11,000.
     */
    private const val REQUEST_RETRY_COOLDOWN_MILLIS = 10_000L

    /**
     * A set, so repeated calls with the same value count once. init proceeds only when two
     * different values have arrived. The set is neither volatile nor synchronized.
     */
    private val initTypes = mutableSetOf<String>()

    /**
     * Becomes true once init has seen both signals. preLoadAdBySplash returns early until then.
     */
    @Volatile
    private var isInit = false

    /**
     * Set by the first preLoadAdBySplash call even when that call returns early, so a later init
     * can still start preloadAds.
     */
    @Volatile
    private var hasPreLoadAdBySplash = false

    /**
     * One-shot guard: once preloadAds has scheduled the entry preload, later calls return at once.
     */
    @Volatile
    private var hasPreLoadAds = false

    /**
     * Allows exactly one 1-second retry when preloadAds finds no top activity. The retry then
     * proceeds whether or not an activity exists.
     */
    @Volatile
    private var hasPreLoadAdsDelayed = false

    /**
     * Epoch millis before which preloadEntryRewardAds and the live load in tryShowAd are skipped.
     * At the initial 0, no cooldown is active.
     */
    @Volatile
    private var nextPreloadRetryAllowedTime = 0L

    /**
     * Epoch millis before which tryShowAd rejects at once with the retry-later toast. Only a
     * failed live reward load sets it.
     */
    @Volatile
    private var nextShowRetryAllowedTime = 0L

    /**
     * One-shot guard for preloadMaxSplash, set before its idle task runs. A later missing activity
     * therefore does not allow another attempt.
     */
    @Volatile
    private var hasPreLoadMaxSplash = false

    /**
     * Same single-retry rule as hasPreLoadAdsDelayed, but for preloadMaxSplash.
     */
    @Volatile
    private var hasPreLoadMaxSplashDelayed = false

    /**
     * Fills the interstitial cache with one ad for this position when it is empty. Both listener
     * callbacks are empty, so the only effect is what the SDK stores in its cache.
     */
    private fun checkPreLoadRewardInsert(activity: Activity?, adPos: String, otherParams: Map<String, Any>?) {
        if (activity == null) {
            LOG.E(TAG, "checkPreLoadRewardInsert activity == null return")
            return
        }
        val type = AdMainType.Interstitial
        // An interstitial already waiting in the cache is enough, so no second request is made.
        val hasAdInPool = CYAdSDK.hasAdInCache(type.key)
        if (hasAdInPool) {
            LOG.E(TAG, "checkPreLoadRewardInsert hasAdInPool return")
            return
        }
        val adLoader = CYAdSDK.getInterstitialLoad()
        if (adLoader == null) {
            LOG.E(TAG, "checkPreLoadRewardInsert loader==null return")
            return
        }
        LOG.I(TAG, "checkPreLoadRewardInsert start")
        val adSourceBuilder = FlowLoadParam.Builder(LoadMode.LoadToCache)
            .setContext(activity)
            .setEnterPos(adPos)
            .setRequestPos(type.key)
            .setMainAdTypes(listOf(type))
            .setLoadCount(1)
        // Copies the caller's map into a new mutable map. A null input stays null and is passed on
        // as null extras.
        var otherParamsCopy: MutableMap<String, Any>? = null
        otherParams?.let {
            otherParamsCopy = mutableMapOf()
            otherParamsCopy?.putAll(it)
        }
        val adSource = adSourceBuilder
            .setExtraParam(otherParamsCopy)
            .build()
        adLoader.loadAd(adSource, object : IAdLoadListener<List<IInterstitialEntity>> {
            override fun onFail(error: CYError) {
            }

            override fun onAdFetched(ad: List<IInterstitialEntity>) {
            }
        })
    }

    /**
     * Reward-video twin of checkPreLoadRewardInsert: it loads one reward ad into an empty cache
     * and ignores the outcome.
     */
    private fun checkPreLoadRewardVideo(activity: Activity?, adPos: String, otherParams: Map<String, Any>?) {
        if (activity == null) {
            LOG.E(TAG, "checkPreLoadRewardVideo activity == null return")
            return
        }
        val type = AdMainType.Reward
        val hasAdInPool = CYAdSDK.hasAdInCache(type.key)
        if (hasAdInPool) {
            LOG.E(TAG, "checkPreLoadRewardVideo hasAdInPool return")
            return
        }
        val adLoader = CYAdSDK.getRewardLoad()
        if (adLoader == null) {
            LOG.E(TAG, "checkPreLoadRewardVideo loader==null return")
            return
        }
        LOG.I(TAG, "checkPreLoadRewardVideo start")
        val adSourceBuilder = FlowLoadParam.Builder(LoadMode.LoadToCache)
            .setContext(activity)
            .setEnterPos(adPos)
            .setRequestPos(type.key)
            .setMainAdTypes(listOf(type))
            .setLoadCount(1)
        var otherParamsCopy: MutableMap<String, Any>? = null
        otherParams?.let {
            otherParamsCopy = mutableMapOf()
            otherParamsCopy?.putAll(it)
        }
        val adSource = adSourceBuilder
            .setExtraParam(otherParamsCopy)
            .build()
        adLoader.loadAd(adSource, object : IAdLoadListener<List<IRewardEntity>> {
            override fun onFail(error: CYError) {
            }

            override fun onAdFetched(ad: List<IRewardEntity>) {
            }
        })
    }

    /**
     * Called after an ad closes to refill both caches. The reward video is requested first, then
     * the interstitial, and each one skips on its own if its cache already holds an ad.
     */
    fun checkPreLoad(activity: Activity, adPos: String, extraMap: Map<String, Any>?) {
        checkPreLoadRewardVideo(activity, adPos, extraMap)
        checkPreLoadRewardInsert(activity, adPos, extraMap)
    }

    /**
     * Posts the task report on a fresh Main-dispatcher scope that is tied to no lifecycle, so the
     * listener runs on the main thread even after the screen is gone. The nullable ids are put
     * into the params map as they are.
     */
    fun getAdReward(
        taskType: String,
        taskId: String,
        behavior: String,
        request_id: String?,
        expose_ad_pos: String?,
        listener: ((Result<Boolean>) -> Unit)?
    ) {
        LOG.E(TAG, "getAdReward taskType:$taskType, taskId:$taskId, behavior:$behavior, listener:$listener")
        CoroutineScope(Dispatchers.Main).launch {
            // The watched ad is reported as the task's behavior; the server grants the reward. A
            // failed request or an error code in the answer reaches the listener as its exception.
            val result = runCatching {
                httpGeneric<Any>(http().getHostPath() + "/welfare/open/task/report") {
                    method = Method.POST
                    params = mutableMapOf(
                        "task_type" to taskType,
                        "task_id" to taskId,
                        "behavior" to behavior,
                        "request_id" to request_id,
                        "expose_ad_pos" to expose_ad_pos
                    )
                }.getOrThrow(false)
                // This line is reached only when getOrThrow did not throw, so a success result
                // always carries true.
                true
            }
            listener?.invoke(result)
        }
    }

    /**
     * The comparison is strict: at exactly nextShowRetryAllowedTime, showing is allowed again.
     */
    private fun isShowRetryCoolingDown(): Boolean {
        return System.currentTimeMillis() < nextShowRetryAllowedTime
    }

    private fun isPreloadRetryCoolingDown(): Boolean {
        return System.currentTimeMillis() < nextPreloadRetryAllowedTime
    }

    /**
     * Overwrites any earlier deadline with now + 10 s, so repeated failures push the window
     * forward instead of stacking. enterPos and error are only logged.
     */
    private fun markPreloadRetryCooldown(enterPos: String, error: CYError?) {
        nextPreloadRetryAllowedTime = System.currentTimeMillis() + REQUEST_RETRY_COOLDOWN_MILLIS
        LOG.W(
            TAG,
            "markPreloadRetryCooldown enterPos:$enterPos, nextPreloadRetryAllowedTime:$nextPreloadRetryAllowedTime, error:$error"
        )
    }

    private fun markShowRetryCooldown(enterPos: String, error: CYError?) {
        nextShowRetryAllowedTime = System.currentTimeMillis() + REQUEST_RETRY_COOLDOWN_MILLIS
        LOG.W(
            TAG,
            "markShowRetryCooldown enterPos:$enterPos, nextShowRetryAllowedTime:$nextShowRetryAllowedTime, error:$error"
        )
    }

    /**
     * The listener always hears false with no entity before any toast appears. Code 1 shows the
     * load-failed text, code 2 the reward-failed text, and any other code shows no toast.
     */
    private fun showFailure(position: String?, currentShowCallback: ((Boolean, IRewardEntity?) -> Unit)?, error: Int) {
        currentShowCallback?.invoke(false, null)
        when(error){
            1 -> {
                Toaster.centerShow(StringIds.adLoadFailed)
            }
            2 -> {
                Toaster.centerShow(StringIds.adRewardFailed)
            }
        }
    }

    /**
     * Used only while the show cooldown is active. The caller gets false and a retry-later toast,
     * and no load is attempted.
     */
    private fun showRetryBlocked(currentShowCallback: ((Boolean, IAdEntity?) -> Unit)?) {
        currentShowCallback?.invoke(false, null)
        Toaster.centerShow(StringIds.adRetryLater)
    }

    /**
     * Runs after a reward video closes when the caller asked for a follow-up interstitial. The
     * reward result is held back until that interstitial closes, errors, or fails before showing.
     * With no interstitial cached, it preloads one and reports the reward result at once.
     */
    private fun tryShowCachedInterstitialAfterRewardVideoClose(
        activity: Activity,
        rewardEnterPos: String,
        otherParams: Map<String, Any>?,
        rewardVerify: Boolean,
        adEntity: IRewardEntity?,
        currentShowCallback: ((Boolean, IRewardEntity?) -> Unit)?
    ) {
        // The fixed show position is also the expose position, and the preload uses a separate
        // position.
        val interstitialEnterPos = "reward_insert"
        val interstitialPreloadPos = "preload_reward_insert"
        val hasInterstitialCache = ReadNormalInterstitialAdManager.hasAdCache()
        LOG.I(
            TAG,
            "tryShowCachedInterstitialAfterRewardVideoClose rewardEnterPos:$rewardEnterPos, interstitialEnterPos:$interstitialEnterPos, rewardSuccess:$rewardVerify, hasInterstitialCache:$hasInterstitialCache"
        )

        // When nothing is cached, the caller does not wait for an interstitial: it gets the result
        // now, and the cache is refilled for next time.
        if (!hasInterstitialCache) {
            preloadRewardNormalInterstitial(activity, interstitialPreloadPos)
            notifyRewardVideoResult(rewardEnterPos, rewardVerify, adEntity, currentShowCallback)
            return
        }

        // Both flags are captured by the local function and the listener below, so they persist
        // across the interstitial's separate callbacks.
        var isInterstitialShown = false
        var hasNotifiedRewardResult = false

        // 奖励结果只回调一次
        fun notifyRewardResultOnce() {
            // onAdError, onAdClose and a failed onLoadResult can all fire for one show. For
            // example, an error followed by a close still reports the reward only once.
            if (hasNotifiedRewardResult) {
                return
            }
            hasNotifiedRewardResult = true
            notifyRewardVideoResult(rewardEnterPos, rewardVerify, adEntity, currentShowCallback)
        }

        // The interstitial manager takes String values, so each extra is converted with
        // toString(). A null map stays null.
        var otherParamsCopy: MutableMap<String, String>? = null
        otherParams?.let {
            otherParamsCopy = mutableMapOf()
            it.forEach { (key, value) ->
                otherParamsCopy?.put(key, value.toString())
            }
        }

        ReadNormalInterstitialAdManager.tryShowAd(
            activity = activity,
            enterPos = interstitialEnterPos,
            exposePos = interstitialEnterPos,
            extraMap = otherParamsCopy,
            interstitialListener = object : INormalInterstitialListener {
                // Marking the ad as shown here keeps a later failed onLoadResult from reporting
                // early. After a show, the result waits for close or error instead.
                override fun onAdShow() {
                    isInterstitialShown = true
                    LOG.I(TAG, "showCachedInterstitialAfterRewardVideoClose onAdShow")
                    IMain.insOrNull()?.recordRewardInsertInterstitialShow()
                    preloadRewardNormalInterstitial(activity, interstitialPreloadPos)
                }

                override fun onAdError(code: Int?, msg: String?) {
                    LOG.E(TAG, "showCachedInterstitialAfterRewardVideoClose onAdError code:$code, msg:$msg")
                    notifyRewardResultOnce()
                }

                override fun onAdClick() {
                    LOG.I(TAG, "showCachedInterstitialAfterRewardVideoClose onAdClick")
                }

                override fun onAdClose() {
                    LOG.I(TAG, "showCachedInterstitialAfterRewardVideoClose onAdClose")
                    IMain.insOrNull()?.recordRewardInsertInterstitialClose()
                    notifyRewardResultOnce()
                }
            },
            onLoadResult = { isSuccess, _ ->
                if (!isSuccess && !isInterstitialShown) {
                    // A failed load only counts when nothing has been shown yet. The cache is
                    // refilled and the held reward result is released.
                    LOG.E(TAG, "showCachedInterstitialAfterRewardVideoClose onLoadResult false")
                    preloadRewardNormalInterstitial(activity, interstitialPreloadPos)
                    notifyRewardResultOnce()
                }
            }
        )
    }

    /**
     * Every cache refill for the follow-up interstitial goes through here with the given position.
     */
    private fun preloadRewardNormalInterstitial(activity: Activity, enterPos: String) {
        ReadNormalInterstitialAdManager.preloadAllPlatformAds(activity, enterPos)
    }

    /**
     * A verified reward gives the caller true with the entity. Otherwise the caller gets false and
     * the reward-failed toast (code 2). The log line is written after the callback.
     */
    private fun notifyRewardVideoResult(
        rewardEnterPos: String,
        rewardVerify: Boolean,
        adEntity: IRewardEntity?,
        currentShowCallback: ((Boolean, IRewardEntity?) -> Unit)?
    ) {
        if (rewardVerify) {
            currentShowCallback?.invoke(true, adEntity)
        } else {
            showFailure("", currentShowCallback, 2)
        }
        LOG.I(TAG, "notifyRewardVideoResult rewardEnterPos:$rewardEnterPos, rewardSuccess:$rewardVerify")
    }

    /**
     * Shows an interstitial found by the fallback in tryShowAd and reports it like a reward video.
     * Success requires onRewardVerify to arrive before onVideoClose.
     */
    private fun showInterstitialAd(
        activity: Activity,
        adPos: String,
        adEntity: IInterstitialEntity,
        otherParams: Map<String, Any>?,
        currentShowCallback: ((Boolean, IAdEntity?) -> Unit)?
    ) {
        adEntity.showAd(activity, object : IInterstitialListener {
            // Written by onRewardVerify and read by the close and error callbacks, which decide
            // success or failure from it.
            @Volatile
            var hasReward = false
            override fun onVideoClose() {
                LOG.I(TAG, "showInterstitialAd showAd onVideoClose, hasReward:$hasReward")
                // The result and the cache refill run in a task posted 20 ms after close, not
                // inside the SDK callback.
                MessageObserverHub.postDelay(20L) {
                    if (hasReward) {
                        currentShowCallback?.invoke(true, adEntity)
                    } else {
                        showFailure("", currentShowCallback, 2)
                    }
                    checkPreLoad(activity, adPos, otherParams)
                }
            }

            override fun onVideoError(code: Int?, msg: String?) {
                LOG.E(TAG, "showInterstitialAd showAd onVideoError, hasReward:$hasReward, code:$code, msg:$msg")
                // An error before verification reports failure at once. After verification nothing
                // is sent here, and the result comes from onVideoClose.
                if (!hasReward) {
                    showFailure("", currentShowCallback, 2)
                }
            }

            override fun onRewardVerify(data: Map<String, Any>?) {
                LOG.I(TAG, "showInterstitialAd showAd onRewardVerify:$data, hasReward:$hasReward")
                hasReward = true
            }

            override fun onAdShow() {
                LOG.I(TAG, "showInterstitialAd showAd onAdShow")
            }

            override fun onAdClick() {
                LOG.I(TAG, "showInterstitialAd showAd onAdClick")
            }
        })
    }

    /**
     * Shows a reward video and pauses TTS playback for as long as it is on screen. On close it
     * either reports directly and refills both caches, or hands the result to
     * tryShowCachedInterstitialAfterRewardVideoClose, which manages its own interstitial refill.
     */
    private fun showRewardAd(
        activity: Activity,
        adPos: String,
        adEntity: IRewardEntity,
        otherParams: Map<String, Any>?,
        currentShowCallback: ((Boolean, IRewardEntity?) -> Unit)?,
        showCachedInterstitialAfterVideoClose: Boolean
    ) {
        adEntity.showAd(activity, object : IRewardVideoListener {
            @Volatile
            var hasReward = false
            // Set only when this ad paused TTS, so playback the user had stopped is never resumed.
            var shouldResumeTts = false

            override fun onVideoClose() {
                LOG.I(TAG, "showAd onVideoClose, hasReward:$hasReward $showCachedInterstitialAfterVideoClose ")
                // TTS resumes at once on close, before the delayed result and any follow-up
                // interstitial.
                if (shouldResumeTts) {
                    shouldResumeTts = false
                    (ITts.insOrNull())?.resumeTtsPlay()
                }
                MessageObserverHub.postDelay(20L) {
                    // With the follow-up interstitial, checkPreLoad is not called here. That path
                    // only refills the interstitial cache.
                    if (showCachedInterstitialAfterVideoClose) {
                        tryShowCachedInterstitialAfterRewardVideoClose(
                            activity = activity,
                            rewardEnterPos = adPos,
                            otherParams = otherParams,
                            rewardVerify = hasReward,
                            adEntity = adEntity,
                            currentShowCallback = currentShowCallback
                        )
                        return@postDelay
                    }
                    if (hasReward) {
                        currentShowCallback?.invoke(true, adEntity)
                    } else {
                        showFailure("", currentShowCallback, 2)
                    }
                    checkPreLoad(activity, adPos, otherParams)
                }
            }

            override fun onVideoError(code: Int?, msg: String?) {
                LOG.E(TAG, "showAd onVideoError, hasReward:$hasReward, code:$code, msg:$msg")
                // Same TTS resume as on close, so an error does not leave playback paused.
                if (shouldResumeTts) {
                    shouldResumeTts = false
                    (ITts.insOrNull())?.resumeTtsPlay()
                }
                // As in showInterstitialAd, an error after a verified reward sends nothing, and
                // success comes from onVideoClose.
                if (!hasReward) {
                    showFailure("", currentShowCallback, 2)
                }
            }

            override fun onRewardVerify(data: Map<String, Any>?) {
                LOG.I(TAG, "showAd onRewardVerify:$data, isRewardVerify:$hasReward")
                hasReward = true
            }

            override fun onAdShow() {
                LOG.I(TAG, "showAd onAdShow")
                val instance = (ITts.insOrNull())
                // Only the PLAYING state is paused. Any other state leaves TTS alone and
                // shouldResumeTts false.
                if (null != instance && TtsPlayState.PLAYING == instance.getTtsPlayState()) {
                    instance.pauseTtsPlay()
                    shouldResumeTts = true
                }
            }

            override fun onAdClick() {
                LOG.I(TAG, "showAd onAdClick")
            }
        })
    }

    /**
     * 展示视频广告
     * @param enterPos 广告位置
     * @param listener 广告结果回调 (是否成功, IAdEntity)
     * @param fragmentActivity 上下文
     * @param extraMap 其他参数
     * */
    fun tryShowAd(
        enterPos: String? = null,
        listener: ((Boolean, IAdEntity?) -> Unit)? = null,
        fragmentActivity: FragmentActivity? = null,
        showCachedInterstitialAfterVideoClose: Boolean = false,
        extraMap: Map<String, String>? = null
    ) {
        // Called before any check, so it runs for every attempt, including ones rejected below.
        AdSDKInit.reportVideoEntranceClick(enterPos, extraMap)
        // A missing position is reported with the current stack trace. Debug builds also show a
        // developer toast, and the caller gets failure code 1.
        if (enterPos.isNullOrEmpty()) {
            //位点没有传递
            EnterPosMissTechTrace(Log.getStackTraceString(Exception("enterPos.isNullOrEmpty")), extraMap?.toString()).report()
            if (BuildConfigProvider.debugWithLog()) {
                ToastUtils.showFailure("告诉开发:ReadRewardedAdManager-tryShowAd-enterPos.isNullOrEmpty()")
            }
            showFailure(enterPos, listener, 1)
            return
        }

        if (null == fragmentActivity) {
            LOG.E(TAG, "showAd fragmentActivity == null return")
            showFailure(enterPos, listener, 1)
            return
        }
        // Checked before the loader and the progress dialog, so a blocked attempt shows no dialog
        // at all.
        if (isShowRetryCoolingDown()) {
            LOG.E(
                TAG,
                "showAd 10s冷却期内被拦截, enterPos:$enterPos, 剩余冷却时间:${nextShowRetryAllowedTime - System.currentTimeMillis()}ms"
            )
            showRetryBlocked(listener)
            return
        }

        val loader = CYAdSDK.getRewardLoad()

        if (loader == null) {
            LOG.E(TAG, "showAd loader==null return")
            showFailure(enterPos, listener, 1)
            return
        }

        //展示广告的耗时操作 加载中
        (IDialogTaskManager.instOrNull())?.showCommonProgressDialog(fragmentActivity, TAG, ColorIds.colorUpperA0, ColorIds.colorUpperB0)

        // Widens the String extras into the Any map used by FlowLoadParam and checkPreLoad. A null
        // extraMap stays null.
        var otherParamsCopy: MutableMap<String, Any>? = null
        extraMap?.let {
            otherParamsCopy = mutableMapOf()
            otherParamsCopy?.putAll(it)
        }

        LOG.I(TAG, "showAd start")
        // Fallback order: a cached reward video (cache only), then a cached interstitial (cache
        // only), then a live reward load with GetCacheOrLoadToCacheTryReturn. Each step has a 6000
        // ms flow timeout, and the progress dialog stays up until one step fetches or the last one
        // fails.
        val type = AdMainType.Reward

        //缓存判断
        loader.loadAd(
            FlowLoadParam.Builder(LoadMode.LoadFromCacheOnly)
                .setContext(fragmentActivity)
                .setEnterPos(enterPos)
                .setRequestPos(type.key)
                .setExposePos(enterPos)
                .setMainAdTypes(listOf(type))
                .setFlowTimeoutMills(6000)
                .setLoadCount(1)
                .setExtraParam(otherParamsCopy)
                .setCheckReturnAtLast(object : CheckReturnAtLast {
                    // While SplashAdManager.hasOnBackground is true, the SDK gets an error instead
                    // of handing the ad back. The -01, -02 and -03 codes tell the cache,
                    // interstitial and live steps apart.
                    override fun isCanReturn(): CYError? {
                        if (SplashAdManager.hasOnBackground) {
                            return CYError.create("ReadRewardedAdManager-01", "hasOnBackground")
                        }
                        return null
                    }
                })
                .build(),
            object : IAdLoadListener<List<IRewardEntity>> {
                // The reward cache failed, so the next step is the interstitial cache. The dialog
                // stays visible.
                override fun onFail(error: CYError) {
                    LOG.E(TAG, "showAd onFail: $error")
                    tryShowRewardInsert()
                }

                // The dialog hides on every fetch. An empty list ends the attempt here without a
                // listener call.
                override fun onAdFetched(adEntity: List<IRewardEntity>) {
                    LOG.I(TAG, "showAd onAdFetched ad:$adEntity")
                    (IDialogTaskManager.instOrNull())?.hideCommonProgressDialog()
                    if(adEntity.isEmpty()){
                        return
                    }
                    showRewardAd(fragmentActivity, enterPos, adEntity[0], otherParamsCopy, listener, showCachedInterstitialAfterVideoClose)
                }

                // The last step, a live reward load. It honours the preload cooldown that
                // preloadEntryRewardAds sets, so if both entry preloads failed within the last 10
                // s, the caller gets code 1 with no request made.
                fun loadRewardVideoNow(){
                    if (isPreloadRetryCoolingDown()) {
                        val remainingMillis = nextPreloadRetryAllowedTime - System.currentTimeMillis()
                        LOG.E(
                            TAG,
                            "showAd loadRewardNow 10s冷却期内被拦截, enterPos:$enterPos, 剩余冷却时间:${remainingMillis}ms"
                        )
                        (IDialogTaskManager.instOrNull())?.hideCommonProgressDialog()
                        showFailure(enterPos, listener, 1)
                        return
                    }
                    val type = AdMainType.Reward
                    val adSource = FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn)
                        .setContext(fragmentActivity)
                        .setEnterPos(enterPos)
                        .setRequestPos(type.key)
                        .setExposePos(enterPos)
                        .setMainAdTypes(listOf(type))
                        .setFlowTimeoutMills(6000)
                        .setLoadCount(1)
                        .setExtraParam(otherParamsCopy)
                        .setCheckReturnAtLast(object : CheckReturnAtLast {
                            override fun isCanReturn(): CYError? {
                                if (SplashAdManager.hasOnBackground) {
                                    return CYError.create("ReadRewardedAdManager-03", "hasOnBackground")
                                }
                                return null
                            }
                        })
                        .build()
                    LOG.I(TAG, "showAd loadRewardNow start")
                    val rewardLoad = CYAdSDK.getRewardLoad()!!
                    rewardLoad.loadAd(adSource,
                        object : IAdLoadListener<List<IRewardEntity>> {
                            override fun onFail(error: CYError) {
                                LOG.E(TAG, "showAd loadRewardNow onFail: $error")
                                (IDialogTaskManager.instOrNull())?.hideCommonProgressDialog()
                                // A failed live load starts the show cooldown. Another tryShowAd
                                // within 10 s gets the retry-later toast straight away.
                                markShowRetryCooldown(enterPos, error)
                                showFailure(enterPos, listener, 1)
                            }

                            override fun onAdFetched(adEntity: List<IRewardEntity>) {
                                LOG.I(TAG, "showAd loadRewardNow onAdFetched ad:$adEntity")
                                (IDialogTaskManager.instOrNull())?.hideCommonProgressDialog()
                                if (adEntity.isEmpty()) {
                                    return
                                }
                                showRewardAd(fragmentActivity, enterPos, adEntity[0], otherParamsCopy, listener, showCachedInterstitialAfterVideoClose)
                            }
                        }
                    )
                }

                // Tries a cached interstitial. A missing interstitial loader or a cache miss both
                // fall through to the live reward load.
                private fun tryShowRewardInsert(){
                    LOG.I(TAG, "showAd tryShowRewardInsert start")
                    val type = AdMainType.Interstitial
                    val adSource = FlowLoadParam.Builder(LoadMode.LoadFromCacheOnly)
                        .setContext(fragmentActivity)
                        .setEnterPos(enterPos)
                        .setRequestPos(type.key)
                        .setExposePos(enterPos)
                        .setMainAdTypes(listOf(type))
                        .setFlowTimeoutMills(6000)
                        .setLoadCount(1)
                        .setExtraParam(otherParamsCopy)
                        .setCheckReturnAtLast(object : CheckReturnAtLast {
                            override fun isCanReturn(): CYError? {
                                if (SplashAdManager.hasOnBackground) {
                                    return CYError.create("ReadRewardedAdManager-02", "hasOnBackground")
                                }
                                return null
                            }
                        })
                        .build()
                    val adInsertLoader = CYAdSDK.getInterstitialLoad()
                    if (adInsertLoader == null) {
                        LOG.E(TAG, "showAd tryShowRewardInsert loader==null")
                        loadRewardVideoNow()
                        return
                    }
                    adInsertLoader.loadAd(adSource, object : IAdLoadListener<List<IInterstitialEntity>> {
                        override fun onFail(error: CYError) {
                            LOG.E(TAG, "showAd tryShowRewardInsert onFail: $error")
                            loadRewardVideoNow()
                        }

                        override fun onAdFetched(adEntity: List<IInterstitialEntity>) {
                            LOG.I(TAG, "showAd tryShowRewardInsert onAdFetched ad:$adEntity")
                            (IDialogTaskManager.instOrNull())?.hideCommonProgressDialog()
                            if (adEntity.isEmpty()) {
                                return
                            }
                            // The interstitial is shown with the same listener, so the caller sees
                            // success or failure just as for a reward video.
                            showInterstitialAd(fragmentActivity, enterPos, adEntity[0], otherParamsCopy, listener)
                        }
                    })
                }
            }
        )
    }

    /**
     * One-shot. The flag is set even when it returns early, so the call order does not matter. If
     * this runs first, init later sees the flag and calls preloadAds. If init ran first, this call
     * sees isInit and preloads now. On the day's first launch, neither side calls preloadAds.
     */
    fun preLoadAdBySplash() {
        LOG.I(
            TAG,
            "preLoadAdBySplash hasPreLoadAdBySplash:$hasPreLoadAdBySplash, init:$isInit, hasPreLoadAds:$hasPreLoadAds"
        )
        if (!hasPreLoadAdBySplash) {
            hasPreLoadAdBySplash = true
            if (!isInit || AdSDKInit.isTodayFirstLaunch) {
                return
            }
            preloadAds("preLoadAdBySplash")
        }
    }

    /**
     * One-shot entry preload. With no top activity, it retries once after 1 s. On that retry it
     * proceeds anyway, and preloadEntryRewardAds checks for an activity itself.
     */
    private fun preloadAds(from: String) {
        LOG.I(TAG, "preloadAds from:$from, hasPreLoadAds:$hasPreLoadAds")
        if (hasPreLoadAds) {
            return
        }
        if (ActivityStack.getInstance().topActivity == null && !hasPreLoadAdsDelayed) {
            LOG.E(TAG, "preloadAds topActivity==null return")
            hasPreLoadAdsDelayed = true
            MessageObserverHub.postDelay(1000L) {
                preloadAds("postDelay")
            }
            return
        }
        hasPreLoadAds = true
        // The cache fill waits until the main looper is idle, so it does not compete with startup
        // work.
        UIHandler.addIdleHandler {
            preloadEntryRewardAds("init")
        }
    }

    /**
     * Both init signals must arrive, in any order, before anything is preloaded. A repeated value
     * adds nothing to the set, and once isInit is true, later calls only log.
     */
    fun init(from: String) {
        LOG.I(
            TAG,
            "init:$isInit, from:$from, initTypes:$initTypes, hasPreLoadAdBySplash:$hasPreLoadAdBySplash, hasPreLoadAds:$hasPreLoadAds"
        )

        //onStrategyLoaded 和 onAllSDKInitFinish 均完成才能走后续流程
        initTypes.add(from)
        // For example, onStrategyLoaded followed by onAllSDKInitFinish makes size 2 on the second
        // call. Two onStrategyLoaded calls keep the size at 1.
        if (initTypes.size != 2 || isInit) return
        isInit = true
        // On the day's first launch, only the Max reward is preloaded, and preloadAds is not
        // called from here.
        if (AdSDKInit.isTodayFirstLaunch) {
            LOG.I(TAG, "preloadAds 当天首次冷启")
            preloadMaxSplash("init")
            return
        }
        LOG.I(TAG, "preloadAds 当天非首次冷启")
        if (hasPreLoadAdBySplash) {
            preloadAds("init")
        }
    }

    /**
     * Preloads one Max reward ad, using the same single 1-second retry as preloadAds. No failure
     * callback is passed, so a failure here never starts the preload cooldown.
     */
    private fun preloadMaxSplash(from: String) {
        LOG.I(TAG, "preloadMaxSplash from:$from, hasPreLoadMaxSplash:$hasPreLoadMaxSplash")
        if (hasPreLoadMaxSplash) {
            return
        }
        if (ActivityStack.getInstance().topActivity == null && !hasPreLoadMaxSplashDelayed) {
            LOG.E(TAG, "preloadMaxSplash topActivity==null return")
            hasPreLoadMaxSplashDelayed = true
            MessageObserverHub.postDelay(1000L) {
                preloadMaxSplash("postDelay")
            }
            return
        }
        hasPreLoadMaxSplash = true
        UIHandler.addIdleHandler {
            LOG.I(
                TAG,
                "preloadMaxSplash 当天首次冷启，预加载Max激励广告以获取eCPM用于竞价"
            )
            // If there is still no activity, nothing is loaded. hasPreLoadMaxSplash is already
            // true, so no further attempt follows.
            val activity = ActivityStack.getInstance().topActivity ?: return@addIdleHandler
            preload(activity, SDK.MAX.platform)

        }
    }

    // 对AdMob和Max两个平台分别执行预加载
    fun preloadEntryRewardAds(from: String) {
        val activity = ActivityStack.getInstance().topActivity
        if (activity == null) {
            LOG.E(TAG, "preloadEntryRewardAds from:$from, topActivity==null")
            return
        }
        if (isPreloadRetryCoolingDown()) {
            val remainingMillis = nextPreloadRetryAllowedTime - System.currentTimeMillis()
            LOG.E(
                TAG,
                "preloadEntryRewardAds from:$from, 10s冷却期内跳过，剩余冷却时间:${remainingMillis}ms"
            )
            return
        }

        val pageType = AdMainType.Reward
        // Cache state is read now, before the idle task. The task later requests exactly the
        // platforms that were missing at this moment.
        val hasAdmobRewardCache = CYAdSDK.hasAdInCache(pageType.key, SDK.AdMob.platform)
        val hasMaxRewardCache = CYAdSDK.hasAdInCache(pageType.key, SDK.MAX.platform)
        if (hasAdmobRewardCache && hasMaxRewardCache) {
            LOG.I(
                TAG,
                "preloadEntryRewardAds from:$from, hasAdmobRewardCache:$hasAdmobRewardCache, hasMaxRewardCache:$hasMaxRewardCache, 双平台缓存齐全，本次跳过"
            )
            return
        }

        UIHandler.addIdleHandler {
            // Counts the requests actually issued. The cooldown starts only when the failure count
            // reaches this number. With both platforms missing, pending is 2: the first failure
            // counts 1 and nothing happens, the second counts 2 and the cooldown starts. With one
            // platform missing, its single failure is enough.
            var pendingRequestCount = 0
            val failedRequestCount = AtomicInteger(0)
            val onLoadFinished: (CYError) -> Unit = {
                if (failedRequestCount.incrementAndGet() == pendingRequestCount) {
                    LOG.W(
                        TAG,
                        "preloadEntryRewardAds from:$from, 双平台同时请求失败，触发10s冷却时间间隔逻辑"
                    )
                    markPreloadRetryCooldown(
                        AD_POS_PRELOAD,
                        it
                    )
                }
            }

            if (!hasAdmobRewardCache) {
                pendingRequestCount++
                LOG.I(
                    TAG,
                    "preloadEntryRewardAds from:$from, 缓存缺少AdMob激励广告，开始补充"
                )
                preload(activity, SDK.AdMob.platform, onLoadFinished)
            }
            if (!hasMaxRewardCache) {
                pendingRequestCount++
                LOG.I(
                    TAG,
                    "preloadEntryRewardAds from:$from, 缓存缺少Max激励广告，开始补充"
                )
                preload(activity, SDK.MAX.platform, onLoadFinished)
            }
        }
    }

    // 只对指定平台执行预加载
    private fun preload(topActivity: Activity, platform: String? = null, onPreloadFail: ((CYError) -> Unit)? = null) {
        val adLoader = CYAdSDK.getRewardLoad()
        // With no loader, this returns before any callback. onPreloadFail never fires, so this
        // case cannot start the preload cooldown.
        if (adLoader == null) {
            LOG.E(TAG, "preloadAds loader==null return")
            return
        }
        LOG.I(TAG, "preloadAds start, platform:$platform")

        val adLoadListenerTyped = object : IAdLoadListener<List<IRewardEntity>> {
            override fun onAdFetched(adEntity: List<IRewardEntity>) {
                LOG.I(TAG, "preloadAds onAdFetched ad:$adEntity")
                // Success and failure both go on to the hot-splash step, so it does not depend on
                // this load succeeding.
                tryPreLoadHotSplash(platform)
            }
            override fun onFail(error: CYError) {
                LOG.E(TAG, "preloadAds onFail: $error")
                onPreloadFail?.invoke(error)
                tryPreLoadHotSplash(platform)
            }
        }
        val pageType = AdMainType.Reward
        val adSource = FlowLoadParam.Builder(LoadMode.LoadToCache)
            .setContext(topActivity)
            .setEnterPos(AD_POS_PRELOAD)
            .setRequestPos(pageType.key)
            .setMainAdTypes(listOf(pageType))
            .setSLRequestStrategyCheck(object : SLRequestStrategyCheck {
                override fun isRuleDateValid(adPlatform: String?, mainAdType: AdMainType?): Boolean {
                    return platform == null || platform == adPlatform
                }
            })
            .setLoadCount(1)
            .build()
        adLoader.loadAd(adSource, adLoadListenerTyped)
    }

    /**
     * Results for AdMob, or for a null platform, mark the reward preload as finished and start the
     * next hot splash preload. Max results change nothing.
     */
    private fun tryPreLoadHotSplash(platform: String? = null){
        //Max平台的预热广告不参与启动流程
        if (platform != SDK.MAX.platform) {
            SplashAdManager.hasRewardPreLoadFinish = true
            SplashAdManager.preLoadNextHotSplashByCold("preloadRewardFinish")
        }
    }
}
