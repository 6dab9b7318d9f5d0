/*
 * Decides whether the in-reading interstitial may be preloaded or shown. It combines the ad
 * strategy, global switches, VIP, recharge and ad-free user state, today's read time and a daily
 * show count. The strategy is fetched from the SDK strategy manager on every check, so config
 * changes apply without caching. canPreload and canShow each run their gates in order and return
 * false at the first one that fails. recordAdShow raises the count kept in AdDailySP and stamps
 * lastShowTime, and recordAdClose stamps it again, so canShow's interval gate measures from the
 * latest show or close.
 */
package com.torbedor.ad

import com.cy.common.base.bean.strategy.pos.ReadInsertAdStrategy
import com.cy.common.base.bean.strategy.pos.ReadInsertAdStrategyWrapper
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance

object ReadInsertInterstitialControl {

    private const val TAG = "ReadNormalInterstitialControl"

    private const val STRATEGY_KEY = "read_insert_ad_strategy"

    private const val KEY_SHOW_COUNT = "key_read_insert_interstitial_show_count"

    /**
     * Returns null when the SDK is not initialised, when there is no strategy manager, or when no
     * config exists for the key. Every caller treats null as "not allowed".
     */
    private fun getStrategy(): ReadInsertAdStrategy? {
        val wrapper: ReadInsertAdStrategyWrapper? = if (!SDKContext.isInit()) {
            ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
            null
        } else if (!STRATEGY_KEY.isBlank()) {
            val strategyManager: IStrategyManager? = CoreFactory.getStrategyManager()
            val config = strategyManager?.getPosStrategy(
                STRATEGY_KEY,
                ReadInsertAdStrategyWrapper::class.java
            )
            ADLog.i("CYAdSDK", "getPosStrategy adPos:$STRATEGY_KEY, config: $config")
            config
        } else {
            ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
            null
        }
        return wrapper?.strategy
    }

    /**
     * 是否允许预加载，包含用户态、开关、全局开关和当日次数的判断
     */
    fun canPreload(): Boolean {
        val strategy = getStrategy()
        val isSwitchOn = isSwitchOn()
        val hasRequestStrategy = CYAdSDK.hasRequestStrategy(AdMainType.NormalInterstitial.key)
        val canPreloadToCurrentUser = canPreloadToCurrentUser()
        val isShowPutUsrStyle = GlobalSwitch.isShowPutUsrStyle
        val isSafeAudit = GlobalSwitch.isSafeAudit()
        // Both global flags must be true; either one being false blocks preloading before the
        // daily count is read.
        val allowByGlobalSwitch = isShowPutUsrStyle && isSafeAudit
        val result =
            isSwitchOn && hasRequestStrategy && canPreloadToCurrentUser && allowByGlobalSwitch

        ILog.i(
            TAG,
            "canPreload 不包含次数判断 result=$result strategy:$strategy, isSwitchOn:$isSwitchOn, hasRequestStrategy:$hasRequestStrategy, canPreloadToUser:$canPreloadToCurrentUser, isShowPutUsrStyle:$isShowPutUsrStyle, isSafeAudit:$isSafeAudit"
        )

        if (!allowByGlobalSwitch) {
            ILog.w(
                TAG,
                "canPreload return false, global switch limit isShowPutUsrStyle:$isShowPutUsrStyle, isSafeAudit:$isSafeAudit"
            )
            return false
        }
        val todayShowCount = getTodayShowCount()
        // The local strategy and the one inside isSwitchOn come from separate fetches, so the
        // local copy is null-checked again. Read duration, interval and ad-free state are not
        // checked for preloading.
        if (result && strategy != null) {
            ILog.w(TAG, "canShow , todayShowCount:$todayShowCount needCount :${strategy.frequencyCount}")
            // A frequencyCount of zero or less means no daily cap. For example, a cap of 3 blocks
            // at a count of 3 and allows at a count of 2.
            if (strategy.frequencyCount > 0) {
                if (todayShowCount >= strategy.frequencyCount) {
                    ILog.i(TAG, "canPreload result:false frequencyCount limit")
                    return false
                }
            }
            ILog.i(TAG, "canPreload result:true")
            return true
        }
        return false
    }

