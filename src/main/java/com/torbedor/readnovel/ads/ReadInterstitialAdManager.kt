/*
 * Shows an interstitial or reward ad from the SDK cache when the reading flow asks for one, and
 * fills that cache ahead of time. tryShowAd checks its inputs, blocks overlapping requests with
 * isTryShowing and isAdShowing, shows a progress dialog and asks the SDK loader for a cached ad.
 * TryShowLoadListener hides the dialog and hands the first usable entity to showInterstitialAd or
 * showRewardAd. Their show listeners pause and resume TTS, clear both flags and report (hasReward,
 * showAd, ad) to the caller. preloadAds loads one interstitial into the cache when it is empty.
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
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.reward.IRewardVideoListener
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.CheckReturnAtLast
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.SLRequestStrategyCheck
import com.torbedor.base.util.Toaster
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.ads.tech.EnterPosMissTechTrace
import com.torbedor.readnovel.ads.tech.VideoShowRepeatTechTrace
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.utils.LOG

/**
 * 此类打印日志统一用TAG = ReadInterstitialAdManager
 *
 * 责任是管理广告业务
 */
object ReadInterstitialAdManager {

    private const val TAG = "ReadInterstitialAdManager"

    // 解锁章节
    const val AD_TYPE_UNLOCK_CHAPTER = "chapter_active_unlock_long"
    const val AD_TYPE_UNLOCK_SHORT_CHAPTER = "chapter_active_unlock_short"

    // 广告预加载解锁章节
    const val AD_TYPE_PRELOAD_UNLOCK_CHAPTER = "preload_chapter_active_unlock_long"
    const val AD_TYPE_PRELOAD_UNLOCK_SHORT_CHAPTER = "preload_chapter_active_unlock_short"

    // 广告类型 (福利页)
    const val AD_TYPE_WELF_ACTIVE_REWARD = "welf_active_reward"
    const val AD_TYPE_WELF_ACTIVE_PRELOAD_REWARD = "preload_welf_active_reward"

    const val INIT_TYPE_ONSTRATEGYLOADED = "onStrategyLoaded"
    const val INIT_TYPE_ONALLSDKINITFINISH = "onAllSDKInitFinish"

    @Volatile
    private var isInit = false

    /**
     * Set to true in onAdShow and cleared in onVideoClose or onVideoError, so it stays true for as
     * long as an ad is on screen. tryShowAd reads it to reject overlapping requests.
     */
    @Volatile
    private var isAdShowing = false

    /**
     * Covers the gap between passing the guard in tryShowAd and the ad appearing or the load
     * ending without one. Together with isAdShowing, it makes tryShowAd reject any second request
     * during that time.
     */
    private var isTryShowing = false

    /**
     * 对外1: 用于直接给出结果
     * 返回值:
     *      1. true, 缓存池里面有可显示的广告
     *      2. false, 缓存池里面无可显示的广告
     */
    fun checkAdCacheReady(activity: Activity?, pos: String, extraMap: Map<String, Any>?): Boolean {
        return CYAdSDK.hasAdInCache(AdMainType.Interstitial.key)
    }

