/*
 * Decides whether to show a splash ad on a cold launch and on each return of the process from the
 * background, and preloads the next hot-start splash. The singleton watches the process lifecycle.
 * onStop records when the app left the foreground and resets the deep-link state. onResume runs
 * tryShowHotSplash and then clears that background state. Both show paths check the launch intent,
 * VIP status, the remote splash strategy, daily counts and time intervals, and each early refusal
 * is sent to reportSplashNotShow. Display is deferred into a pending runnable, which either a
 * delayed post or setIsFromDeepLink consumes; a deep link clears the pending runnables so no
 * splash runs.
 */
package com.torbedor.readnovel.ads

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub
import com.cy.common.base.bean.strategy.pos.SplashStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.constant.CYError
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.splash.ISplashEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.CheckReturnAtLast
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.library.logger.ADLog
import com.cy.library.util.putIfNotNull
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.ads.util.AdSP
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.utils.LOG
import org.json.JSONObject
import java.util.LinkedHashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Process-wide singleton holding mutable launch state. init must be called once so that the
 * lifecycle callbacks below are delivered.
 */
object SplashAdManager : DefaultLifecycleObserver {

    const val TAG = "SplashAdManager"

    /**
     * Enter and expose positions passed to the loader and to the not-shown reports; the push
     * variants replace the plain ones when the intent came from a push.
     */
    const val AD_POS_SPLASH_PUSH_COLD = "splash_push_cold"
    const val AD_POS_SPLASH_PUSH_HOT = "splash_push_hot"
    const val AD_POS_SPLASH_COLD = "splash_cold"
    const val AD_POS_SPLASH_HOT = "splash_hot"
    /**
     * elapsedRealtime stamped in onStop and reset to 0 at the end of onResume; tryShowHotSplash
     * subtracts it to get how long the app stayed in the background.
     */
    private var onBackgroundStartTime = 0L
    /**
     * True from onStop until the end of onResume. A hot splash needs it true, a cold splash needs
     * it false, and the CheckReturnAtLast hooks refuse delivery while it is true.
     */
    internal var hasOnBackground = false
    /**
     * Stored by setNewIntent only while backgrounded. Null at resume means a plain return to the
     * app rather than a relaunch by intent.
     */
    private var newIntent: Intent? = null

    /**
     * Hot splashes are refused until this is true; nothing in this object assigns it.
     */
    var hasOpenMainFragment = false

    /**奖励广告预加载是否已完成*/
    @Volatile
    var hasRewardPreLoadFinish = false
    /**冷启动开屏广告是否已展示结束*/
    @Volatile
    private var hasColdSplashShowFinish = false

    /**
     * Clamps the strategy timeout into 500..10000 ms, e.g. 300 becomes 500, 15000 becomes 10000
     * and 3000 stays 3000.
     */
    private fun filterTimeout(timeout: Long): Long {
        return timeout.coerceIn(500L, 10000L)
    }

    /**是否是手机桌面点击Launcher icon 打开*/
    private fun isFromMainLauncher(from: String, intent: Intent?): Boolean {
        ILog.i(TAG, "isFromMainLauncher from:$from, intent:$intent, extra:${intent?.extras})")
        val keys = intent?.extras?.keySet()
        // Needs ACTION_MAIN plus CATEGORY_LAUNCHER; an extra keyed
        // com.android.vending.referral_url disqualifies the intent. A null intent has a null
        // action, so it gives false.
        if (intent?.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
            (keys == null || keys.contains("com.android.vending.referral_url").not())
        ) {
            ILog.i(TAG, "isFromMainLauncher return: true!")
            return true
        }
        ILog.w(TAG, "isFromMainLauncher return: false!")
        return false
    }

    private fun isFromPush(from: String, intent: Intent?): Boolean {
        ILog.i(TAG, "isFromPush from:$from, intent:$intent, extra:${intent?.extras})")
        // Only the two marker values of the intent_from extra count as a push; a null intent or a
        // missing extra gives false.
        val keyFrom = intent?.getStringExtra("intent_from")
        ILog.i(TAG, "isFromPush keyFrom:$keyFrom")
        if (keyFrom == "intent_from_push" || keyFrom == "intent_from_local_push") {
            ILog.i(TAG, "isFromPush return: true!")
            return true
        }
        ILog.w(TAG, "isFromPush return: false!")
        return false
    }

