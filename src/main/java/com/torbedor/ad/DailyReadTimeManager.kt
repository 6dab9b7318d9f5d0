/*
 * Keeps a running total of today's reading time in ReadUIConfig, paired with the date it belongs
 * to. Both reading and recording call ensureToday first, which zeroes the total whenever the
 * stored date differs from BookTimeUtils.getToday(). A new day is therefore noticed lazily, on the
 * first access after midnight.
 */
package com.torbedor.ad

import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.util.BookTimeUtils

/**
 * 每日阅读时长统计管理器。
 *
 * 统计口径为多个时长区间累加，底层存储仍按“天”重置。
 */
object DailyReadTimeManager {

    private const val TAG = "DailyReadTimeManager"

    /**
     * 保证内部记录的是“今天”的数据，否则重置为 0。
     */
    private fun ensureToday() {
        val today = BookTimeUtils.getToday()
        val config = ReadUIConfig
        if (config.dailyReadDurationDate == today) {
            return
        }
        config.dailyReadDurationDate = today
        config.dailyReadDurationMs = 0L
        ILog.i(TAG, "ensureToday reset daily read duration, today:$today")
    }

    /**
     * 获取今日累计阅读时长。
     */
    fun getTodayReadDurationMs(): Long {
        ensureToday()
        val totalDurationMs = ReadUIConfig.dailyReadDurationMs
        ILog.i(TAG, "getTodayReadDurationMs totalDurationMs:$totalDurationMs")
        return totalDurationMs
    }

    /**
     * 记录一段阅读时长。
     *
     * [stayTimeMs] 传入的是毫秒。
     */
    fun recordReadTime(stayTimeMs: Long) {
        // Zero or negative spans, such as 0 or -5, are dropped and leave the total unchanged.
        if (stayTimeMs <= 0L) {
            ILog.w(TAG, "recordReadTime ignore invalid stayTimeMs:$stayTimeMs")
            return
        }
        ensureToday()
        val config = ReadUIConfig
        // For example, a stored 60000 ms plus a stayTimeMs of 30000 is saved as 90000 ms.
        val totalDurationMs = config.dailyReadDurationMs + stayTimeMs
        config.dailyReadDurationMs = totalDurationMs
        ILog.i(TAG, "recordReadTime stayTimeMs:$stayTimeMs, totalDurationMs:$totalDurationMs")
    }
}
