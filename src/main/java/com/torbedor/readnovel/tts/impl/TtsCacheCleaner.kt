/*
 * Frees space in the TTS chapter audio cache before a new download starts. trimBeforeDownload
 * calls scanCacheEntries, which first refreshes the shared shelfBookIds set and then turns each
 * numeric book directory's numeric .mp3 files into CacheEntry snapshots. It cleans only when the
 * cache plus the expected download would pass the quota, or when free disk space is too low.
 * Protected books and chapters are then removed from the candidates, and the rest are deleted one
 * chapter at a time, in a fixed priority order, until neither condition holds.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserActivity
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import app.runtime.ActivityStack
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object TtsCacheCleaner {

    private const val TAG = "TtsCacheCleaner"
    private const val CLEAN_LOG = "[TTS_CACHE]"

    // 只有总缓存加预计下载量超过上限，或可用空间不足时才清理。
    private const val MAX_CACHE_BYTES = 300L * 1024L * 1024L
    private const val TARGET_CACHE_BYTES = 220L * 1024L * 1024L
    /**
     * This is the safety margin of free space required on the cache volume on top of the estimated
     * download size.
     */
    private const val MIN_FREE_SPACE_BYTES = 30L * 1024L * 1024L

    // 最近一次刷新得到的书架 bookId 集合，用于扫描时快速判断是否在书架中。
    private val shelfBookIds = ConcurrentHashMap.newKeySet<Int>()

    /**
     * Sizes and times are read once when the entry is built, so they are a snapshot taken at scan
     * time and are not updated later.
     */
    private data class CacheEntry(
        val bookId: Int,
        val chapterId: Int,
        val inShelf: Boolean,
        val mp3File: File,
        val configFile: File?,
    ) {
        // The key takes the form bookId_chapterId, for example 12_345, so it can be compared with
        // the keys built by buildProtectedChapterKeys.
        val chapterKey = buildChapterKey(bookId, chapterId)
        val totalBytes = mp3File.length() + (configFile?.length() ?: 0L)
        // Uses the newer of the two modification times, with negative values clamped to 0; a
        // missing config file contributes 0.
        val lastAccessTimeMs = maxOf(
            mp3File.lastModified().coerceAtLeast(0L),
            configFile?.lastModified()?.coerceAtLeast(0L) ?: 0L,
        )
    }

    /**
     * The estimated download size feeds both the quota check and the free-space check; reason is
     * only written to the logs.
     */
    fun trimBeforeDownload(
        estimatedDownloadBytes: Long,
        reason: String,
    ) {
        val rootDir = File(TtsFileManager.ttsRootDir)
        if (!rootDir.exists() || !rootDir.isDirectory) {
            ILog.i(TAG, "$CLEAN_LOG trimBeforeDownload skip, reason=no_cache_dir, trigger=$reason")
            return
        }

        val cacheEntries = scanCacheEntries(rootDir)
        if (cacheEntries.isEmpty()) {
            ILog.i(TAG, "$CLEAN_LOG trimBeforeDownload skip, reason=empty_cache, trigger=$reason")
            return
        }

        val totalBytesBefore = cacheEntries.sumOf(CacheEntry::totalBytes)
        val usableSpaceBefore = rootDir.usableSpace.coerceAtLeast(0L)
        val minFreeSpaceRequired = estimatedDownloadBytes + MIN_FREE_SPACE_BYTES
        // For example, with 280 MB cached and a 30 MB download, 310 MB exceeds 300 MB, so cleaning
        // runs; with 50 MB free, 50 MB is below the required 60 MB, so cleaning also runs.
        val shouldClean = totalBytesBefore + estimatedDownloadBytes > MAX_CACHE_BYTES
            || usableSpaceBefore < minFreeSpaceRequired
        if (!shouldClean) {
            ILog.i(
                TAG,
                "$CLEAN_LOG trimBeforeDownload skip, trigger=$reason, totalBytes=$totalBytesBefore, usableSpace=$usableSpaceBefore, estimatedDownloadBytes=$estimatedDownloadBytes",
            )
            return
        }

        // 当前播放、播放快照、可恢复记录以及已打开阅读页对应的书和章节不参与清理。
        val protectedBookIds = buildProtectedBookIds()
        val protectedChapterKeys = buildProtectedChapterKeys()
        // For example, a 100 MB download gives min(220, 200) = 200 MB; a download larger than 300
        // MB makes the value negative, which is clamped to 0.
        val targetCacheBytes = TARGET_CACHE_BYTES.coerceAtMost(MAX_CACHE_BYTES - estimatedDownloadBytes).coerceAtLeast(0L)
        val deletableEntries = cacheEntries
            .filterNot { it.bookId in protectedBookIds || it.chapterKey in protectedChapterKeys }
            .sortedWith(
                // 不属于书架的缓存优先剔除，其次按最后访问时间从旧到新、最后才按章节体积从大到小。
                compareBy<CacheEntry> { it.inShelf }
                    .thenBy { it.lastAccessTimeMs }
                    .thenByDescending { it.totalBytes },
            )

        var totalBytesAfter = totalBytesBefore
        var usableSpaceAfter = usableSpaceBefore
        val deletedChapterKeys = mutableListOf<String>()
        val deletedBytes = mutableListOf<Long>()

        for (entry in deletableEntries) {
            // Both conditions are checked again before each deletion, and the loop stops as soon
            // as both are satisfied; because protected entries were filtered out, the cache can
            // stay above its limits.
            val needDeleteByQuota = totalBytesAfter + estimatedDownloadBytes > MAX_CACHE_BYTES && totalBytesAfter > targetCacheBytes
            val needDeleteBySpace = usableSpaceAfter < estimatedDownloadBytes + MIN_FREE_SPACE_BYTES
            if (!needDeleteByQuota && !needDeleteBySpace) {
                break
            }
            TtsFileManager.clearTtsChapterCache(entry.bookId, entry.chapterId)
            // Subtracts the size recorded at scan time rather than measuring the disk again.
            totalBytesAfter = (totalBytesAfter - entry.totalBytes).coerceAtLeast(0L)
            // Free space is read again from the file system, because deleting files changes the
            // real value.
            usableSpaceAfter = rootDir.usableSpace.coerceAtLeast(0L)
            deletedChapterKeys += entry.chapterKey
            deletedBytes += entry.totalBytes
            ILog.i(
                TAG,
                "$CLEAN_LOG delete chapter cache, trigger=$reason, bookId=${entry.bookId}, chapterId=${entry.chapterId}, inShelf=${entry.inShelf}, totalBytes=${entry.totalBytes}, lastAccessTimeMs=${entry.lastAccessTimeMs}",
            )
        }

        ILog.i(
            TAG,
            "$CLEAN_LOG trimBeforeDownload finish, trigger=$reason, totalBytesBefore=$totalBytesBefore, totalBytesAfter=$totalBytesAfter, usableSpaceBefore=$usableSpaceBefore, usableSpaceAfter=$usableSpaceAfter, estimatedDownloadBytes=$estimatedDownloadBytes, protectedBookSize=${protectedBookIds.size}, protectedChapterSize=${protectedChapterKeys.size}, deletedCount=${deletedChapterKeys.size}, deletedChapters=$deletedChapterKeys, freedBytes=${deletedBytes.sum()}",
        )
    }

    /**
     * Directories whose names are not integers, non-mp3 files, and mp3 files whose names are not
     * integers are skipped; a null listing is treated as empty.
     */
    private fun scanCacheEntries(rootDir: File): List<CacheEntry> {
        val shelf = IBookShelf.insOrNull()
        // 刷新书架 bookId 缓存，命中时无需逐本查询书架。
        refreshShelfBookIds(shelf)

        // 缓存布局：根目录下按 bookId 建目录，目录内为 chapterId.mp3。
        return (rootDir.listFiles()?.filter(File::isDirectory) ?: emptyList())
            .flatMap { bookDir ->
                val bookId = bookDir.name.toIntOrNull() ?: return@flatMap emptyList()
                // Checks the cached set first and falls back to a lookup for each book; if the
                // shelf is null and the id is not cached, the book counts as off the shelf.
                val inShelf = bookId in shelfBookIds || shelf?.getBookItem(bookId)?.inShelf == true


                (bookDir.listFiles()?.filter { it.isFile && it.extension.equals("mp3", ignoreCase = true) } ?: emptyList())
                    .mapNotNull { mp3File ->
                        val chapterId = mp3File.nameWithoutExtension.toIntOrNull() ?: return@mapNotNull null
                        CacheEntry(
                            bookId = bookId,
                            chapterId = chapterId,
                            inShelf = inShelf,
                            mp3File = mp3File,
                            // 配置文件只计入占用，缺失时章节缓存仍参与清理。
                            configFile = TtsFileManager.getTtsChapterConfigFile(bookId, chapterId).takeIf { it.exists() },
                        )
                    }
            }
    }

    /**
     * Reads the shelf's current value and casts it to a list; a null or non-list value yields an
     * empty set, and ids of 0 or below are dropped.
     */
    private fun refreshShelfBookIds(shelf: IBookShelf?) {
        @Suppress("UNCHECKED_CAST")
        val latestIds = (shelf?.allBookItems?.value as? List<IBookItem>)
            ?.asSequence()
            ?.filter { it.inShelf }
            ?.map { it.id }
            ?.filter { it > 0 }
            ?.toSet()
            ?: emptySet()
        if (latestIds.isEmpty() || latestIds == shelfBookIds) {
            return
        }
        shelfBookIds.clear()
        shelfBookIds += latestIds
        ILog.i(TAG, "$CLEAN_LOG refreshShelfBookIds success, size=${shelfBookIds.size}")
    }

    /**
     * Ids of 0 or below are ignored. For each open reader page, the fragment's id is used first,
     * and the intent extra or argument is used only when the fragment chain yields null.
     */
    private fun buildProtectedBookIds(): Set<Int> {
        // 汇总当前播放、播放快照、可恢复记录以及已打开阅读页的 bookId。
        val protectedBookIds = linkedSetOf<Int>()
        TtsPlayerManager.currentPlayingBookId?.takeIf { it > 0 }?.let(protectedBookIds::add)
        TtsPlaybackSnapshotStore.get().bookId.takeIf { it > 0 }?.let(protectedBookIds::add)
        TtsPlaybackRecordManager.getRecord()?.takeIf(TtsPlaybackRecord::isValid)?.let { protectedBookIds += it.bookId }
        val activityStack = ActivityStack.activities ?: emptyList()
        activityStack.forEach { activity ->
            when (activity) {
                is BookBrowserActivity -> {
                    activity.bookBrowserFragment?.mBookId?.takeIf { it > 0 }?.let(protectedBookIds::add)
                        ?: activity.intent?.extras?.getInt("bid", 0)?.takeIf { it > 0 }?.let(protectedBookIds::add)
                }
                is ShortBookBrowserActivity -> {
                    activity.bookContainerFragment?.currentPage?.mBookId?.takeIf { it > 0 }?.let(protectedBookIds::add)
                        ?: activity.argBookId.takeIf { it > 0 }?.let(protectedBookIds::add)
                }
            }
        }
        return protectedBookIds
    }

    /**
     * The currently playing chapter is protected only when both ids are positive; the record's
     * chapter is protected only when the record is valid.
     */
    private fun buildProtectedChapterKeys(): Set<String> {
        // 保护当前播放章节和可恢复记录对应的章节。
        val protectedChapterKeys = linkedSetOf<String>()
        val currentPlayingBookId = TtsPlayerManager.currentPlayingBookId ?: 0
        val currentPlayingChapterId = TtsPlayerManager.currentPlayingChapterId ?: 0
        if (currentPlayingBookId > 0 && currentPlayingChapterId > 0) {
            protectedChapterKeys += buildChapterKey(currentPlayingBookId, currentPlayingChapterId)
        }
        TtsPlaybackRecordManager.getRecord()?.takeIf(TtsPlaybackRecord::isValid)?.let { record ->
            protectedChapterKeys += buildChapterKey(record.bookId, record.chapterId)
        }
        return protectedChapterKeys
    }

    private fun buildChapterKey(
        bookId: Int,
        chapterId: Int,
    ): String = "${bookId}_$chapterId"
}
