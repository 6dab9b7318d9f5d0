/*
 * Keeps an in-memory cache of per-chapter fee info for one book at a time, each entry stamped with
 * the VIP state at the moment it was cached. ensureInitialized lazily reads the VIP flag and
 * subscribes to VIP state changes. onBookChanged makes a book current and drops all other entries.
 * cacheChapterFee stores results only for the current book, or adopts the result's book when none
 * is set, and getChapterFee returns null for any other book. A VIP flip wipes the whole cache, and
 * an upgrade to VIP also clears the trial-ended state. All cache changes happen under cacheLock.
 */
package com.torbedor.readnovel.tts.impl

import androidx.lifecycle.Observer

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsChapterFeeInfo
import com.torbedor.readnovel.wallet.api.IVipProvider

import java.util.concurrent.ConcurrentHashMap

object TtsChapterFeeManager {

    private const val TAG = "TtsChapterFeeManager"
    private val cacheLock = Any()
    /**
     * Keyed by chapterId alone; the book is implied by currentBookId, which is why every book
     * switch must clear the map.
     */
    private val chapterFeeCache = ConcurrentHashMap<Int, TtsChapterFeeInfo>()

    @Volatile
    private var currentBookId = 0

    @Volatile
    private var currentVipReadable = false

    @Volatile
    private var hasInitialized = false

    /**
     * Double-checked initialization on the object monitor: the volatile flag lets later calls skip
     * the lock. The observer is registered with observeForever once and is not removed here.
     */
    fun ensureInitialized() {
        if (hasInitialized) {
            return
        }
        synchronized(this) {
            if (hasInitialized) {
                return
            }
            // The VIP flag is seeded before observing so that onVipStateChanged has a baseline to
            // compare against.
            currentVipReadable = IVipProvider.instOrNull()?.isVip == true
            IVipProvider.instOrNull()?.vipState?.observeForever(vipStateObserver)
            hasInitialized = true
            ILog.i(TAG, "初始化 TTS 章节计费缓存监听，isVip=$currentVipReadable")
        }
    }

    fun onBookChanged(bookId: Int) {
        ensureInitialized()
        // Non-positive ids are ignored, and passing the current book again keeps its cache.
        if (bookId <= 0) {
            return
        }
        synchronized(cacheLock) {
            if (currentBookId == bookId) {
                return
            }
            if (currentBookId != 0) {
                ILog.i(TAG, "切换 TTS 当前书籍，清空旧书章节计费缓存: oldBookId=$currentBookId, newBookId=$bookId")
            }
            currentBookId = bookId
            chapterFeeCache.clear()
        }
    }

    fun cacheChapterFee(bookId: Int, chapterId: Int, feeInfo: TtsChapterFeeInfo) {
        ensureInitialized()
        if (bookId <= 0 || chapterId <= 0) {
            return
        }
        synchronized(cacheLock) {
            // When no book is current, as after clearCurrentBook or clearAll, the first result
            // adopts its book. A result for a different book is treated as stale, for example
            // currentBookId 10 discards a result for book 11.
            if (currentBookId == 0) {
                currentBookId = bookId
                ILog.i(TAG, "缓存 TTS 章节计费信息前恢复当前书籍上下文，bookId=$bookId")
            } else if (currentBookId != bookId) {
                ILog.i(
                    TAG,
                    "丢弃过期的 TTS 章节计费结果，currentBookId=$currentBookId, resultBookId=$bookId, chapterId=$chapterId"
                )
                return
            }
            // The stored copy takes its bookId and chapterId from the arguments and the current
            // VIP flag, so entries reflect the VIP state at caching time.
            chapterFeeCache[chapterId] = feeInfo.copy(
                bookId = bookId,
                chapterId = chapterId,
                vipReadable = currentVipReadable
            )
            ILog.d(TAG, "缓存 TTS 章节计费信息，bookId=$bookId, chapterId=$chapterId")
        }
    }

    fun getChapterFee(bookId: Int, chapterId: Int): TtsChapterFeeInfo? {
        ensureInitialized()
        if (bookId <= 0 || chapterId <= 0) {
            return null
        }
        synchronized(cacheLock) {
            if (currentBookId != bookId) {
                return null
            }
            return chapterFeeCache[chapterId]
        }
    }

    /**
     * Unlike the getters and setters above, this method does not call ensureInitialized.
     */
    fun clearChapterFee(bookId: Int, chapterId: Int) {
        if (bookId <= 0 || chapterId <= 0) {
            return
        }
        synchronized(cacheLock) {
            if (currentBookId != bookId) {
                return
            }
            chapterFeeCache.remove(chapterId)
            ILog.d(TAG, "清理 TTS 单章节计费缓存，bookId=$bookId, chapterId=$chapterId")
        }
    }

    fun clearCurrentBook() {
        synchronized(cacheLock) {
            // Skips the log when there is nothing to clear.
            if (currentBookId == 0 && chapterFeeCache.isEmpty()) {
                return
            }
            ILog.i(TAG, "清空当前书籍 TTS 章节计费缓存，bookId=$currentBookId")
            currentBookId = 0
            chapterFeeCache.clear()
        }
    }

    fun clearAll() {
        synchronized(cacheLock) {
            currentBookId = 0
            chapterFeeCache.clear()
            ILog.i(TAG, "清空全部 TTS 章节计费缓存")
        }
    }

    private fun onVipStateChanged(state: Int) {
        // The decision comes from the provider's isVip rather than the observed state value, and
        // nothing happens unless that flag actually flips.
        val isVipNow = IVipProvider.instOrNull()?.isVip == true
        if (currentVipReadable == isVipNow) {
            return
        }
        ILog.i(TAG, "检测到 VIP 状态变更，清空 TTS 章节计费缓存: $currentVipReadable -> $isVipNow")
        // Only a false-to-true flip clears trial-ended playback; a downgrade only empties the
        // cache.
        val upgradedToVip = !currentVipReadable && isVipNow
        currentVipReadable = isVipNow
        if (upgradedToVip) {
            TtsTrialPlaybackGuard.clearTrialEnded(reason = "vip_upgraded")
        }
        // clearAll also resets currentBookId, so the next cacheChapterFee adopts its book again.
        clearAll()
    }

    private val vipStateObserver = Observer<Int> { state ->
        onVipStateChanged(state)
    }
}
