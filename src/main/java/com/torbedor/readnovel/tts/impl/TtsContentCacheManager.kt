/*
 * Caches TTS chapter content in two tiers: a memory map for a single current book and one JSON
 * file per chapter on disk. Reads try memory for the current book, then disk, and a disk hit makes
 * that book current and fills memory. Writes update memory under the lock, then write to disk
 * outside it. Disk failures are logged; a failed read returns null and a failed write is dropped.
 */
package com.torbedor.readnovel.tts.impl

import com.google.gson.Gson
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.model.TtsChapterContent

import app.runtime.FileUtils

import java.util.concurrent.ConcurrentHashMap

object TtsContentCacheManager {

    private const val TAG = "TtsContentCacheManager"
    private val gson = Gson()
    private val cacheLock = Any()
    /**
     * Keyed by chapterId alone; switchCurrentBook empties it whenever the book changes.
     */
    private val chapterContentCache = ConcurrentHashMap<Int, TtsChapterContent>()

    @Volatile
    private var currentBookId = 0

    /**
     * Memory is consulted only when bookId matches the current book. The disk read runs outside
     * the lock so slow IO does not block other callers. A disk hit switches the current book,
     * discarding memory entries of the previous one.
     */
    fun getChapterContent(bookId: Int, chapterId: Int): TtsChapterContent? {
        synchronized(cacheLock) {
            if (currentBookId == bookId) {
                chapterContentCache[chapterId]?.let { content ->
                    ILog.d(TAG, "getChapterContent hit memory, currentBookId=$currentBookId, chapterId=$chapterId")
                    return content
                }
            }
        }

        val content = loadChapterContentFromDisk(bookId, chapterId) ?: return null
        ILog.d(TAG, "getChapterContent hit disk, bookId=$bookId, chapterId=$chapterId")
        synchronized(cacheLock) {
            switchCurrentBook(bookId)
            cacheChapterContentInMemory(chapterId, content)
        }
        return content
    }

    fun cacheChapterContent(bookId: Int, chapterId: Int, content: TtsChapterContent) {
        synchronized(cacheLock) {
            switchCurrentBook(bookId)
            cacheChapterContentInMemory(chapterId, content)
        }
        // The disk write happens after the lock is released. Its errors are swallowed, so the
        // memory copy stays valid either way.
        cacheChapterContentToDisk(bookId, chapterId, content)
    }

    /**
     * Clears only the memory tier and only if bookId is current; chapter files on disk remain and
     * can be reloaded by getChapterContent.
     */
    fun clearBookCache(bookId: Int) {
        synchronized(cacheLock) {
            if (currentBookId == bookId) {
                currentBookId = 0
                chapterContentCache.clear()
                ILog.d(TAG, "clearBookCache clear current memory cache, bookId=$bookId")
            }
        }
    }

    /**
     * Callers must hold cacheLock.
     */
    private fun switchCurrentBook(bookId: Int) {
        if (currentBookId == bookId) {
            return
        }
        if (currentBookId != 0) {
            ILog.d(TAG, "switchCurrentBook clear old memory cache, oldBookId=$currentBookId")
        }
        currentBookId = bookId
        chapterContentCache.clear()
    }

    private fun cacheChapterContentInMemory(chapterId: Int, content: TtsChapterContent) {
        chapterContentCache[chapterId] = content
    }

    private fun cacheChapterContentToDisk(bookId: Int, chapterId: Int, content: TtsChapterContent) {
        try {
            // The book directory is created first so the chapter file has a parent to write into.
            TtsFileManager.ensureTtsBookDir(bookId)
            val json = gson.toJson(content)
            FileUtils.writeFile(
                json.toByteArray(Charsets.UTF_8),
                TtsFileManager.getTtsChapterConfigPath(bookId, chapterId)
            )
            ILog.d(
                TAG,
                "cacheChapterContentToDisk success, bookId=$bookId, chapterId=$chapterId, path=${TtsFileManager.getTtsChapterConfigPath(bookId, chapterId)}"
            )
        } catch (throwable: Throwable) {
            ILog.e(TAG, "cacheChapterContentToDisk error, bookId=$bookId, chapterId=$chapterId", throwable)
        }
    }

    private fun loadChapterContentFromDisk(bookId: Int, chapterId: Int): TtsChapterContent? {
        if (!TtsFileManager.hasTtsChapterConfig(bookId, chapterId)) {
            return null
        }
        return try {
            val json = FileUtils.read(TtsFileManager.getTtsChapterConfigPath(bookId, chapterId))
            // A blank file is treated as absent rather than parsed.
            if (json.isBlank()) {
                null
            } else {
                gson.fromJson(json, TtsChapterContent::class.java)
            }
        } catch (throwable: Throwable) {
            ILog.e(TAG, "loadChapterContentFromDisk error, bookId=$bookId, chapterId=$chapterId", throwable)
            null
        }
    }
}
