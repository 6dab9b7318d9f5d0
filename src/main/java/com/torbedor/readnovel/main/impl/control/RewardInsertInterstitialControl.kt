/*
 * Decides whether the reward insert interstitial may be preloaded or shown by combining the global
 * switches, the server strategy stored under reward_insert_ad_strategy, the user's status and
 * frequency limits. canShow and canPreload each fetch the strategy again and stop at the first
 * check that fails. Callers report each display with recordAdShow, which raises a persisted daily
 * counter and stamps lastShowTime. They report each close with recordAdClose, which stamps it
 * again, and canShow measures its interval from the latest stamp.
 */
package com.torbedor.readnovel.main.impl.control

import com.cy.common.base.bean.strategy.pos.RewardInsertAdStrategy
import com.cy.common.base.bean.strategy.pos.RewardInsertAdStrategyWrapper
import com.cy.common.base.constant.adtype.AdMainType
import com.cy.common.base.init.CYAdSDK
import com.torbedor.ad.AdFreeManager
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance

/**
 * 激励插屏广告流程控制
 */
object RewardInsertInterstitialControl {

    private const val TAG = "RewardNormalInterstitialControl"

    private const val STRATEGY_KEY = "reward_insert_ad_strategy"

    private const val KEY_SHOW_COUNT = "key_reward_insert_interstitial_show_count"

    /**
     * Held only in memory, so it starts at 0 in each process and the first interval check passes.
     */
    var lastShowTime = 0L
        private set

    private fun getStrategy(): RewardInsertAdStrategy? {
        return CYAdSDK.getPosStrategy<RewardInsertAdStrategyWrapper>(STRATEGY_KEY)?.strategy
    }

    fun getTodayShowCount(): Int {
        return AdDailySP.getInt(KEY_SHOW_COUNT)
    }

    /**
     * 所有后台策略，所有的频控
     */
    fun canShow(): Boolean {
        val strategy = getStrategy()
        val isShowPutUsrStyle = GlobalSwitch.isShowPutUsrStyle
        val isSafeAudit = GlobalSwitch.isSafeAudit()
        ILog.i(
            TAG, "canShow strategy:$strategy, isShowPutUsrStyle:$isShowPutUsrStyle" +
                    ", isSafeAudit:$isSafeAudit"
        )
        // Both global switches must be on before the strategy is even considered.
        if (!isShowPutUsrStyle || !isSafeAudit) {
            ILog.w(
                TAG, "canShow return false, global switch limit" +
                        " isShowPutUsrStyle:$isShowPutUsrStyle, isSafeAudit:$isSafeAudit"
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
        // 单日次数限制
        val todayShowCount = getTodayShowCount()
        // A frequencyCount of zero or less means there is no daily cap; with a cap of 3 and three
        // recorded shows, 3 >= 3 returns false.
        if (strategy.frequencyCount > 0 && todayShowCount >= strategy.frequencyCount) {
            ILog.w(TAG, "canShow return false,showCount limit todayShowCount:$todayShowCount")
            return false
        }
        // 限频时间间隔
        val elapsedTime = System.currentTimeMillis() - lastShowTime
        ILog.i(TAG, "当前间隔时间, interval limit elapsedTime:$elapsedTime")
        // The interval is compared in the same milliseconds as currentTimeMillis: with
        // frequencyInterval 30000 and the last show or close 10000 ms ago, 10000 < 30000 blocks
        // the show, while zero or less disables the check.
        if (strategy.frequencyInterval > 0 && elapsedTime < strategy.frequencyInterval) {
            ILog.w(TAG, "canShow return false, interval limit elapsedTime:$elapsedTime")
            return false
        }

        ILog.i(TAG, "canShow return true")
        return true
    }

    fun recordAdShow() {
        AdDailySP.putInt(KEY_SHOW_COUNT, getTodayShowCount() + 1)
        lastShowTime = System.currentTimeMillis()
        ILog.i(TAG, "recordAdShow count:${getTodayShowCount()}, lastShowTime:$lastShowTime")
    }

    /**
     * Stamping again on close makes the interval count from when the ad was dismissed rather than
     * from when it appeared.
     */
    fun recordAdClose() {
        lastShowTime = System.currentTimeMillis()
        ILog.i(TAG, "recordAdClose lastShowTime:$lastShowTime")
    }

    /**
     * 所有后台策略
     */
    fun canPreload(): Boolean {
        val strategy = getStrategy()
        val isSwitchOn = isSwitchOn()
        val hasRequestStrategy = CYAdSDK.hasRequestStrategy(AdMainType.NormalInterstitial.key)
        val canPreloadToUser = canPreloadToCurrentUser()
        val isShowPutUsrStyle = GlobalSwitch.isShowPutUsrStyle
        val isSafeAudit = GlobalSwitch.isSafeAudit()

        // Computed and logged up front, but returned only after the global switch check and the
        // daily cap check below.
        val withoutCount =
            isSwitchOn && hasRequestStrategy && canPreloadToUser && isShowPutUsrStyle && isSafeAudit
        ILog.i(
            TAG,
            "canPreload withoutCount $withoutCount " +
                    "strategy:$strategy, isSwitchOn:$isSwitchOn, " +
                    "hasRequestStrategy:$hasRequestStrategy, " +
                    "canPreloadToUser:$canPreloadToUser" +
                    ", isShowPutUsrStyle:$isShowPutUsrStyle" +
                    ", isSafeAudit:$isSafeAudit")
        if (!isShowPutUsrStyle || !isSafeAudit) {
            ILog.w(
                TAG,
                "canPreload return false, global switch limit" +
                        " isShowPutUsrStyle:$isShowPutUsrStyle, isSafeAudit:$isSafeAudit"
            )
            return false
        }
        val todayShowCount = getTodayShowCount()
        ILog.w(
            TAG,
            "canShow  todayShowCount:$todayShowCount needCount :${strategy?.frequencyCount}"
        )
        // A null strategy yields a cap of 0, which skips this check; withoutCount is then false
        // anyway because isSwitchOn is false.
        if(strategy?.frequencyCount?:0 > 0 && todayShowCount >= (strategy?.frequencyCount?:0)){
            ILog.w(TAG,"canShow return false, todayShowCount:$todayShowCount")
            return false
        }
        return withoutCount
    
    }

    /**
     * 后台策略决定是否启用
     */
    fun isSwitchOn(): Boolean {
        return getStrategy()?.switch == true
    }

    /**
     * 非会员且非充值用户才可预加载
     */
    private fun canPreloadToCurrentUser(): Boolean {
        // A missing provider or an unknown VIP or recharge status does not block preloading; only
        // an explicit true does.
        IVipProvider.instOrNull()?.isVip?.let {
            if (it) {
                return false
            }
        }

        IWalletBalance.insOrNull()?.isRechargeUser?.let {
            if (it) {
                return false
            }
        }
        return true
    }

    /**
     * Showing also requires that the user is not ad-free, on top of the preload rules.
     */
    private fun canShowToCurrentUser(): Boolean {
        if (!canPreloadToCurrentUser()) {
            return false
        }
        if (AdFreeManager.isAdFree()) {
            return false
        }
        return true
    }
}