    /**
     * Used twice for hot splashes: once when deciding, and again after the 2 s delay, because
     * another app's screen may be on top by then.
     */
    private fun isSelfActivity(activity: Activity?): Boolean {
        // A null activity or a class outside the com.torbedor package gives false.
        return activity?.componentName?.className?.startsWith("com.torbedor") == true
    }

    /**获取开屏广告位策略*/
    private fun getSplashStrategy(): SplashStrategyWrapper? {
        // Gives null when the SDK is not initialised, when the splash key is blank, or when the
        // manager or its config is missing; every caller treats null as an invalid strategy.
        val adPos = StrategyType.Splash.key
        if (!SDKContext.isInit()) {
            ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
            return null
        }
        if (adPos.isNullOrBlank()) {
            ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
            return null
        }
        val strategyManager: IStrategyManager? = CoreFactory.getStrategyManager()
        val config = strategyManager?.getPosStrategy(adPos, SplashStrategyWrapper::class.java)
        ADLog.i("CYAdSDK", "getPosStrategy adPos:$adPos, config: $config")
        return config
    }

    /**
     * 初始化SplashAdManager
     */
    fun init() {
        ILog.i(TAG, "init")
        // Without this registration onStop and onResume never fire, so no hot splash is ever
        // attempted.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Clearing the stored show time makes the first hot start of each process skip the
        // interval check, which only runs when the value is above 0.
        AdSP.lastHotSplashShowTime = 0L
    }

    /**直接预加载下一次热启动开屏广告*/
    private fun preLoadNextHotSplash(from: String) {
        // Applies the same strategy, switch and daily-count gates as tryShowHotSplash but returns
        // silently without reporting. It also skips when a splash is already cached or no activity
        // is on top.
        ILog.w(TAG, "preLoadNextHotSplash!! from:$from")

        val splashStrategy: SplashStrategyWrapper? = getSplashStrategy()
        ILog.i(TAG, "preLoadNextHotSplash splashStrategy:$splashStrategy")
        if (splashStrategy?.isValid() != true ||
            splashStrategy.strategy?.userStrategy == null
        ) {
            ILog.w(TAG, "preLoadNextHotSplash return: !splashStrategy.isValid")
            return
        }

        val strategy = splashStrategy.strategy!!
        val userStrategy = strategy.userStrategy!!
        if (!userStrategy.hotStartAdSwitch) {
            ILog.w(TAG, "preLoadNextHotSplash return: !userStrategy.hotStartAdSwitch")
            return
        }

        val todayHotSplashCount = AdDailySP.todayHotSplashCount
        ILog.i(TAG, "preLoadNextHotSplash todayHotSplashCount:$todayHotSplashCount")
        if (todayHotSplashCount >= userStrategy.hotStartAdCount) {
            ILog.w(
                TAG,
                "preLoadNextHotSplash return: AdDailySP.todayHotSplashCount >= userStrategy.hotStartAdCount"
            )
            return
        }

        // A splash already in the cache will serve the next hot start, so loading another is
        // unnecessary.
        if (CYAdSDK.hasAdInCache(AdMainType.Splash.key)) {
            ILog.w(TAG, "preLoadNextHotSplash return: hasAdInCache!")
            return
        }

        val topActivity = ActivityStack.getInstance().topActivity
        if (topActivity == null) {
            ILog.w(TAG, "preLoadNextHotSplash return: topActivity==null")
            return
        }

        val loader: IAdLoad<List<ISplashEntity>, IAdLoadListener<List<ISplashEntity>>>? = CYAdSDK.getSplashLoad()
        if (loader == null) {
            ILog.w(TAG, "preLoadNextHotSplash return: loader==null ")
            return
        }
        ILog.i(TAG, "preLoadNextHotSplash start")
        // LoadToCache only fills the cache; a later GetCacheOrLoadToCacheTryReturn call in
        // realShowHotSplash can pick the ad up.
        loader.loadAd(
            FlowLoadParam.Builder(LoadMode.LoadToCache)
                .setContext(topActivity!!)
                .setEnterPos(AD_POS_SPLASH_HOT)
                .setRequestPos(AdMainType.Splash.key)
                .setExposePos(AD_POS_SPLASH_HOT)
                .setMainAdTypes(listOf(AdMainType.Splash))
                .setFlowTimeoutMills(filterTimeout(strategy.hotStartTimeout))
                .setLoadCount(1)
                .build(), PreLoadNextHotSplashListener()
        )
    }

