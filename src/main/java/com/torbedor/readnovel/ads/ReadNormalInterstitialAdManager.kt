/*
 * Loads and shows one normal interstitial ad at a time for reading screens, and separately fills
 * the SDK cache through a preload path. tryShowAd raises isTryShowing, loads through the SDK
 * loader and passes the first entity to showInterstitialAd, which wraps the caller's listener.
 * Each show gets a fresh token, and every wrapped callback drops events that do not belong to the
 * current token. While the ad is visible, TTS is paused and a foreground listener watches for the
 * user returning after a click. finishTryShow is the shared exit for close, error, throw, timeout
 * and return-after-click: it resets state, unregisters, resumes TTS and notifies the caller.
 */
package com.torbedor.readnovel.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.runtime.ActivityStack
import app.runtime.ForegroundMonitor
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialEntity
import com.cy.common.base.creative.normalinterstitial.INormalInterstitialListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.SLRequestStrategyCheck
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.utils.LOG
import java.util.LinkedHashMap

/**
 * 阅读场景普通插屏广告管理。
 */
object ReadNormalInterstitialAdManager {

    private const val TAG = "ReadNormalInterstitialMgr"
    /**
     * Top activities whose class name starts with this prefix count as the app's own and are never
     * finished after an ad click.
     */
    private const val OWN_ACTIVITY_CLASS_PREFIX = "com.torbedor."
    /**
     * Time allowed between calling showAd and receiving onAdShow; after 8000 ms without onAdShow,
     * the attempt ends as an error with code -1.
     */
    private const val SHOW_CALLBACK_TIMEOUT_MILLIS = 8_000L

    const val AD_POS_READ_INSERT = "read_insert"
    const val AD_POS_REWARD_INSERT = "reward_insert"
    const val AD_POS_PRELOAD_READ_INSERT = "preload_read_insert"
    const val AD_POS_PRELOAD_REWARD_INSERT = "preload_reward_insert"

    /**
     * Bound to the main looper, so the timeout runnable runs on the main thread whichever thread
     * started the show.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set from the start of a load until onAdShow or any failure path; tryShowAd refuses a new
     * request while it is true.
     */
    @Volatile
    private var isTryShowing = false
    @Volatile
    private var isAdShowing = false
    /**
     * Set only by onAdClick; the foreground listener acts only when this flag and isAdShowing are
     * both true.
     */
    @Volatile
    private var hasClickedAndLeftApp = false
    @Volatile
    private var adLifecycleListenerRegistered = false
    /**
     * True only when this manager paused playing TTS, so a resume never starts speech that the
     * user had stopped.
     */
    @Volatile
    private var shouldResumeTts = false
    @Volatile
    private var currentInterstitialListener: INormalInterstitialListener? = null
    @Volatile
    private var showTimeoutRunnable: Runnable? = null
    /**
     * A new object is created for each show and compared by reference; it is reset to null on
     * finish, so callbacks from an ended attempt are ignored.
     */
    @Volatile
    private var currentShowAttempt: Any? = null

    // 点击广告离开应用后回到前台时，关闭非本应用的广告页并结束本次展示
    private val adLifecycleListener = object : ForegroundMonitor.ForegroundListener {
        override fun onForeground() {
            // A plain app switch while the ad is visible, with no click, is ignored here.
            if (!isAdShowing || !hasClickedAndLeftApp) {
                return
            }
            val topActivity = ActivityStack.getInstance().getTopActivity()
            val className = topActivity?.javaClass?.name
            // After a click-away and return, a top activity outside the app's prefix is finished;
            // the app's own activities are left in place.
            if (shouldFinishAdActivity(topActivity)) {
                LOG.I(TAG, "adLifecycleListener onForeground, clicked ad return to app, finish ad activity:$className")
                topActivity?.finish()
            } else {
                LOG.I(TAG, "adLifecycleListener onForeground, clicked ad return to app, skip finish topActivity:$className")
            }
            // The attempt ends whether or not an activity was finished, and the caller's listener
            // receives onAdClose.
            finishTryShow("foreground_after_click") { listener ->
                listener?.onAdClose()
            }
        }

        override fun onBackground() {
            LOG.I(
                TAG,
                "adLifecycleListener onBackground, isAdShowing:${isAdShowing}, hasClickedAndLeftApp:${hasClickedAndLeftApp}"
            )
        }
    }

