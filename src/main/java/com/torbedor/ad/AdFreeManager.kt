package com.torbedor.ad

import android.os.SystemClock
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.config.ReadUIConfig

/**
 * 用户免广告状态管理（单例）。
 *
 * 设计目标：
 * - 不使用系统时间，免广告到期判断不受用户系统时间修改的影响；
 * - 重启设备后 elapsedRealtime 归零，免广告失效。
 *
 * 实现原理：
 * - 只保存免广告时长（[ReadUIConfig.adFreeCountdownMs]）和保存时刻的系统开机时间戳（[ReadUIConfig.adFreeSavedElapsedMs]）；
 * - 通过 [SystemClock.elapsedRealtime] 差值计算免广告剩余时长，差值结果不受系统时间修改影响；
 * - 若 savedElapsedMs < 0 或 countdownMs <= 0，视为未设置免广告；
 * - 跨重启设备：若 currentElapsed < savedElapsedMs（开机时间戳），即重启过，免广告失效。
 */
object AdFreeManager {

    private const val TAG = "AdFreeManager"

    /**
     * 当前是否处于免广告状态。
     *
     * 免广告失效（返回 false）的情况：
     * 1. 未设置免广告：[ReadUIConfig.adFreeSavedElapsedMs] < 0 或 [ReadUIConfig.adFreeCountdownMs] <= 0；
     * 2. 跨重启设备：elapsedRealtime 归零，currentElapsed < savedElapsedMs（开机时间戳）；
     * 3. 免广告时长已用完。
     *
     * 剩余免广告时长计算结果不受系统时间修改影响。
     */
    fun isAdFree(): Boolean {
        val savedElapsedMs = ReadUIConfig.adFreeSavedElapsedMs
        val countdownMs = ReadUIConfig.adFreeCountdownMs

        // 不处于免广告状态：未被设置免广告
        if (savedElapsedMs < 0L || countdownMs <= 0L) {
            ILog.d(
                TAG,
                "isAdFree false, savedElapsed:$savedElapsedMs, countdownMs:$countdownMs"
            )
            return false
        }

        // 不处于免广告状态：跨重启设备
        val currentElapsed = SystemClock.elapsedRealtime()
        // elapsedRealtime restarts from zero at boot, so a value below the saved one means a
        // reboot.
        if (currentElapsed < savedElapsedMs) {
            ILog.d(
                TAG,
                "isAdFree false, device restarted, currentElapsed:$currentElapsed < savedElapsed:$savedElapsedMs"
            )
            return false
        }

        val elapsedDeltaMs = currentElapsed - savedElapsedMs  // 原理无系统时间参与：两个 elapsedRealtime 均以设备开机为基准，差值不受 NTP 校正影响
        // Example: saved at 10000 ms with 60000 ms countdown; at 40000 ms the delta is 30000 and
        // 30000 remains. At 70000 ms nothing remains, and zero counts as expired.
        val remainingMs = countdownMs - elapsedDeltaMs
        ILog.d(TAG, "isAdFree ${remainingMs > 0}, remaining:${remainingMs}ms")
        return remainingMs > 0
    }

    /**
     * 保存免广告相关设置值。
     * 调用方仅需更新记录值，其他判断逻辑在 [isAdFree]中处理。
     *
     * @param adFree 是否设置免广告，false 时保存的免广告时长为 0
     * @param countdownSeconds 免广告总时长（秒）
     * 保存两个关键点：
     * - [ReadUIConfig.adFreeCountdownMs]   免广告总时长（毫秒）
     * - [ReadUIConfig.adFreeSavedElapsedMs]   当前 elapsedRealtime（毫秒）
     *
     * elapsedRealtime 始终基于系统开机时间单调递增，不受用户修改系统时间的影响。
     */
    fun save(adFree: Boolean, countdownSeconds: Long) {
        // When adFree is false the stored countdown is 0, which isAdFree treats as unset whatever
        // timestamp is saved.
        val effectiveSeconds = if (adFree) countdownSeconds else 0L
        ReadUIConfig.adFreeSavedElapsedMs = SystemClock.elapsedRealtime()
        // Stored in milliseconds to match elapsedRealtime.
        ReadUIConfig.adFreeCountdownMs = effectiveSeconds * 1000L
        ILog.d(
            TAG,
            "save adFree:$adFree, countdownSeconds:$countdownSeconds, effectiveCountdown:$effectiveSeconds, savedElapsedMs:${ReadUIConfig.adFreeSavedElapsedMs}"
        )
    }
}
