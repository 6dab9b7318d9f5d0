/*
 * Decides whether the retention welfare page may appear, and records each time it appears.
 * `canShow` runs a fixed chain of gates: the global switch, a paid non-free chapter, not the book
 * detail page, a non-VIP user, a zero coin balance, and a remote strategy. It then applies the
 * strategy's daily cap and its minimum interval in seconds. Two `ReadUIConfig` fields,
 * `welfareRetentionShowTime` and `welfareRetentionShowCount`, hold the shared state. `recordShow`
 * writes both, and `canShow` reads them, so `recordShow` must run after each real showing for the
 * limits to take effect.
 */
package com.torbedor.ad

import android.text.format.DateUtils

import com.cy.common.base.bean.strategy.pos.WelfareRetentionStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.utils.LOG

import kotlin.math.abs

/**
 * 挽留福利页控制类
 *
 * 功能：
 * 1. 控制是否可以展示挽留福利页
 * 2. 管理展示次数和频次
 */
object WelfareRetentionControl {

    /**
     * 判断是否可以展示挽留福利页
     *
     * @param isOnFeePage 当前是否在付费章节
     * @param isFreeChapter 当前章节是否免费
     * @param isBookDetailPage 当前是否为书详页
     * @return true 可以展示，false 不展示
     */
    fun canShow(
        isOnFeePage: Boolean,
        isFreeChapter: Boolean,
        isBookDetailPage: Boolean
    ): Boolean {

        // Returns false whenever `GlobalSwitch.isSafeAudit()` is false, before any other gate is
        // checked.
        if(!GlobalSwitch.isSafeAudit()){
            ILog.w(TAG,"canShow: 审核模式，不展示")
            return false
        }

        // 【条件 1】必须在付费章节，且当前章节非免费
        if (!isOnFeePage) {
            LOG.I(TAG, "canShow: 非付费章节，不展示")
            return false
        }
        if (isFreeChapter) {
            LOG.I(TAG, "canShow: 当前为免费章节，不展示")
            return false
        }
        // 【条件 2】书详页不展示（由调用方传入）
        if (isBookDetailPage) {
            LOG.I(TAG, "canShow: 当前为书详页，不展示")
            return false
        }
        // 【条件 3】VIP 用户不展示
        if (IVipProvider.instOrNull()?.isVip == true) {
            LOG.I(TAG, "canShow: VIP用户，不展示")
            return false
        }
        // 【条件 4】余额为 0 才展示
        val totalBalance = IWalletBalance.insOrNull()?.readCoin?.value ?: 0
        if (totalBalance > 0) {
            LOG.I(TAG, "canShow: 有余额 coins=${totalBalance}，不展示")
            return false
        }
        // 拉取后台策略配置
        val strategy = getStrategy()?.strategy
        if (strategy == null) {
            LOG.I(TAG, "canShow: 策略配置为空，不展示")
            return false
        }
        LOG.I(
            TAG,
            "canShow: 策略配置 frequencyCount=${strategy.frequencyCount}, frequencyInterval=${strategy.frequencyInterval}s"
        )
        // 【条件 6】今日展示次数未达上限
        val todayCount = getTodayShowCount()
        val maxCount = strategy.frequencyCount
        // A cap of zero or less switches the feature off; it does not mean unlimited.
        if (maxCount <= 0) {
            LOG.I(TAG, "canShow: frequencyCount=$maxCount，功能关闭")
            return false
        }
        // With `frequencyCount` 3, calls pass while `todayCount` is 0, 1 or 2; once three showings
        // are recorded today, further calls are refused.
        if (todayCount >= maxCount) {
            LOG.I(TAG, "canShow: 今日已展示 $todayCount 次，达到上限 $maxCount")
            return false
        }
        // 【条件 7】距上次展示满足间隔（frequencyInterval 单位为秒）
        val intervalMs = strategy.frequencyInterval * 1000L
        val lastShowTime = ReadUIConfig.welfareRetentionShowTime
        // A timestamp of 0 means never shown, so the interval is skipped. Because of `abs`, a
        // clock set backwards still produces a positive gap. With a 60 s interval and a showing 30
        // s ago, elapsed is 30000 < 60000, so the result is false.
        if (lastShowTime > 0L) {
            val elapsed = abs(System.currentTimeMillis() - lastShowTime)
            if (elapsed < intervalMs) {
                LOG.I(
                    TAG,
                    "canShow: 距上次展示 ${elapsed}ms，未达间隔 $intervalMs" + "ms"
                )
                return false
            }
        }
        LOG.I(TAG, "canShow: 满足全部条件，todayCount=$todayCount, maxCount=$maxCount")
        return true
    }

    /**
     * 记录一次展示
     */
    fun recordShow() {
        val now = System.currentTimeMillis()
        // The previous timestamp is captured before it is overwritten, so the day test compares
        // against the last showing, not against now.
        val lastTs = ReadUIConfig.welfareRetentionShowTime.also {
            ReadUIConfig.welfareRetentionShowTime = now
        }
        // Same-day showings increment the count. A previous showing on another day, or none at all
        // (timestamp 0), restarts the count at 1: count 3 yesterday becomes 1 today.
        if (DateUtils.isToday(lastTs)) {
            ReadUIConfig.welfareRetentionShowCount = ReadUIConfig.welfareRetentionShowCount + 1
            LOG.I(TAG, "recordShow: 当天累加，次数=${ReadUIConfig.welfareRetentionShowCount}")
        } else {
            ReadUIConfig.welfareRetentionShowCount = 1
            LOG.I(TAG, "recordShow: 新的一天，次数重置为 1")
        }
    }

    /**
     * 获取策略配置
     */
    private fun getStrategy(): WelfareRetentionStrategyWrapper? {
        val adPos = StrategyType.WelfareRetention.key

        if (!SDKContext.isInit()) {
            ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
            return null
        }

        if (adPos.isNullOrBlank()) {
            ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
            return null
        }

        // `apply` logs the result, including null, and returns it unchanged.
        return CoreFactory.getStrategyManager()?.getPosStrategy(adPos, WelfareRetentionStrategyWrapper::class.java).apply {
            ADLog.i("CYAdSDK", "getPosStrategy adPos:$adPos, config: $this")
        }
    }

    /**
     * 获取今日已展示次数
     */
    private fun getTodayShowCount(): Int {
        val lastShowTime = ReadUIConfig.welfareRetentionShowTime
        // A stored count from an earlier day reads as 0 here without being cleared; `recordShow`
        // resets the stored value.
        return if (DateUtils.isToday(lastShowTime)) {
            ReadUIConfig.welfareRetentionShowCount
        } else {
            0
        }
    }
}

/**
 * File-private tag shared by every log call in `WelfareRetentionControl`.
 */
private const val TAG = "WelfareRetentionControl"