    /**
     * 加载普通插屏并展示，结果通过 onLoadResult 回调。
     */
    fun tryShowAd(
        activity: Activity?,
        enterPos: String,
        exposePos: String = enterPos,
        loadTimeOut: Long = 6_000L,
        extraMap: Map<String, String>? = null,
        beforeShow: (() -> Unit)? = null,
        interstitialListener: INormalInterstitialListener? = null,
        onLoadResult: ((Boolean, IAdEntity?) -> Unit)? = null
    ) {
        // Each early exit reports false with a null entity and leaves isTryShowing untouched.
        if (activity == null) {
            LOG.E(TAG, "tryShowAd activity == null return")
            onLoadResult?.invoke(false, null)
            return
        }

        // Only one load-and-show attempt runs at a time; a concurrent call fails at once instead
        // of queuing.
        if (isTryShowing) {
            LOG.E(
                TAG,
                "tryShowAd blocked, isTryShowing:$isTryShowing, isAdShowing:$isAdShowing, enterPos:$enterPos, exposePos:$exposePos"
            )
            onLoadResult?.invoke(false, null)
            return
        }

        val loader = CYAdSDK.getNormalInterstitialLoad()
        if (loader == null) {
            LOG.E(TAG, "tryShowAd loader == null return")
            onLoadResult?.invoke(false, null)
            return
        }

        // Raised only after the loader exists, so the checks above cannot leave the flag stuck on.
        isTryShowing = true
        // Copies the caller's map into an insertion-ordered Map<String, Any> for setExtraParam; a
        // null extraMap stays null.
        val requestParams = extraMap?.let { sourceMap ->
            LinkedHashMap<String, Any>().apply {
                putAll(sourceMap)
            }
        }
        // Requests a single NormalInterstitial ad for this position, with the whole flow bounded
        // by loadTimeOut (6000 ms by default).
        val flowLoadParam = FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn)
            .setContext(activity)
            .setEnterPos(enterPos)
            .setRequestPos(AdMainType.NormalInterstitial.key)
            .setExposePos(exposePos)
            .setMainAdTypes(listOf(AdMainType.NormalInterstitial))
            .setFlowTimeoutMills(loadTimeOut)
            .setLoadCount(1)
            .setExtraParam(requestParams)
            .build()