    /**
     * 当前是否允许展示普通插屏
     * @param currentReadDurationMs 当前累计阅读时长，仅用于日志
     */
    fun canShow(currentReadDurationMs: Long): Boolean {
        // The gate uses today's duration from DailyReadTimeManager; the parameter only appears in
        // the log.
        val strategy = getStrategy()
        val todayReadDurationMs = DailyReadTimeManager.getTodayReadDurationMs()
        val isShowPutUsrStyle = GlobalSwitch.isShowPutUsrStyle
        val isSafeAudit = GlobalSwitch.isSafeAudit()

        ILog.i(
            TAG,
            "canShow strategy:$strategy, currentReadDurationMs:$currentReadDurationMs, todayReadDurationMs:$todayReadDurationMs, isShowPutUsrStyle:$isShowPutUsrStyle, isSafeAudit:$isSafeAudit"
        )
        if (!isShowPutUsrStyle || !isSafeAudit) {
            ILog.w(
                TAG,
                "canShow return false, global switch limit isShowPutUsrStyle:$isShowPutUsrStyle, isSafeAudit:$isSafeAudit"
            )
            return false
        }

        if (strategy == null || !strategy.switch) {
            ILog.w(TAG, "canShow return false, strategy invalid or switch off")
            return false
        }

        if (!canShowToCurrentUser()) {
            ILog.w(TAG, "canShow return false, user can not show ad")
            return false
        }
        if (!isReadDurationReached(todayReadDurationMs)) {
            ILog.w(TAG, "canShow return false, readDuration not reached")
            return false
        }

        val todayShowCount = getTodayShowCount()
        if (strategy.frequencyCount > 0) {
            if (todayShowCount >= strategy.frequencyCount) {
                ILog.w(TAG, "canShow return false,todayShowCount limit todayShowCount:$todayShowCount")
                return false
            }
        }

        // When lastShowTime is still 0, elapsedTime is the whole epoch time, so the interval never
        // blocks the first show in a process. For example, frequencyInterval 30000 with a close
        // 10000 ms ago gives false.
        val elapsedTime = System.currentTimeMillis() - lastShowTime
        if (strategy.frequencyInterval > 0 && elapsedTime < strategy.frequencyInterval) {
            ILog.w(TAG, "canShow return false, interval limit elapsedTime:$elapsedTime")
            return false
        }

        ILog.i(
            TAG,
            "canShow return true elapsedTime== $elapsedTime"
        )

        return true
    }

    fun isSwitchOn(): Boolean {
        val strategy = getStrategy()
        return strategy != null && strategy.switch
    }

    /**
     * 以毫秒计的阅读时长是否已经达到策略要求
     */
    fun isReadDurationReached(currentReadDurationMs: Long): Boolean {
        val strategy = getStrategy() ?: return false

        // 策略里是 dailyReadDuration，单位为秒，这里转成毫秒进行比较
        val targetMs = strategy.dailyReadDuration * 1000L
        val reached = currentReadDurationMs >= targetMs
        ILog.i(
            TAG,
            "isReadDurationReached strategy:$strategy, currentReadDurationMs:$currentReadDurationMs, targetMs:$targetMs, reached:$reached"
        )
        return reached
    }

    /**
     * 记录一次普通插屏展示，累加当日展示次数
     */
    fun recordAdShow() {
        // Reads the stored count and writes it back plus one, for example 2 becomes 3. The stored
        // count is what both canPreload and canShow compare against frequencyCount.
        val newCount = getTodayShowCount() + 1
        AdDailySP.putInt(KEY_SHOW_COUNT, newCount)
        lastShowTime = System.currentTimeMillis()
        ILog.i(TAG, "recordAdShow count:${getTodayShowCount()}, lastShowTime:${lastShowTime}")
    }

    fun getTodayShowCount(): Int {
        return AdDailySP.getInt(KEY_SHOW_COUNT)
    }

    /**
     * 用户当前是否具备预加载广告的用户态条件（充值用户 / VIP）
     */
    private fun canPreloadToCurrentUser(): Boolean {
        // A VIP or a recharge user is refused. A provider that is absent counts as allowed.
        val vipProvider = IVipProvider.instOrNull()
        if (vipProvider != null && vipProvider.isVip) {
            return false
        }

        val walletProvider = IWalletBalance.insOrNull()
        if (walletProvider != null && walletProvider.isRechargeUser) {
            return false
        }
        return true
    }

    /**
     * 用户当前是否可以展示普通插屏（充值用户 / VIP / 无广全部禁止展示）
     */
    private fun canShowToCurrentUser(): Boolean {
        // Adds the ad-free check on top of the preload user rules, so showing is at least as
        // strict as preloading.
        if (!canPreloadToCurrentUser()) {
            return false
        }
        if (AdFreeManager.isAdFree()) {
            return false
        }
        return true
    }

    /**
     * Held only in memory and starts at 0. Only recordAdShow and recordAdClose change it.
     */
    var lastShowTime: Long = 0
        private set

    /**
     * Stamping on close as well makes the interval count from the moment the ad was dismissed, not
     * from when it appeared.
     */
    fun recordAdClose() {
        lastShowTime = System.currentTimeMillis()
        ILog.i(TAG, "recordAdClose lastShowTime:${lastShowTime}")
    }
}
