/*
 * Measures how long the discover page stays visible and adds whole seconds to a saved daily total.
 * One in-memory start time marks an open span: onPageVisible opens it, onPageInvisible closes it
 * and saves its seconds, and todayBrowseSeconds returns the saved total plus any open span.
 */
package com.torbedor.readnovel.book.store.impl.manager

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.util.AdDailySP

/**
 * 发现页浏览时长计时管理（纯状态机）
 *
 * 由页面可见性变化调用 [onPageVisible] / [onPageInvisible]，
 * 内部只操作 [AdDailySP.todayBrowseDiscoverSeconds]（按秒累计落盘），本类不做跨天重置。
 */
object BrowseDiscoverTimerManager {

    private const val TAG = "BrowseDiscoverTimer"

    /**
     * Zero means no span is open; otherwise it holds the wall-clock millis when the current
     * visible span began.
     */
    private var startTimestamp: Long = 0L

    /** 当日累计浏览秒数（含当前段） */
    val todayBrowseSeconds: Long
        get() {
            val current = if (startTimestamp > 0) {
                (System.currentTimeMillis() - startTimestamp) / 1000
            } else 0L
            return AdDailySP.todayBrowseDiscoverSeconds + current
        }

    /**
     * 页面可见时开始计时，已在计时中则忽略
     */
    fun onPageVisible() {
        if (startTimestamp > 0) {
            ILog.d(TAG, "onPageVisible: already timing, ignore")
            return
        }
        startTimestamp = System.currentTimeMillis()
        ILog.d(TAG, "onPageVisible: start, accumulated=${AdDailySP.todayBrowseDiscoverSeconds}s")
    }

    /**
     * 页面不可见时把本段时长累加到当日总量并停止计时
     */
    fun onPageInvisible() {
        if (startTimestamp == 0L) return
        // Integer division drops the remainder, so a 2,999 ms span adds 2 s, and a span under one
        // second adds nothing, but the start is still cleared below.
        val elapsed = (System.currentTimeMillis() - startTimestamp) / 1000
        if (elapsed > 0) {
            AdDailySP.todayBrowseDiscoverSeconds = AdDailySP.todayBrowseDiscoverSeconds + elapsed
            ILog.d(TAG, "onPageInvisible: +${elapsed}s, total=${AdDailySP.todayBrowseDiscoverSeconds}s")
        }
        startTimestamp = 0L
    }
}