        LOG.I(
            TAG,
            "tryShowAd start, enterPos:$enterPos, exposePos:$exposePos, loadTimeOut:$loadTimeOut, extraParams:$requestParams"
        )
        loader.loadAd(flowLoadParam, object : IAdLoadListener<List<INormalInterstitialEntity>> {
            override fun onAdFetched(ad: List<INormalInterstitialEntity>) {
                LOG.I(TAG, "tryShowAd onAdFetched ad:$ad")
                // An empty result counts as a failure; the flag is cleared directly because no
                // show state exists yet.
                if (ad.isEmpty()) {
                    isTryShowing = false
                    onLoadResult?.invoke(false, null)
                    return
                }
                // Only the first entity is shown; any others in the list are not used.
                showInterstitialAd(
                    activity = activity,
                    exposePos = exposePos,
                    ad = ad.first(),
                    extraParams = requestParams,
                    beforeShow = beforeShow,
                    interstitialListener = interstitialListener,
                    onLoadResult = onLoadResult
                )
            }

            override fun onFail(error: CYError) {
                LOG.E(TAG, "tryShowAd onFail error:$error")
                isTryShowing = false
                onLoadResult?.invoke(false, null)
            }
        })
    }

    fun hasAdCache(): Boolean {
        return CYAdSDK.hasAdInCache(AdMainType.NormalInterstitial.key)
    }

    fun preloadAds(
        activity: Activity?,
        enterPos: String
    ) {
        // Falls back to the top activity of ActivityStack when no activity is passed.
        val topActivity = activity ?: ActivityStack.getInstance().getTopActivity()
        if (topActivity == null) {
            LOG.E(TAG, "preloadAds topActivity == null return")
            return
        }
        // A preload is requested only when the SDK reports no cached normal interstitial.
        if (hasAdCache()) {
            LOG.I(TAG, "preloadAds hasAdCache return")
            return
        }
        preload(topActivity, enterPos)
    }

    /**
     * Behaves the same as preloadAds.
     */
    fun preloadAllPlatformAds(
        activity: Activity?,
        enterPos: String
    ) {
        preloadAds(activity, enterPos)
    }

    private fun preload(
        topActivity: Activity,
        enterPos: String
    ) {
        val loader = CYAdSDK.getNormalInterstitialLoad()
        if (loader == null) {
            LOG.E(TAG, "preload loader == null return")
            return
        }
        // LoadToCache fills the cache without showing anything, and the results below are only
        // logged.
        val preFlowLoadParam = FlowLoadParam.Builder(LoadMode.LoadToCache)
            .setContext(topActivity)
            .setEnterPos(enterPos)
            .setRequestPos(AdMainType.NormalInterstitial.key)
            .setMainAdTypes(listOf(AdMainType.NormalInterstitial))
            .setFlowTimeoutMills(8_000L)
            .setSLRequestStrategyCheck(object : SLRequestStrategyCheck {
                override fun isRuleDateValid(
                    requestChannelPos: String?,
                    mainAdType: AdMainType?
                ): Boolean {
                    return true
                }
            })
            .setLoadCount(1)
            .build()
        loader.loadAd(preFlowLoadParam, object : IAdLoadListener<List<INormalInterstitialEntity>> {
            override fun onAdFetched(ad: List<INormalInterstitialEntity>) {
                LOG.I(TAG, "preload onAdFetched ad:$ad")
            }

            override fun onFail(error: CYError) {
                LOG.E(TAG, "preload onFail error:$error")
            }
        })
    }

    private fun showInterstitialAd(
        activity: Activity,
        exposePos: String,
        ad: INormalInterstitialEntity,
        extraParams: Map<String, Any>?,
        beforeShow: (() -> Unit)?,
        interstitialListener: INormalInterstitialListener?,
        onLoadResult: ((Boolean, IAdEntity?) -> Unit)?
    ) {
        // Exposure position and report parameters are stamped on the entity before showAd so they
        // apply to this display.
        ad.exposePos = exposePos
        ad.updateReportExtraParam(extraParams)
        currentInterstitialListener = interstitialListener
        // The token is created before beforeShow and before the timer, so callbacks from any
        // earlier show fail the identity check from here on.
        val showAttempt = Any()
        currentShowAttempt = showAttempt
        // Runs synchronously, before the timer starts and before showAd.
        beforeShow?.invoke()
        // Started before showAd, so a show that neither calls back nor throws still ends after the
        // timeout.
        startShowTimeoutWatcher(ad, onLoadResult)

        LOG.I(TAG, "showInterstitialAd call showAd start, ad:$ad")
        try {
            ad.showAd(activity, object : INormalInterstitialListener {
                override fun onAdShow() {
                    if (currentShowAttempt !== showAttempt) return
                    cancelShowTimeoutWatcher()
                    LOG.I(TAG, "showInterstitialAd onAdShow ad:$ad $interstitialListener")
                    // Hands over from the loading state to the showing state; isTryShowing is
                    // false from here until the next attempt.
                    isTryShowing = false
                    isAdShowing = true
                    hasClickedAndLeftApp = false
                    // TTS is paused and the foreground listener registered only once the ad has
                    // actually appeared.
                    pauseTtsIfNeed()
                    registerAdLifecycleListenerIfNeed()
                    interstitialListener?.onAdShow()
                    // Success is reported when the ad appears, not when it closes.
                    onLoadResult?.invoke(true, ad)
                }

                override fun onAdClose() {
                    if (currentShowAttempt !== showAttempt) return
                    cancelShowTimeoutWatcher()
                    LOG.I(TAG, "showInterstitialAd onAdClose ad:$ad $interstitialListener")
                    finishTryShow("ad_close") { listener ->
                        listener?.onAdClose()
                    }
                }

                override fun onAdError(code: Int?, msg: String?) {
                    if (currentShowAttempt !== showAttempt) return
                    cancelShowTimeoutWatcher()
                    LOG.E(TAG, "showInterstitialAd onAdError code:$code, msg:$msg")
                    finishTryShow("ad_error") { listener ->
                        listener?.onAdError(code, msg)
                        // The caller's listener gets onAdError first, then onLoadResult gets
                        // false; if this follows onAdShow, onLoadResult has already received true.
                        onLoadResult?.invoke(false, ad)
                    }
                }

                override fun onAdClick() {
                    if (currentShowAttempt !== showAttempt) return
                    LOG.I(TAG, "showInterstitialAd onAdClick ad:$ad")
                    // A click does not end the attempt; the foreground listener ends it when the
                    // user comes back.
                    hasClickedAndLeftApp = true
                    interstitialListener?.onAdClick()
                }
            })
        } catch (throwable: Throwable) {
            // A synchronous throw from showAd is reported as error code -1 with the throwable's
            // message.
            cancelShowTimeoutWatcher()
            LOG.E(TAG, "showInterstitialAd call showAd throw, error:${throwable.message}")
            finishTryShow("show_throw") { listener ->
                listener?.onAdError(-1, throwable.message)
                onLoadResult?.invoke(false, ad)
            }
        }
    }

    private fun startShowTimeoutWatcher(
        ad: INormalInterstitialEntity,
        onLoadResult: ((Boolean, IAdEntity?) -> Unit)?
    ) {
        // Removes any pending runnable first, so at most one timeout is queued.
        cancelShowTimeoutWatcher()
        val timeoutRunnable = Runnable {
            // If the ad is already showing when the delay expires, the timeout does nothing.
            if (!isAdShowing) {
                LOG.E(TAG, "showTimeoutWatcher timeout, ad:$ad")
                finishTryShow("show_timeout") { listener ->
                    listener?.onAdError(-1, "show timeout")
                    onLoadResult?.invoke(false, ad)
                }
            } else {
                LOG.I(TAG, "showTimeoutWatcher skip, ad already showing")
            }
        }
        showTimeoutRunnable = timeoutRunnable
        mainHandler.postDelayed(timeoutRunnable, SHOW_CALLBACK_TIMEOUT_MILLIS)
    }

    private fun pauseTtsIfNeed() {
        val tts = ITts.insOrNull()
        // Pauses only when TTS is PLAYING; otherwise the flag is reset so a value from an earlier
        // show cannot trigger a resume.
        if (tts != null && tts.getTtsPlayState() == TtsPlayState.PLAYING) {
            tts.pauseTtsPlay()
            shouldResumeTts = true
            LOG.I(TAG, "pauseTtsIfNeed paused TTS for normal interstitial")
        } else {
            shouldResumeTts = false
        }
    }

    private fun registerAdLifecycleListenerIfNeed() {
        // Guards against registering the same listener twice across shows.
        if (adLifecycleListenerRegistered) {
            return
        }
        ForegroundMonitor.getInstance().register(adLifecycleListener)
        adLifecycleListenerRegistered = true
    }

    private fun cancelShowTimeoutWatcher() {
        showTimeoutRunnable?.let { runnable ->
            mainHandler.removeCallbacks(runnable)
        }
        // Cleared so that a later cancel does nothing.
        showTimeoutRunnable = null
    }

    private fun finishTryShow(
        reason: String,
        notify: ((INormalInterstitialListener?) -> Unit)? = null
    ) {
        LOG.I(
            TAG,
            "finishTryShow reason:$reason, isTryShowing:$isTryShowing, isAdShowing:$isAdShowing, hasClickedAndLeftApp:$hasClickedAndLeftApp, shouldResumeTts:$shouldResumeTts"
        )
        // Makes the exit run at most once per attempt: a second path, such as a timeout after
        // close, finds both flags false and notifies no one.
        if (!isTryShowing && !isAdShowing) {
            return
        }
        // State is cleared before listeners are notified, so a callback that calls tryShowAd again
        // is not blocked by isTryShowing.
        cancelShowTimeoutWatcher()
        isTryShowing = false
        isAdShowing = false
        hasClickedAndLeftApp = false
        currentShowAttempt = null
        unregisterAdLifecycleListenerIfNeed()
        resumeTtsIfNeed(reason)
        // The listener is taken and cleared in one step, so it is notified at most once.
        val notifyListener = currentInterstitialListener
        currentInterstitialListener = null
        // Without a notify lambda, the default outcome is onAdClose on the stored listener.
        if (notify != null) {
            notify(notifyListener)
        } else {
            notifyListener?.onAdClose()
        }
    }

    private fun unregisterAdLifecycleListenerIfNeed() {
        // Unregistering is skipped when nothing was registered.
        if (!adLifecycleListenerRegistered) {
            return
        }
        ForegroundMonitor.getInstance().unregister(adLifecycleListener)
        adLifecycleListenerRegistered = false
    }

    private fun resumeTtsIfNeed(reason: String) {
        // Resumes only when pauseTtsIfNeed paused TTS for this show, and the flag is cleared
        // before resuming.
        if (!shouldResumeTts) {
            return
        }
        shouldResumeTts = false
        LOG.I(TAG, "resumeTtsIfNeed resume TTS, reason:$reason")
        ITts.insOrNull()?.resumeTtsPlay()
    }

    private fun shouldFinishAdActivity(activity: Activity?): Boolean {
        // A missing activity, or one that is already finishing, is never finished again.
        if (activity == null || activity.isFinishing) {
            return false
        }
        val className = activity.javaClass.name
        // For example, a class name starting with "com.torbedor." gives false, while an activity
        // class from any other package gives true and is finished.
        val shouldFinish = !className.startsWith(OWN_ACTIVITY_CLASS_PREFIX)
        LOG.I(TAG, "shouldFinishAdActivity className:$className, shouldFinish:$shouldFinish")
        return shouldFinish
    }
}