    /**
     * Called only from onResume, before the background state is cleared. Gates run in order: main
     * fragment opened, came back from background, launch intent, own activity on top, not VIP,
     * valid strategy with the hot switch on, daily count, background duration, and interval since
     * the last hot show. Returns true once a show is scheduled, not when the ad is displayed.
     */
    private fun tryShowHotSplash(topActivity: Activity?): Boolean {
        ILog.w(TAG, "tryShowHotSplash!! newIntent:$newIntent")

        var adPos = AD_POS_SPLASH_HOT
        if (!hasOpenMainFragment) {
            ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: !hasOpenMainFragment")
            reportSplashNotShow(adPos, "!hasOpenMainFragment")
            return false
        }

        if (hasOnBackground.not()) {
            ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: !hasOnBackground")
            reportSplashNotShow(adPos, "!hasOnBackground")
            return false
        }

        // Null newIntent means a plain return and is allowed. Otherwise the intent must come from
        // the launcher, or from a push, which switches adPos to the push position for the load and
        // for later reports.
        if (newIntent == null) {
            ILog.i(TAG, "tryShowHotSplash 切后台回来 可以展示热启动开屏")
        } else if (isFromMainLauncher("tryShowHotSplash", newIntent).not()) {
            if (isFromPush("tryShowHotSplash", newIntent)) {
                ILog.i(TAG, "tryShowHotSplash 本次是push打开app！")
                adPos = AD_POS_SPLASH_PUSH_HOT
            } else {
                ILog.w(
                    TAG,
                    "tryShowHotSplash 本次无热启动开屏: !isFromMainLauncher 非主动点击APP icon打开, 也不是点击push"
                )
                reportSplashNotShow(adPos, "!isFromMainLauncher-intent:$newIntent")
                return false
            }
        }

        if (isSelfActivity(topActivity).not()) {
            ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: !isSelfActivity")
            reportSplashNotShow(adPos, "!isSelfActivity-tryShowHotSplash:${topActivity?.componentName?.className}")
            return false
        }

        val isVip = IVipProvider.instOrNull()?.isVip
        ILog.i(TAG, "tryShowHotSplash isVip:$isVip")
        if (isVip == true) {
            ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: isVip == true")
            reportSplashNotShow(adPos, "isVip")
            return false
        }

        val splashStrategy: SplashStrategyWrapper? = getSplashStrategy()
        ILog.i(TAG, "tryShowHotSplash splashStrategy:$splashStrategy")
        if (splashStrategy?.isValid() != true ||
            splashStrategy.strategy?.userStrategy == null
        ) {
            ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: !splashStrategy.isValid")
            reportSplashNotShow(adPos, "splashStrategy.isValid() = false || splashStrategy.strategy?.userStrategy == null")
            return false
        }

        val strategy = splashStrategy.strategy!!
        val userStrategy = strategy.userStrategy!!
        if (!userStrategy.hotStartAdSwitch) {
            ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: !userStrategy.hotStartAdSwitch")
            reportSplashNotShow(adPos, "!userStrategy.hotStartAdSwitch")
            return false
        }

        val todayHotSplashCount = AdDailySP.todayHotSplashCount
        ILog.i(TAG, "tryShowHotSplash todayHotSplashCount:$todayHotSplashCount")
        if (todayHotSplashCount >= userStrategy.hotStartAdCount) {
            ILog.w(
                TAG,
                "tryShowHotSplash 本次无热启动开屏: AdDailySP.todayHotSplashCount >= userStrategy.hotStartAdCount"
            )
            reportSplashNotShow(adPos, ">= userStrategy.hotStartAdCount")
            return false
        }
        // For example, a stop at 100000 and a resume at 130000 give 30000 ms; with
        // hotStartBackgroundInterval 60000 the splash is refused.
        val mark = SystemClock.elapsedRealtime() - onBackgroundStartTime
        ILog.i(TAG, "tryShowHotSplash 切后台经过的时间:$mark ms")
        if (mark < userStrategy.hotStartBackgroundInterval) {
            ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: 切后台时间过短")
            reportSplashNotShow(adPos, "< userStrategy.hotStartBackgroundInterval")
            return false
        }

        // 0 means no recorded show, so the check is skipped. Because elapsedRealtime restarts at
        // boot, a stored value from an earlier boot can yield a negative gap; that gap resets the
        // value and lets the show through. A gap of 0 also passes, since the range starts at 1.
        // Example: last 1000000, now 1200000, hotStartAdInterval 300000 gives 200000 inside
        // 1..<300000, so the splash is refused.
        val lastTime = AdSP.lastHotSplashShowTime
        if (lastTime > 0) {
            ILog.i(TAG, "tryShowHotSplash 热启动开屏上次展示时间戳:$lastTime")
            val hotSplashIntervalTime = SystemClock.elapsedRealtime() - lastTime
            ILog.i(TAG, "tryShowHotSplash 热启动开屏上次展示时间间隔:$hotSplashIntervalTime ms")
            if (hotSplashIntervalTime < 0) {
                AdSP.lastHotSplashShowTime = 0L
            } else  if (hotSplashIntervalTime in 1..<userStrategy.hotStartAdInterval) {
                ILog.w(TAG, "tryShowHotSplash 本次无热启动开屏: 热启动开屏上次展示时间间隔过短")
                reportSplashNotShow(adPos, "< userStrategy.hotStartAdInterval")
                return false
            }
        }

        // Keeps at most one pending splash action, so a leftover cold runnable cannot run
        // alongside the hot one.
        canShowColdSplashRunnable = null
        var filterTimeout = filterTimeout(strategy.hotStartTimeout)
        // Stored rather than run, so that setIsFromDeepLink(false) can run it at once and
        // setIsFromDeepLink(true) can cancel it before the delay ends.
        canShowHotSplashRunnable = { realShowHotSplash(adPos, filterTimeout) }

        // After 2000 ms the pending action runs if still present. If setIsFromDeepLink already
        // took or cleared it, only a not-shown report is sent.
        MessageObserverHub.postDelay(2000L) {
            ILog.w(TAG, "tryShowHotSplash postDelay: canShowHotSplash:$canShowHotSplashRunnable")
            val canShowHotSplash = canShowHotSplashRunnable
            if (canShowHotSplash == null) {
                reportSplashNotShow(adPos, "canShowHotSplash == null")
            } else {
                // Cleared before invoking so the same action cannot run a second time.
                canShowHotSplashRunnable = null
                canShowHotSplash.invoke()
            }
        }
        return true
    }

