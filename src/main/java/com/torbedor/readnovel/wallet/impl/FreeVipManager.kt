/*
 * Keeps a temporary VIP countdown in WalletConfig, measured against the clock that counts from
 * boot. save records that clock reading and the countdown length. getRemainingSeconds derives what
 * is left from those two stored values, and isActive reduces it to a yes or no. clear writes the
 * values -1 and 0, which getRemainingSeconds reads as no countdown.
 */
package com.torbedor.readnovel.wallet.impl

import android.os.SystemClock

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.wallet.impl.config.WalletConfig

/** 临时会员本地缓存管理器 */
object FreeVipManager {

    private const val TAG = "FreeVipManager"

    /**
     * 保存临时会员数据
     * @param countdownSeconds 倒计时秒数
     */
    fun save(countdownSeconds: Long) {
        // A negative length is stored as 0, which getRemainingSeconds treats as invalid, so such a
        // save is inactive at once.
        val effectiveCountdown = countdownSeconds.coerceAtLeast(0L)
        WalletConfig.run {
            // elapsedRealtime counts from boot and ignores wall-clock changes, so editing the
            // device time cannot stretch the countdown.
            freeVipSavedElapsedMs = SystemClock.elapsedRealtime()
            freeVipCountdownSeconds = effectiveCountdown
        }
        ILog.d(
            TAG,
            "save countdownSeconds:$countdownSeconds, effectiveCountdown:$effectiveCountdown, " +
                "savedElapsedMs:${WalletConfig.freeVipSavedElapsedMs}",
        )
    }

    /**
     * 清理临时会员缓存
     */
    fun clear() {
        WalletConfig.freeVipSavedElapsedMs = -1L // 清理开机基准时间
        WalletConfig.freeVipCountdownSeconds = 0L
        ILog.d(TAG, "clear free vip local cache")
    }

    /**
     * 获取剩余秒数（用于倒计时显示）
     * @return 正数表示剩余秒数，0 表示已过期/无效
     */
    fun getRemainingSeconds(): Long {
        val savedElapsedMs = WalletConfig.freeVipSavedElapsedMs
        val countdownSeconds = WalletConfig.freeVipCountdownSeconds
        // The values written by clear, or a zero countdown from save, return 0 before the clock is
        // read.
        if (savedElapsedMs < 0L || countdownSeconds <= 0L) {
            ILog.d(
                TAG,
                "getRemainingSeconds invalid, savedElapsed:$savedElapsedMs, " +
                    "countdownSeconds:$countdownSeconds",
            )
            return 0L
        }

        val currentElapsedMs = SystemClock.elapsedRealtime()
        // 检查是否经历了开机重启（开机后 elapsedRealtime 会归零重新计时）
        if (currentElapsedMs < savedElapsedMs) {
            // A current reading below the saved one can only follow a reboot, so the countdown is
            // dropped rather than computed from negative elapsed time.
            ILog.d(
                TAG,
                "getRemainingSeconds invalid after reboot, " +
                    "currentElapsed:$currentElapsedMs < savedElapsed:$savedElapsedMs",
            )
            return 0L
        }

        // Integer division truncates. With saved 10,000 ms, now 75,900 ms and countdown 120,
        // elapsed is 65 s and remaining is 55; the clamp keeps any overrun at 0.
        val elapsedSeconds = (currentElapsedMs - savedElapsedMs) / 1000L
        val remainingSeconds = (countdownSeconds - elapsedSeconds).coerceAtLeast(0L)
        ILog.d(
            TAG,
            "getRemainingSeconds:$remainingSeconds, elapsedSeconds:$elapsedSeconds, " +
                "countdownSeconds:$countdownSeconds",
        )
        return remainingSeconds
    }

    /**
     * 判断临时会员是否有效
     * @return true=临时会员有效（倒计时未结束），false=无效（已过期或开机重启）
     */
    fun isActive(): Boolean {
        val remainingSeconds = getRemainingSeconds()
        // Only a strictly positive remainder counts, so the last partial second, rounded down to
        // 0, already ends it.
        val active = remainingSeconds > 0L
        ILog.d(TAG, "isActive:$active, remainingSeconds:$remainingSeconds")
        return active
    }
}
