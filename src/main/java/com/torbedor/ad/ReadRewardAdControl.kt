/*
 * Decides whether the reader's unlock-reward interstitial and retention popup may appear, using
 * the UnlockReward position strategy fetched from CYAdSDK on every call, and records each display.
 * Daily display counts and the time of the first display of that day are kept in ReadUIConfig. The
 * last display times are kept only in this object's memory and are used to enforce minimum gaps.
 * The canShow checks read these values, and recordAdShow or recordAdPopShow must run after each
 * display to update them.
 */
package com.torbedor.ad

import androidx.fragment.app.FragmentManager
import com.cy.common.base.bean.strategy.pos.UnlockAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.init.CYAdSDK
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.read.fee.BookInterstitialDialog
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.utils.LOG
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ReadRewardAdControl {

    /**
     * Set to true when showInterstitialDlg displays a dialog. While it is true, further
     * showInterstitialDlg calls return without doing anything.
     */
    var interstitialDlgShowing = false
    private const val TAG = "ReadInterstitialControl"

    // 上次广告展示时间
    private var lastShowTime: Long = -1

    // 上次弹窗广告展示时间
    private var lastPopShowTime: Long = -1

    /**
     * Compares the calendar dates rendered in the default time zone. For example, 23:59 and 00:01
     * on the next day differ. A time that is zero or negative, such as the initial -1, never
     * matches, so an unset stored time yields a count of 0.
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        if (time1 <= 0 || time2 <= 0) return false
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return sdf.format(Date(time1)) == sdf.format(Date(time2))
    }

    fun canPreloadInterstitial(isShort: Boolean = false): Boolean {
        val adPos = StrategyType.UnlockReward.key
        val readControl = CYAdSDK.getPosStrategy<UnlockAdStrategyWrapper>(adPos)
        // Only unlockEntry 1 allows preloading. A missing strategy or config gives null, which
        // does not equal 1, so the result is false.
        return if (isShort) {
            readControl?.strategy?.shortReaderUnlockConf?.unlockEntry == 1
        } else {
            readControl?.strategy?.longReaderUnlockConf?.unlockEntry == 1
        }
    }

    fun canShowInterstitial(isShort: Boolean = false): Boolean {
        val adPos = StrategyType.UnlockReward.key
        val readControl = CYAdSDK.getPosStrategy<UnlockAdStrategyWrapper>(adPos)
        ILog.d(TAG, "readControl: $readControl ${getTodayAdShowCount()}")

        // 是否开放了中插广告
        val unlockType = if (isShort) {
            readControl?.strategy?.shortReaderUnlockConf?.unlockEntry
        } else {
            readControl?.strategy?.longReaderUnlockConf?.unlockEntry
        }
        // The unlockEntry values are exclusive groups: 1 allows the interstitial, 2 is
        // inPopRetainGroup and 3 is inNewRetainEntryGroup.
        if (unlockType != 1) {
            return false
        }

        // 最大展示数限制
        if (getTodayAdShowCount() >= (readControl?.strategy?.activePopupCountLimit ?: 0)) {
            return false
        }

        // 时间间隔限制
        if (System.currentTimeMillis() - lastShowTime <= (readControl?.strategy?.activePopupTimeLimit
                ?: 5000)
        ) {
            return false
        }
        return true
    }

    fun canShowPopRetain(): Boolean {
        val adPos = StrategyType.UnlockReward.key
        val readControl = CYAdSDK.getPosStrategy<UnlockAdStrategyWrapper>(adPos)
        // 最大展示数限制
        if (getTodayAdPopShowCount() >= (readControl?.strategy?.retentionPopupCountLimit ?: 0)) {
            return false
        }

        // 时间间隔限制
        if (System.currentTimeMillis() - lastPopShowTime <= (readControl?.strategy?.retentionPopupTimeLimit
                ?: 5000)
        ) {
            return false
        }
        return true
    }

    fun closeAdDlg() {
        adDlg?.dismiss()
    }

    /**
     * The strategy is re-read on every access, so timeout changes take effect immediately. The
     * default is 5000.
     */
    val loadTimeOut: Long get() {
        val adPos = StrategyType.UnlockReward.key
        val readControl = CYAdSDK.getPosStrategy<UnlockAdStrategyWrapper>(adPos)
        return readControl?.strategy?.admobLoadTimeout ?: 5000L
    }

    // 中插广告弹窗dialog
    var adDlg: BookInterstitialDialog? = null


    /**
     * The stored count is trusted only while its stored time falls on today. After midnight the
     * count reads as 0, even before recordAdPopShow rewrites it.
     */
    fun getTodayAdPopShowCount(): Int {
        val currentTime = System.currentTimeMillis()
        val todayAdShowTime = ReadUIConfig.adPopShowTime
        val todayAdShowCount = ReadUIConfig.adPopShowCount

        if (isSameDay(todayAdShowTime, currentTime)) {
            return todayAdShowCount
        }

        return 0
    }

    fun getTodayAdShowCount(): Int {
        val currentTime = System.currentTimeMillis()
        val todayAdShowTime = ReadUIConfig.adShowTime
        val todayAdShowCount = ReadUIConfig.adShowCount

        if (isSameDay(todayAdShowTime, currentTime)) {
            return todayAdShowCount
        }

        return 0
    }

    fun inNewRetainEntryGroup(isShort: Boolean): Boolean {
        val adPos = StrategyType.UnlockReward.key
        val readControl = CYAdSDK.getPosStrategy<UnlockAdStrategyWrapper>(adPos)
        val switch = if (isShort) {
            readControl?.strategy?.shortReaderUnlockConf?.unlockEntry
        } else {
            readControl?.strategy?.longReaderUnlockConf?.unlockEntry
        }
        return switch == 3
    }

    fun inPopRetainGroup(isShort: Boolean): Boolean {
        val adPos = StrategyType.UnlockReward.key
        val readControl = CYAdSDK.getPosStrategy<UnlockAdStrategyWrapper>(adPos)
        val switch = if (isShort) {
            readControl?.strategy?.shortReaderUnlockConf?.unlockEntry
        } else {
            readControl?.strategy?.longReaderUnlockConf?.unlockEntry
        }
        return switch == 2
    }

    fun userInGroup(isShort: Boolean = false): Boolean {
        val adPos = StrategyType.UnlockReward.key
        val readControl = CYAdSDK.getPosStrategy<UnlockAdStrategyWrapper>(adPos)
        return if (isShort) {
            readControl?.strategy?.shortReaderUnlockConf?.switch == true
        } else {
            readControl?.strategy?.longReaderUnlockConf?.switch == true
        }
    }

    /**
     * 记录弹窗广告的展示次数
     */
    fun recordAdPopShow() {
        val currentTime = System.currentTimeMillis()
        val todayAdShowTime = ReadUIConfig.adPopShowTime
        val todayAdShowCount = ReadUIConfig.adPopShowCount

        // The in-memory gap timer is updated on every record, even on the first display of a new
        // day.
        lastPopShowTime = currentTime

        if (isSameDay(todayAdShowTime, currentTime)) {
            ReadUIConfig.adPopShowCount = todayAdShowCount + 1
            LOG.I(TAG, "当天弹窗广告展示次数累加: ${todayAdShowCount + 1}")
        } else {
            // On the first display of a new day, the stored time becomes this moment and the count
            // restarts at 1. Later displays that day compare against this moment.
            ReadUIConfig.adPopShowTime = currentTime
            ReadUIConfig.adPopShowCount = 1
            LOG.I(TAG, "新的一天，弹窗广告展示次数重置为: 1")
        }
    }

    fun recordAdShow() {
        val currentTime = System.currentTimeMillis()
        val todayAdShowTime = ReadUIConfig.adShowTime
        val todayAdShowCount = ReadUIConfig.adShowCount

        // This reads the clock a second time, so the gap timer can be a few milliseconds later
        // than the currentTime used for the day check.
        lastShowTime = System.currentTimeMillis()

        if (isSameDay(todayAdShowTime, currentTime)) {
            ReadUIConfig.adShowCount = todayAdShowCount + 1
            LOG.I(TAG, "当天广告展示次数累加: ${todayAdShowCount + 1}")
        } else {
            ReadUIConfig.adShowTime = currentTime
            ReadUIConfig.adShowCount = 1
            LOG.I(TAG, "新的一天，广告展示次数重置为: 1")
        }
    }

    fun showInterstitialDlg(
        fragmentManager: FragmentManager,
        needRead: Int,
        onRealShow: () -> Unit,
        onCountDown: (() -> Unit),
    ) {
        // 正在展示中...
        if (interstitialDlgShowing) {
            return
        }

        // The callback fires before the dialog is created, and it fires only when no dialog is
        // already flagged as showing.
        onRealShow.invoke()
        val dialog = BookInterstitialDialog.newInstance(needRead)
        dialog.show(fragmentManager, BookInterstitialDialog::class.java.name)
        interstitialDlgShowing = true
        // The countdown callback is attached after show() is called.
        dialog.onCountDown = onCountDown
        // The dialog is kept so that closeAdDlg can dismiss it later.
        adDlg = dialog
    }

}