    /**
     * 对外2: 调用即回调,需要等待加载,可搭配等待Dialog使用
     */
    fun tryShowAd(
        enterPos: String,
        listener:  ((hasReward: Boolean, showAd: Boolean, ad: IAdEntity?) -> Unit)? = null,
        fragmentActivity: FragmentActivity? = null,
        loadTimeOut: Long = 6 * 1000L,
        extraMap: Map<String, String>? = null
    ) {
        // The entrance click is reported before any checks, so calls that are later rejected are
        // still counted.
        AdSDKInit.reportVideoEntranceClick(enterPos, extraMap)

        // When enterPos is empty, the call is traced, shown as a toast in debug-with-log builds
        // and answered with (false, false, null) before any load starts.
        if (enterPos.isEmpty()) {
            val errorMsg = "enterPos.isNullOrEmpty"
            val errorStack = Exception(errorMsg)
            EnterPosMissTechTrace(
                Log.getStackTraceString(errorStack),
                extraMap?.toString()
            ).report()
            if (BuildConfigProvider.debugWithLog()) {
                ToastUtils.showFailure("告诉开发:ReadInterstitialAdManager-tryShowAd-enterPos.isNullOrEmpty()")
            }
            showFailure(enterPos, listener)
            return
        }

        // The dialog and the show call both need an activity, so a null activity fails at once
        // with (false, false, null).
        if (fragmentActivity == null) {
            LOG.E(TAG, "showAd fragmentActivity == null return")
            showFailure(enterPos, listener)
            return
        }

        // If the SDK returns no interstitial loader, for example before it has set one up, the
        // caller gets (false, false, null).
        val loader = CYAdSDK.getInterstitialLoad()
        if (loader == null) {
            LOG.E(TAG, "showAd loader==null return")
            showFailure(enterPos, listener)
            return
        }

        LOG.I(TAG, "showAd start, isTryShowing:$isTryShowing, isAdShowing:$isAdShowing")
        // 如果当前已经有广告在展示或者在加载了,就不再走新广告的加载或者展示依赖了
        if (isTryShowing || isAdShowing) {
            // A repeated request is only traced and then dropped. The listener is not invoked
            // here, so the caller gets no callback for it.
            VideoShowRepeatTechTrace(
                enterPos,
                Log.getStackTraceString(
                    Exception("isTryShowing:$isTryShowing, isAdShowing:$isAdShowing")
                ),
                extraMap?.toString()
            ).report()
            return
        }
        // Set before the progress dialog and load start. The ad callbacks clear it in onAdShow,
        // onVideoClose and onVideoError, and the load listener clears it when no ad comes.
        isTryShowing = true

        // The dialog is hidden again in TryShowLoadListener, in both onAdFetched and onFail.
        IDialogTaskManager.instOrNull()?.showCommonProgressDialog(
            fragmentActivity,
            TAG,
            ColorIds.colorUpperA0,
            ColorIds.colorUpperB0
        )

        // The copy turns the caller's String-valued map into the Map<String, Any> type that the
        // builder and the show paths take. A null map stays null.
        var extraMapCopy: MutableMap<String, Any>? = null
        if (extraMap != null) {
            extraMapCopy = mutableMapOf()
            extraMapCopy.putAll(extraMap)
        }
        //只在缓存中读取
        val flowLoadParam = FlowLoadParam.Builder(LoadMode.LoadFromCacheOnly)
            .setContext(fragmentActivity)
            .setEnterPos(enterPos)
            .setRequestPos(AdMainType.Interstitial.key)
            .setExposePos(enterPos)
            .setMainAdTypes(listOf(AdMainType.Interstitial))
            .setFlowTimeoutMills(loadTimeOut)
            .setLoadCount(1)
            .setExtraParam(extraMapCopy)
            .setCheckReturnAtLast(object : CheckReturnAtLast {
                // This runs as the SDK's last check before it returns a result. If the app has
                // gone to the background, it returns an error tagged ReadInterstitialAdManager-01;
                // otherwise it returns null.
                override fun isCanReturn(): CYError? {
                    if (SplashAdManager.hasOnBackground) {
                        return CYError.create("ReadInterstitialAdManager-01", "hasOnBackground")
                    }
                    return null
                }
            }).build()

        // The listener keeps the activity, enterPos, map copy and callback, so the show step can
        // run once the load finishes.
        loader.loadAd(flowLoadParam, TryShowLoadListener(fragmentActivity, enterPos, extraMapCopy, listener))
    }

    /**
     * The parameter type takes IInterstitialEntity?, but callers pass callbacks that take
     * IAdEntity?. Function parameters are contravariant, so those callbacks fit, and only null is
     * ever passed here.
     */
    private fun showFailure(position: String, currentShowCallback:  ((hasReward: Boolean, showAd: Boolean, ad: IInterstitialEntity?) -> Unit)?) {
        currentShowCallback?.invoke(false, false, null)
    }

