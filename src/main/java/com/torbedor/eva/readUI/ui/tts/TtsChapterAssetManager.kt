/*
 * Keeps one shared cache per book of TTS chapter entitlement data, gated by a reference count, so
 * a book must be acquired before request will fetch for it. request runs the fetch outside any
 * lock and marks the book as in flight to stop parallel fetches. After the fetch it re-checks the
 * reference count and VIP state, then stores the asset and posts it. The query helpers read the
 * cached asset, but VIP users are treated as entitled to any positive chapter id without looking
 * at the cache.
 */
package com.torbedor.eva.readUI.ui.tts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.base.language.getMultiString
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * TTS 章节权益缓存管理器
 *
 * 作用：
 * 1. 按 bookId 做引用计数；
 * 2. 按 bookId 提供共享的章节权益缓存（LiveData）。
 */
object TtsChapterAssetManager {

    private const val TAG = "TtsChapterAssetMgr"

    const val TYPE_TTS_TRIAL: String = "tts_trial"
    const val TYPE_TTS_VIP: String = "tts_vip"

    private val requestMutex = Mutex()
    /**
     * Ids of books whose fetch is still running; it is only changed while holding requestMutex.
     */
    private val requestingBookIds = mutableSetOf<Int>()

    private val assetCache = mutableMapOf<Int, ChapAsset>()
    /**
     * A book with no entry here is skipped by request, and any result that arrives for it late is
     * dropped.
     */
    private val refCountMap = mutableMapOf<Int, Int>()
    /**
     * release never removes entries here, so observers keep the last posted value after the count
     * reaches zero.
     */
    private val assetLiveDataMap = mutableMapOf<Int, MutableLiveData<ChapAsset?>>()

    fun acquire(bookId: Int) {
        if (bookId <= 0) return
        val refCount = synchronized(this) {
            val next = (refCountMap[bookId] ?: 0) + 1
            refCountMap[bookId] = next
            if (assetLiveDataMap[bookId] == null) {
                // Seeded from the existing cache, so a book acquired again shows its last asset at
                // once.
                assetLiveDataMap[bookId] = MutableLiveData(assetCache[bookId])
            }
            next
        }
        ILog.i(TAG, "acquire, bookId=$bookId, refCount=$refCount")
    }

    suspend fun request(bookId: Int, force: Boolean = false) {
        if (bookId <= 0) return
        // VIP users need no entitlement data, so the cache is cleared and nothing is fetched.
        if (isCurrentUserVip()) {
            clearCacheForVip(bookId)
            return
        }
        requestMutex.withLock {
            if (!refCountMap.containsKey(bookId)) {
                ILog.i(TAG, "skip request, no refCount, bookId=$bookId")
                return
            }
            if (!force && assetCache[bookId] != null) {
                ILog.i(TAG, "skip request, cached asset exists, bookId=$bookId")
                return
            }
            // add returns false while a fetch for this book is running, so a second concurrent
            // call returns without fetching.
            if (!requestingBookIds.add(bookId)) {
                ILog.i(TAG, "skip request, already requesting, bookId=$bookId")
                return
            }
        }

        try {
            // Runs outside the mutex so acquire, release and requests for other books are not
            // blocked while this call is suspended.
            val asset = ReadTtsPlaybackBridge.requestChapterAsset(bookId)

            // Checked again under both locks because the count may have been released, or the user
            // may have become VIP, during the fetch.
            requestMutex.withLock { synchronized(this) {
                requestingBookIds.remove(bookId)
                if (!refCountMap.containsKey(bookId)) {
                    ILog.i(TAG, "drop request result, refCount removed, bookId=$bookId")
                    return
                }
                if (isCurrentUserVip()) {
                    assetCache.remove(bookId)
                    assetLiveDataMap[bookId]?.postValue(null)
                    ILog.i(TAG, "drop request result, vip state changed while requesting, bookId=$bookId")
                    return
                }
                // A null result leaves any earlier asset in place.
                if (asset == null) {
                    ILog.w(TAG, "request result empty, keep old cache, bookId=$bookId")
                    return
                }
                assetCache[bookId] = asset
                // postValue is used because this coroutine may not be on the main thread.
                assetLiveDataMap.getOrPut(bookId) { MutableLiveData() }.postValue(asset)
                ILog.i(
                    TAG,
                    "cache request result, bookId=$bookId, assetSize=${asset.assetList.size}, isAsset=${asset.isAsset}",
                )
            } }
        } catch (e: CancellationException) {
            // 仅记录日志，不吞掉取消语义。
            ILog.i(TAG, "request cancelled, bookId=$bookId")
            throw e
        } finally {
            // Runs on success, failure and cancellation, so the in-flight mark never stays set;
            // removing it a second time after success does nothing.
            requestMutex.withLock {
                requestingBookIds.remove(bookId)
            }
        }
    }