    /**实际执行展示热启动开屏 */
    private fun realShowHotSplash(adPos: String, timeout: Long) {
        // Re-reads the top activity because up to 2 s have passed since the gates were checked.
        val topActivity = ActivityStack.getInstance().topActivity
        if (isSelfActivity(topActivity).not()) {
            ILog.w(TAG, "realShowHotSplash 本次无热启动开屏: !isSelfActivity")
            reportSplashNotShow(adPos, "!isSelfActivity-realShowHotSplash:${topActivity?.componentName?.className}")
            return
        }

        val loader: IAdLoad<List<ISplashEntity>, IAdLoadListener<List<ISplashEntity>>>? = CYAdSDK.getSplashLoad()
        if (loader == null) {
            ILog.w(TAG, "realShowHotSplash 本次无热启动开屏: loader==null ")
            reportSplashNotShow(adPos, "loader == null")
            return
        }
        ILog.i(TAG, "realShowHotSplash start")
        // GetCacheOrLoadToCacheTryReturn serves a cached splash, for example one preloaded by
        // preLoadNextHotSplash, or loads one within the clamped timeout.
        loader.loadAd(
            FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn)
                .setContext(topActivity!!)
                .setEnterPos(adPos)
                .setRequestPos(AdMainType.Splash.key)
                .setExposePos(adPos)
                .setMainAdTypes(listOf(AdMainType.Splash))
                .setFlowTimeoutMills(timeout)
                .setLoadCount(1)
                .setCheckReturnAtLast(object : CheckReturnAtLast {
                    // Last check before the ad is handed back: returns an error if the app went to
                    // the background again or the top activity is no longer one of the app's own;
                    // null lets the ad through.
                    override fun isCanReturn(): CYError? {
                        if (hasOnBackground) {
                            return CYError.create("realShowHotSplash-01", "hasOnBackground")
                        }
                        if (ActivityStack.getInstance().topActivity?.componentName?.className?.startsWith(
                                "com.torbedor"
                            ) == true
                        ) {
                            return null
                        }
                        return CYError.create("realShowHotSplash-02", "startsWith(com.torbedor)!=true")
                    }
                })
                .build(), object : IAdLoadListener<List<@JvmWildcard ISplashEntity>> {
                // Failure is only logged here; no not-shown report is sent.
                override fun onFail(error: CYError) {
                    ILog.e(TAG, "realShowHotSplash onFail: $error")
                }

                // Only the first entity is shown, on whatever activity is now on top. A null top
                // activity drops the ad silently, and an empty list is reported as not shown.
                override fun onAdFetched(ad: List<ISplashEntity>) {
                    ILog.i(TAG, "realShowHotSplash onAdFetched ad:$ad")
                    if (ad.isEmpty()) {
                        reportSplashNotShow(adPos, "ad.isEmpty()")
                    } else {
                        val topActivity = ActivityStack.getInstance().topActivity
                        ILog.i(TAG, "realShowHotSplash showAd entity:$ad[0], topActivity:$topActivity")
                        topActivity?.let { ad[0].showAd(it, HotSplashShowListener()) }
                    }
                }
            }
        )
    }

    /**
     * Sends a task_splash_noshow event carrying the position and reason. putIfNotNull skips null
     * values; the call sites shown always pass non-null strings.
     */
    fun reportSplashNotShow(enterPos: String, reason: String) {
        SensorEventTracker.trackEvent("task_splash_noshow", JSONObject().also {
            it.putIfNotNull("enter_ad_pos", enterPos)
            it.putIfNotNull("reason", reason)
        })
    }

    /**
     * The order matters: tryShowHotSplash reads hasOnBackground, onBackgroundStartTime and
     * newIntent, so they may be reset only after it returns. A resume without a preceding stop is
     * refused by the hasOnBackground gate.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        val topActivity = ActivityStack.getInstance().topActivity
        val tryShowHotSplash = tryShowHotSplash(topActivity)
        ILog.i(
            TAG,
            "onResume topActivity:$topActivity, hasOnBackground:$hasOnBackground, tryShowHotSplash:$tryShowHotSplash"
        )
        hasOnBackground = false
        onBackgroundStartTime = 0L
        newIntent = null
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    /**
     * Starts a new background period. Deep-link state is reset so the next setIsFromDeepLink call
     * is judged from scratch, including the empty-set gate.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        ILog.i(TAG, "onStop")
        hasOnBackground = true
        onBackgroundStartTime = SystemClock.elapsedRealtime()
        ILog.i(TAG, "tryShowHotSplash onStop 记录 onBackgroundStartTime:$onBackgroundStartTime")
        newIntent = null
        isFromDeepLink = null
        isResetDeepLinkSet = true
        handledFromDeepLinks.clear()
    }

    /**
     * Intents arriving while in the foreground are ignored. Only one delivered between onStop and
     * onResume affects the hot-splash decision.
     */
    fun setNewIntent(from: String, intent: Intent?) {
        ILog.i(TAG, "setNewIntent from:$from, intent:$intent, hasOnBackground:$hasOnBackground")
        if (hasOnBackground) {
            newIntent = intent
        }
    }

    /**准备展示冷启动开屏广告
     * 1 展示开屏广告
     * 2 预加载下一次热启动开屏广告
     * 返回值:是否满足弹出冷启动开屏广告条件
     * */
    fun tryShowColdSplashAd(
        activity: Activity,
        hasMainFragment: Boolean,
        onAdCloseListener: (showFinish: Boolean) -> Unit
    ): Boolean {
        // Returns false with no callback when a gate fails, so the caller must continue on its own
        // in that case. Once a load starts it returns true, and every non-show outcome then calls
        // onAdCloseListener with false.
        ILog.w(TAG, "tryShowColdSplashAd!! activity:$activity")

        // Reset so that the delayed check below can tell whether the ad already ran to its close.
        hasColdSplashShowFinish = false
        var adPos = AD_POS_SPLASH_COLD
        // Being in the background means this is not a fresh cold start.
        if (hasOnBackground) {
            ILog.w(TAG, "tryShowColdSplashAd 本次无冷启动开屏: hasOnBackground")
            reportSplashNotShow(adPos, "hasOnBackground")
            return false
        }

        if (hasMainFragment) {
            ILog.w(TAG, "tryShowColdSplashAd 本次无冷启动开屏: hasMainFragment")
            reportSplashNotShow(adPos, "hasMainFragment")
            return false
        }

        // A deep link flagged before the splash began cancels it; the flag is cleared so it
        // applies to this launch only.
        if (isFromDeepLink == IsFromDeepLink_Yes) {
            ILog.w(TAG, "tryShowColdSplashAd 本次无冷启动开屏: IsFromDeepLink_Yes")
            isFromDeepLink = null
            reportSplashNotShow(adPos, "isFromDeepLink")
            return false
        }

        if (isFromMainLauncher("tryShowColdSplashAd", activity.intent).not()) {
            if (isFromPush("tryShowColdSplashAd", activity.intent)) {
                ILog.i(TAG, "tryShowColdSplashAd 本次是push打开app！")
                adPos = AD_POS_SPLASH_PUSH_COLD
            } else {
                ILog.w(
                    TAG,
                    "tryShowColdSplashAd 本次无冷启动开屏: !isFromMainLauncher 非主动点击APP icon打开, 也不是点击push"
                )
                reportSplashNotShow(adPos, "!isFromMainLauncher-intent:${activity.intent}")
                return false
            }
        }

        val isVip = IVipProvider.instOrNull()?.isVip
        ILog.i(TAG, "tryShowColdSplashAd isVip:$isVip")
        if (isVip == true) {
            ILog.w(TAG, "tryShowColdSplashAd 本次无冷启动开屏: isVip == true")
            reportSplashNotShow(adPos, "isVip")
            return false
        }

        val splashStrategy: SplashStrategyWrapper? = getSplashStrategy()
        ILog.i(TAG, "tryShowColdSplashAd splashStrategy:$splashStrategy")
        if (splashStrategy?.isValid() != true ||
            splashStrategy.strategy?.userStrategy == null
        ) {
            ILog.w(TAG, "tryShowColdSplashAd 本次无冷启动开屏: !splashStrategy.isValid")
            reportSplashNotShow(adPos, "!splashStrategy.isValid || splashStrategy.strategy?.userStrategy == null")
            return false
        }
        val strategy = splashStrategy.strategy!!
        val userStrategy = strategy.userStrategy!!
        if (!userStrategy.coldStartAdSwitch) {
            ILog.w(TAG, "tryShowColdSplashAd 本次无冷启动开屏: !userStrategy.coldStartAdSwitch")
            reportSplashNotShow(adPos, "!userStrategy.coldStartAdSwitch")
            return false
        }

        // On the first launch of the day, a splash also needs firstColdStartAdEnabled.
        val isTodayFirstLaunch = AdSDKInit.isTodayFirstLaunch
        ILog.i(TAG, "tryShowColdSplashAd isTodayFirstLaunch:$isTodayFirstLaunch")
        if (isTodayFirstLaunch) {
            if (!userStrategy.firstColdStartAdEnabled) {
                ILog.w(
                    TAG,
                    "tryShowColdSplashAd 本次无冷启动开屏: AppConfig.isTodayFirstLaunch() && !userStrategy.firstColdStartAdEnabled"
                )
                reportSplashNotShow(adPos, "isTodayFirstLaunch && !userStrategy.firstColdStartAdEnabled")
                return false
            }
        }

        val todayColdSplashCount = AdDailySP.todayColdSplashCount
        ILog.i(TAG, "tryShowColdSplashAd todayColdSplashCount:$todayColdSplashCount")
        // The daily cap is inclusive, e.g. count 3 against coldStartAdCount 3 is refused.
        if (todayColdSplashCount >= userStrategy.coldStartAdCount) {
            ILog.w(
                TAG,
                "tryShowColdSplashAd 本次无冷启动开屏: AdDailySP.todayColdSplashCount >= userStrategy.coldStartAdCount"
            )
            reportSplashNotShow(adPos, ">= userStrategy.coldStartAdCount")
            return false
        }

        val loader: IAdLoad<List<ISplashEntity>, IAdLoadListener<List<ISplashEntity>>>? = CYAdSDK.getSplashLoad()
        if (loader == null) {
            ILog.w(TAG, "tryShowColdSplashAd 本次无冷启动开屏: loader==null ")
            reportSplashNotShow(adPos, "loader == null")
            return false
        }

        // Single close path: notifies the caller, marks the cold splash finished, then tries the
        // hot preload, which also needs hasRewardPreLoadFinish.
        val coldSplashCloseListener: (String, Boolean) -> Unit = { pos, showFinish ->
            onAdCloseListener.invoke(showFinish)
            hasColdSplashShowFinish = true
            preLoadNextHotSplashByCold(pos)
        }

        ILog.i(
            TAG,
            "tryShowColdSplashAd start adPos:$adPos"
        )
        // This load only fills the cache; the ad is shown by a second LoadFromCacheOnly load
        // inside the pending runnable.
        loader.loadAd(
            FlowLoadParam.Builder(LoadMode.LoadToCache)
                .setContext(activity!!)
                .setEnterPos(adPos)
                .setRequestPos(AdMainType.Splash.key)
                .setExposePos(adPos)
                .setMainAdTypes(listOf(AdMainType.Splash))
                .setFlowTimeoutMills(filterTimeout(strategy.coldStartTimeout))
                .setLoadCount(1)
                .build(), object : IAdLoadListener<List<@JvmWildcard ISplashEntity>> {

                // On failure the caller is released with false, and the rewarded-ad preload starts
                // anyway.
                override fun onFail(error: CYError) {
                    ILog.e(TAG, "tryShowColdSplashAd onFail: $error")
                    coldSplashCloseListener("loadAd onFail", false)
                    ReadRewardedAdManager.preLoadAdBySplash()
                }

                override fun onAdFetched(ad: List<ISplashEntity>) {
                    ILog.i(
                        TAG,
                        "tryShowColdSplashAd onAdFetched ad:$ad, isFromDeepLink:$isFromDeepLink"
                    )
                    // The rewarded preload starts whether or not the splash is shown.
                    ReadRewardedAdManager.preLoadAdBySplash()
                    // Going to the background during the load abandons the splash and releases the
                    // caller.
                    if (this@SplashAdManager.hasOnBackground) {
                        coldSplashCloseListener("hasOnBackground", false)
                        reportSplashNotShow(adPos, "hasOnBackground")
                    } else {
                        this@SplashAdManager.canShowHotSplashRunnable = null
                        // Records whether the runnable ever ran, so the delayed check reports
                        // not-shown only when it never did.
                        var hasreal = AtomicBoolean(false)
                        // Replacing the hot runnable and storing this one lets setIsFromDeepLink
                        // run or cancel the cold show.
                        this@SplashAdManager.canShowColdSplashRunnable = showCold@{
                            hasreal.set(true)
                            var loader: IAdLoad<List<ISplashEntity>, IAdLoadListener<List<ISplashEntity>>>? = CYAdSDK.getSplashLoad()
                            if (loader == null) {
                                LOG.E(
                                    "SplashAdManager",
                                    "tryShowColdSplashAd getAdInstance loader==null return"
                                )
                                coldSplashCloseListener("loader==null", false)
                                return@showCold
                            }
                            LOG.I("SplashAdManager", "tryShowColdSplashAd getAdInstance start")
                            loader.loadAd(
                                FlowLoadParam.Builder(LoadMode.LoadFromCacheOnly)
                                    .setContext(activity)
                                    .setEnterPos(adPos)
                                    .setRequestPos(AdMainType.Splash.key)
                                    .setExposePos(adPos)
                                    .setMainAdTypes(listOf(AdMainType.Splash))
                                    .setLoadCount(1)
                                    .setCheckReturnAtLast(object : CheckReturnAtLast {
                                        // Refuses delivery if the app went to the background
                                        // between the cache load and display.
                                        override fun isCanReturn(): CYError? {
                                            return if (this@SplashAdManager.hasOnBackground) CYError.create(
                                                "tryShowColdSplashAd-01",
                                                "hasOnBackground"
                                            ) else null
                                        }
                                    })
                                    .build(),
                                ColdSplashShowListener(
                                    coldSplashCloseListener,
                                    activity
                                )
                            )
                        }
                        // Three cases: unknown deep-link state waits 1000 ms for setIsFromDeepLink
                        // to decide; a confirmed non-deep-link runs the show now; a deep link
                        // releases the caller and skips the splash.
                        if (isFromDeepLink == null) {
                            //启动开始展示
                            MessageObserverHub.postDelay(1000) {
                                ILog.i(
                                    TAG,
                                    "tryShowColdSplashAd postDelay canShowColdSplash:${this@SplashAdManager.canShowColdSplashRunnable.toString()}"
                                )
                                // Null here means setIsFromDeepLink took or cleared the runnable.
                                // The caller is released with false unless the close handler
                                // already ran, and a report is sent only if the runnable never
                                // ran.
                                if (this@SplashAdManager.canShowColdSplashRunnable == null) {
                                    if (!this@SplashAdManager.hasColdSplashShowFinish) {
                                        //广告没有展示完成
                                        coldSplashCloseListener("canShowColdSplash == null", false)
                                    }
                                    if (hasreal.get().not()) {
                                        reportSplashNotShow(adPos, "canShowColdSplash == null")
                                    }
                                } else {
                                    // Cleared before invoking so that a later
                                    // setIsFromDeepLink(false) cannot run it again.
                                    this@SplashAdManager.canShowColdSplashRunnable?.let {
                                        this@SplashAdManager.canShowColdSplashRunnable = null
                                        it.invoke()
                                    }
                                }
                            }
                        } else if (isFromDeepLink == IsFromDeepLink_No) {
                            //处理了外链
                            this@SplashAdManager.canShowColdSplashRunnable?.let {
                                this@SplashAdManager.canShowColdSplashRunnable = null
                                it.invoke()
                            }
                        } else {
                            //外链,不做任何开屏处理
                            coldSplashCloseListener("IsFromDeepLink_Yes", false)
                            reportSplashNotShow(adPos, "isFromDeepLink")
                        }
                    }
                }
            }
        )
        // True means the first load was started; whether the ad appears is decided in the
        // callbacks.
        return true
    }

    /**
     * Both flags must be true. Whichever event finishes last and calls this triggers the hot
     * preload; an earlier call does nothing.
     */
    fun preLoadNextHotSplashByCold(from: String) {
        ILog.i(
            TAG,
            "preLoadNextHotSplashByCold from:$from, hasRewardPreLoadFinish:$hasRewardPreLoadFinish, hasColdSplashShowFinish:$hasColdSplashShowFinish"
        )
        if (hasRewardPreLoadFinish && hasColdSplashShowFinish) {
            preLoadNextHotSplash(from)
        }
    }

    /**
     * Three states for isFromDeepLink: null means not yet decided this foreground period, "1"
     * means a deep link opened the app, and "0" means none did.
     */
    private val IsFromDeepLink_Yes = "1"
    private val IsFromDeepLink_No = "0"
    private var isFromDeepLink: String? = null
    /**
     * Set false once a deep link is accepted, so later calls are ignored until onStop sets it true
     * again.
     */
    private var isResetDeepLinkSet = true

    /**
     * Pending show actions. Whoever takes one nulls it before invoking, so each runs at most once.
     */
    private var canShowColdSplashRunnable: (() -> Unit)? = null
    private var canShowHotSplashRunnable: (() -> Unit)? = null
    /**
     * Sources that called setIsFromDeepLink since the last onStop.
     */
    private val handledFromDeepLinks = LinkedHashSet<String>()
    /**
     * The first false call while the set is empty is ignored, but the finally still records its
     * source. For example, A calls false and is ignored; B then calls false, which sets "0" and
     * runs any pending action. A true call sets "1", cancels both pending actions and locks out
     * further calls.
     */
    fun setIsFromDeepLink(from: String, bool: Boolean, deeplink: String?) {
        ILog.i(
            TAG,
            "setIsDeepLink:$bool, from:$from, isFromDeepLink:$isFromDeepLink, bool:$bool, isResetDeepLinkSet:$isResetDeepLinkSet, canShowHotSplash:$canShowHotSplashRunnable, canShowColdSplash:$canShowColdSplashRunnable, handleFromDeepLinks:$handledFromDeepLinks"
        )
        try {
            if (handledFromDeepLinks.isEmpty() && !bool) {
                ILog.w(
                    TAG,
                    "setIsDeepLink:$bool, from:$from, handleFromDeepLinks.isEmpty() return!!"
                )
                return
            }
            if (!isResetDeepLinkSet) {
                ILog.w(TAG, "setIsDeepLink:$bool, from:$from, return!!")
                return
            }
            if (bool) {
                isFromDeepLink = IsFromDeepLink_Yes
                canShowHotSplashRunnable = null
                canShowColdSplashRunnable = null
                isResetDeepLinkSet = false
                reportSetIsFromDeepLink(from, deeplink)
            } else {
                isFromDeepLink = IsFromDeepLink_No
                // The cold action takes priority over the hot one; both fields end up null, so
                // only one splash runs.
                if (canShowColdSplashRunnable != null) {
                    val action = canShowColdSplashRunnable
                    canShowColdSplashRunnable = null
                    action?.invoke()
                    canShowHotSplashRunnable = null
                } else if (canShowHotSplashRunnable != null) {
                    val action = canShowHotSplashRunnable
                    canShowHotSplashRunnable = null
                    action?.invoke()
                    canShowColdSplashRunnable = null
                }
            }
        } finally {
            // Runs on every path, including both early returns, so the empty-set gate applies only
            // to the first call.
            handledFromDeepLinks.add(from)
        }
    }

    /**
     * The deep link string is sent under the reason key; putIfNotNull omits it when null.
     */
    private fun reportSetIsFromDeepLink(from: String, deeplink: String?) {
        SensorEventTracker.trackEvent("task_splash_setIsFromDeepLink", JSONObject().also {
            it.putIfNotNull("position", from)
            it.putIfNotNull("reason", deeplink)
        })
    }
}