    /**
     * Loads one interstitial in LoadToCache mode, so the entity goes into the SDK cache and is not
     * shown. Only request strategies for the given platform are accepted.
     */
    private fun preload(topActivity: Activity, platform: String? = null, enterPos: String) {
        val loader = CYAdSDK.getInterstitialLoad()
        if (loader == null) {
            LOG.E(TAG, "preloadAds loader==null return")
            return
        }

        LOG.I(TAG, "preloadAds start, platform:${platform}")

        val loadParams = FlowLoadParam.Builder(LoadMode.LoadToCache)
            .setContext(topActivity)
            .setEnterPos(enterPos)
            .setRequestPos(AdMainType.Interstitial.key)
            .setMainAdTypes(listOf(AdMainType.Interstitial))
            .setSLRequestStrategyCheck(object : SLRequestStrategyCheck {
                override fun isRuleDateValid(
                    requestChannelPos: String?,
                    mainAdType: AdMainType?
                ): Boolean {
                    // A request strategy is accepted only when its platform equals platform,
                    // compared case-sensitively. A null platform on both sides also passes.
                    return requestChannelPos.equals(platform, false)
                }
            })
            .setLoadCount(1)
            .build()
        // The preload listener only logs. preload sets neither isTryShowing nor the progress
        // dialog, so neither has to be cleared.
        loader.loadAd(loadParams, preloadLoadListener())
    }

    /**
     * Uses the given activity, or the top activity of ActivityStack when it is null. Nothing is
     * loaded when there is no activity or the cache already holds an interstitial.
     */
    fun preloadAds(activity: Activity?, enterPos: String) {
        val topActivity = activity ?: ActivityStack.getInstance().topActivity
        if (topActivity == null) {
            LOG.E(TAG, "preloadAds topActivity == null return")
            return
        }

        // Passes an empty pos and a null map, because only the cache state decides the result.
        if (checkAdCacheReady(topActivity, "", null)) {
            LOG.E(TAG, "preloadAds hasAdInPool return")
            return
        }
        // The preload is limited to strategies whose platform equals the AdMob platform value.
        preload(topActivity, SDK.AdMob.platform, enterPos)
    }

    /**
     * Shows one interstitial entity and converts its lifecycle callbacks into a single call to the
     * caller's callback.
     */
    private fun showInterstitialAd(
        activity: Activity,
        enterPos: String,
        ad: IInterstitialEntity,
        extraParams: Map<String, Any>?,
        listener: ((hasReward: Boolean, showAd: Boolean, ad: IAdEntity?) -> Unit)?
    ) {
        ad.showAd(
            activity,
            object : IInterstitialListener {

                // This is per show, because each showAd call creates a new listener object. Only
                // onRewardVerify sets it to true.
                @Volatile
                var hasReward: Boolean = false
                // Set only when this ad paused TTS that was playing, so TTS that was already
                // stopped or paused is not resumed afterwards.
                var shouldResumeTts = false

                override fun onAdClick() {
                    LOG.I(TAG, "showInterstitialAd onAdClick")
                }

                // Moves the state from loading to showing. Until close or error, isAdShowing alone
                // keeps blocking new requests.
                override fun onAdShow() {
                    LOG.I(TAG, "showInterstitialAd onAdShow")
                    isTryShowing = false
                    isAdShowing = true

                    // 暂停TTS播放，记录是否需要恢复
                    val tts = ITts.insOrNull()
                    if (tts != null && tts.getTtsPlayState() == TtsPlayState.PLAYING) {
                        tts.pauseTtsPlay()
                        shouldResumeTts = true
                    }
                }

                override fun onRewardVerify(map: Map<String, Any>?) {
                    LOG.I(TAG, "showInterstitialAd onRewardVerify:$map, hasReward:$hasReward")
                    hasReward = true
                }

                // Both flags are cleared before the delayed callback runs, so the caller may start
                // a new tryShowAd from inside it.
                override fun onVideoClose() {
                    isTryShowing = false
                    isAdShowing = false
                    LOG.I(TAG, "showInterstitialAd onVideoClose, hasReward:$hasReward")

                    // 恢复TTS播放
                    if (shouldResumeTts) {
                        shouldResumeTts = false
                        val tts = ITts.insOrNull()
                        tts?.resumeTtsPlay()
                    }

                    // After 20 ms, the callback reports (hasReward, true, ad). The no-reward toast
                    // is shown only if no reward was verified, and then a rewarded-ad preload
                    // check runs with the same enterPos and params.
                    MessageObserverHub.postDelay(20L) {
                        listener?.invoke(hasReward, true, ad)
                        if (!hasReward) {
                            Toaster.centerShow(StringIds.stringUpperA2)
                        }
                        ReadRewardedAdManager.checkPreLoad(activity, enterPos, extraParams)
                    }
                }

                // The listener is invoked only when no reward was verified, with (false, true,
                // null). If a reward was verified before the error, the flags and TTS are reset
                // but the caller is not called.
                override fun onVideoError(code: Int?, msg: String?) {
                    isTryShowing = false
                    isAdShowing = false
                    LOG.E(TAG, "showInterstitialAd onVideoError, hasReward:$hasReward, code:$code, msg:$msg")

                    // 恢复TTS播放
                    if (shouldResumeTts) {
                        shouldResumeTts = false
                        val tts = ITts.insOrNull()
                        tts?.resumeTtsPlay()
                    }

                    if (!hasReward) {
                        Toaster.centerShow(StringIds.stringUpperA2)
                        listener?.invoke(false, true, null)
                    }
                }
            })
    }