    fun release(bookId: Int, decreaseRefCount: Boolean = true) {
        if (bookId <= 0) return
        val refCount = synchronized(this) {
            if (!decreaseRefCount) {
                // 不减少引用计数，仅读取当前值用于日志
                refCountMap[bookId] ?: 0
            } else {
                // A book that was never acquired returns here without logging. A count of 2
                // becomes 1 and is kept, while a count of 1 removes the entry.
                val next = (refCountMap[bookId] ?: return) - 1
                if (next > 0) {
                    refCountMap[bookId] = next
                    next
                } else {
                    refCountMap.remove(bookId)
                    0
                }
            }
        }
        ILog.i(TAG, "release, bookId=$bookId, refCount=$refCount, decreaseRefCount=$decreaseRefCount")
    }

    // 内部判断 vip ，外部不需要在 clear 时获知
    private fun clearCacheForVip(bookId: Int) {
        val liveData = synchronized(this) {
            assetCache.remove(bookId)
            assetLiveDataMap[bookId]
        }
        liveData?.postValue(null)
        ILog.i(TAG, "clear cache for vip, bookId=$bookId")
    }

    /**
     * Creates the LiveData on demand without touching the reference count, so callers can observe
     * a book before acquiring it.
     */
    fun getAssetLiveData(bookId: Int): LiveData<ChapAsset?> = synchronized(this) {
        assetLiveDataMap.getOrPut(bookId) { MutableLiveData(assetCache[bookId]) }
    }

    fun peekAsset(bookId: Int): ChapAsset? = if (bookId <= 0) null else synchronized(this) {
        assetCache[bookId]
    }

    fun getChapterAssetType(
        bookId: Int,
        chapterId: Int,
        chapterAsset: ChapAsset? = peekAsset(bookId),
    ): String {
        // An empty string means no type is known for the chapter.
        if (chapterId <= 0) return ""
        if (isCurrentUserVip()) return TYPE_TTS_VIP
        return chapterAsset?.getChapterAssetType(chapterId).orEmpty()
    }

    fun canReadChapter(
        bookId: Int,
        chapterId: Int,
        chapterAsset: ChapAsset? = peekAsset(bookId),
    ): Boolean? {
        // A null result means the cache cannot answer yet, which is different from false.
        if (chapterId <= 0) return false
        if (isCurrentUserVip()) return true
        val assetType = chapterAsset?.getChapterAssetType(chapterId) ?: return null
        // For non-VIP users only a trial type counts as readable, compared case-insensitively.
        return assetType.equals(TYPE_TTS_TRIAL, true)
    }

    fun getChapterUnlockType(
        bookId: Int,
        chapterId: Int,
        chapterAsset: ChapAsset? = peekAsset(bookId),
    ): String {
        val context = AppContext.context
        // Any type other than the two constants maps to an empty string.
        return when (getChapterAssetType(bookId, chapterId, chapterAsset)) {
            TYPE_TTS_TRIAL -> context!!.getMultiString(StringIds.ttsTrialUnlockText)
            TYPE_TTS_VIP -> context!!.getMultiString(StringIds.ttsVipUnlockText)
            else -> ""
        }
    }

    fun getLastTrialChapterId(
        bookId: Int,
        chapterAsset: ChapAsset? = peekAsset(bookId),
    ): Int {
        // For example, trial ranges ending at 5 and 12 give 12; with no trial item the result is
        // 0.
        if (bookId <= 0 || isCurrentUserVip() || chapterAsset == null) return 0
        return chapterAsset.assetList.orEmpty()
            .filter { it.type.equals(TYPE_TTS_TRIAL, true) }
            .maxOfOrNull { item -> item.end }
            ?: 0
    }

    fun hasFreeTrial(bookId: Int): Boolean {
        if (bookId <= 0 || isCurrentUserVip()) {
            return false
        }
        return peekAsset(bookId)?.assetList.orEmpty().any { it.type.equals(TYPE_TTS_TRIAL, true) } == true
    }

    /**
     * Counts as non-VIP when no provider instance is available.
     */
    fun isCurrentUserVip(): Boolean {
        return IVipProvider.instOrNull()?.isVip == true
    }
}