    /**
     * Mirrors showInterstitialAd for a reward entity. The one difference is that TTS is resumed
     * before the flags are cleared in close and error.
     */
    private fun showRewardAd(
        activity: Activity,
        enterPos: String,
        ad: IRewardEntity,
        extraParams: Map<String, Any>?,
        listener: ((hasReward: Boolean, showAd: Boolean, ad: IAdEntity?) -> Unit)?
    ) {
        ad.showAd(activity, object : IRewardVideoListener {

            @Volatile
            var hasReward: Boolean = false
            var shouldResumeTts = false

            override fun onAdClick() {
                LOG.I(TAG, "showRewardAd onAdClick")
            }

            override fun onAdShow() {
                LOG.I(TAG, "showRewardAd onAdShow")
                isTryShowing = false
                isAdShowing = true

                // 暂停TTS播放，记录是否需要恢复
                val tts = ITts.insOrNull()
                if (tts != null && tts.getTtsPlayState() == TtsPlayState.PLAYING) {
                    tts.pauseTtsPlay()
                    shouldResumeTts = true
                }
            }

            override fun onRewardVerify(map: Map<String, Any>?) {
                LOG.I(TAG, "showRewardAd onRewardVerify:$map, hasReward:$hasReward")
                hasReward = true
            }

            // The flags are cleared after TTS is resumed but still before the delayed callback, so
            // a new request from the callback passes the guard.
            override fun onVideoClose() {
                LOG.I(TAG, "showAd onVideoClose, hasReward:$hasReward")

                // 恢复TTS播放
                if (shouldResumeTts) {
                    shouldResumeTts = false
                    val tts = ITts.insOrNull()
                    tts?.resumeTtsPlay()
                }

                isTryShowing = false
                isAdShowing = false

                // Example: if onRewardVerify fired before close, the callback gets (true, true,
                // ad) and no toast appears. Without it, the callback gets (false, true, ad)
                // followed by the toast.
                MessageObserverHub.postDelay(20L) {
                    listener?.invoke(hasReward, true, ad)
                    if (!hasReward) {
                        Toaster.centerShow(StringIds.stringUpperA2)
                    }
                    ReadRewardedAdManager.checkPreLoad(activity, enterPos, extraParams)
                }
            }

            // As in the interstitial path, the caller hears about an error only when hasReward is
            // still false.
            override fun onVideoError(code: Int?, msg: String?) {
                LOG.E(TAG, "showAd onVideoError, hasReward:${hasReward}, code:$code, msg:$msg")

                // 恢复TTS播放
                if (shouldResumeTts) {
                    shouldResumeTts = false
                    val tts = ITts.insOrNull()
                    tts?.resumeTtsPlay()
                }

                isTryShowing = false
                isAdShowing = false
                if (!hasReward) {
                    Toaster.centerShow(StringIds.stringUpperA2)
                    listener?.invoke(false, true, null)
                }
            }
        })
    }

    /**
     * The same background check as the inline one in tryShowAd, with the code
     * ReadInterstitialAdManager-02.
     */
    class TryShowRewardVideoCheckReturn : CheckReturnAtLast {
        override fun isCanReturn(): CYError? {
            if (SplashAdManager.hasOnBackground) {
                return CYError.create("ReadInterstitialAdManager-02", "hasOnBackground")
            }
            return null
        }
    }

    /**
     * Receives the result of the cache-only load started by tryShowAd. It owns hiding the progress
     * dialog and, when no ad is shown, clearing isTryShowing.
     */
    class TryShowLoadListener(
        private val fragmentActivity: FragmentActivity,
        private val enterPos: String,
        private val extraParams: Map<String, Any>?,
        private val listener:  ((hasReward: Boolean, showAd: Boolean, ad: IAdEntity?) -> Unit)?
    ) : IAdLoadListener<List<IInterstitialEntity>> {

        override fun onAdFetched(resultList: List<IInterstitialEntity>) {
            IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
            // An empty result never reaches onAdShow, so isTryShowing is cleared here. Otherwise
            // every later tryShowAd would be rejected.
            if (resultList.isEmpty()) {
                LOG.E(TAG, "showAd onComplete resultList isNullOrEmpty")
                isTryShowing = false
                showFailure(enterPos, listener)
                return
            }

            // Only the first entity whose type is Interstitial or Reward is shown. The others are
            // skipped, and if none qualify the caller gets a failure.
            for (entity in resultList) {
                // Each entity is checked in list order. For example, in [Native, Reward,
                // Interstitial] the Reward entity is shown, because the Native one falls into the
                // else branch.
                val entityType = entity.adMainType
                LOG.I(TAG, "showAd onComplete, entityType:${entityType}, platform:${entity.adPlatform}")
                when (entityType) {
                    AdMainType.Interstitial -> {
                        showInterstitialAd(
                            activity = fragmentActivity,
                            enterPos = enterPos,
                            ad = entity as IInterstitialEntity,
                            extraParams = extraParams,
                            listener = listener
                        )
                        return
                    }
                    AdMainType.Reward -> {
                        // The list is typed as interstitial entities, yet a Reward entity is cast
                        // to IRewardEntity here. This requires the SDK to return reward entities
                        // that implement that interface.
                        showRewardAd(
                            activity = fragmentActivity,
                            enterPos = enterPos,
                            ad = entity as IRewardEntity,
                            extraParams = extraParams,
                            listener = listener
                        )
                        return
                    }
                    else -> {
                        // ignore
                    }
                }
            }

            LOG.E(TAG, "showAd onComplete no Result")
            // Reached when every entity had another main type. As with an empty list, the flag is
            // cleared and the caller gets (false, false, null).
            isTryShowing = false
            showFailure(enterPos, listener)
        }

        /**
         * A failed load never triggers any show callback, so this method clears isTryShowing,
         * hides the dialog and reports (false, false, null). In debug-with-log builds, a toast
         * also shows the error code and message.
         */
        override fun onFail(error: CYError) {
            LOG.E(TAG, "showAd onError, errorType: ${error.code}, errorMsg:${error.message}")
            isTryShowing = false
            if (BuildConfigProvider.debugWithLog()) {
                ToastUtils.showFailure("告诉开发:ReadInterstitialAdManager-tryShowAd-event:${error.code}-msg:${error.message}")
            }
            IDialogTaskManager.instOrNull()?.hideCommonProgressDialog()
            showFailure(enterPos, listener)
        }
    }

    /**
     * The same background check with the code ReadInterstitialAdManager-03.
     */
    class LoadRewardInsertNowCheckReturn : CheckReturnAtLast {
        override fun isCanReturn(): CYError? {
            if (SplashAdManager.hasOnBackground) {
                return CYError.create("ReadInterstitialAdManager-03", "hasOnBackground")
            }
            return null
        }
    }

    /**
     * Completes a preload without any show step. Success and an empty list are both only logged.
     */
    class preloadLoadListener : IAdLoadListener<List<IInterstitialEntity>> {

        override fun onAdFetched(resultList: List<IInterstitialEntity>) {
            if (resultList.isEmpty()) {
                LOG.I(TAG, "preloadAds onComplete resultList:${resultList} return")
                return
            }

            LOG.I(TAG, "preloadAds success")
        }

        /**
         * A failed preload is logged and nothing else happens; a later tryShowAd simply finds no
         * cached ad.
         */
        override fun onFail(error: CYError) {
            LOG.E(TAG, "preloadAds onError errorType:${error.code}, errorMsg:${error.message}")
        }
    }
}
