package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * TTS 提供者实现类
 */
object Tts : ITts {
    /** 配置下载会话锁，序列化配置请求与下载回调状态流转。 */
    private val configDownloadSessionLock = Any()
    /** 记录写入作用域，仅负责持久化。 */
    private val recordScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * 从持久化记录恢复暂停态快照
     */
    private fun restorePlaybackStateFromRecord() {
        // Records with a non-positive book or chapter id are treated as no record.
        val record = TtsPlaybackRecordManager.getLatestPlaybackInfo()
            ?.takeIf { it.bookId > 0 && it.chapterId > 0 }
        if (record == null) {
            ILog.i("TtsProvider", "[TTS_RECORD] restorePlaybackStateFromRecord skipped, no saved record")
            return
        }

        // 恢复后统一使用暂停态
        val pausedRestoreState = record.copy(
            playState = TtsPlayState.PAUSED,
            errorMessage = null
        )

        // 恢复前先更新“当前播放目标”快照
        TtsPlaybackSnapshotStore.update(
            bookId = pausedRestoreState.bookId,
            chapterId = pausedRestoreState.chapterId,
            bookName = pausedRestoreState.bookName,
            chapterTitle = pausedRestoreState.chapterTitle,
            authorName = pausedRestoreState.authorName,
            coverUrl = pausedRestoreState.coverUrl,
            source = pausedRestoreState.source,
            chapterCount = pausedRestoreState.chapterCount
        )

        // This runs after the snapshot update, so LiveData restores against the same target.
        TtsPlaybackLiveDataStore.restoreFromRecord(pausedRestoreState)
        ILog.i("TtsProvider", "[TTS_RECORD] restorePlaybackStateFromRecord success, bookId=${pausedRestoreState.bookId}, chapterId=${pausedRestoreState.chapterId}, currentPositionMs=${pausedRestoreState.currentPositionMs}")
    }

    /**
     * 封装单次配置下载完整流程。
     */
    private suspend fun runConfigDownloadSession(
        sessionKey: String,
        session: ConfigDownloadSession,
        bookId: Int,
        chapterId: Int,
    ) {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] runConfigDownloadSession start, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey"
        )
        notifyRequestStart(session)
        // The cache is read before the request, so the reuse check compares the old config with
        // the freshly fetched one.
        val cachedConfig = TtsRepo.getCachedTtsChapterContent(bookId, chapterId)
        val localFile = TtsFileManager.getTtsChapterFile(bookId, chapterId)
        // An empty or non-regular file is treated as absent, so none of the cache fallbacks use
        // it.
        val hasLocalFile = localFile.exists() && localFile.isFile && localFile.length() > 0L
        // This is set only when the local file was handed to notifyDownloadSuccess, and it decides
        // what completeConfigDownloadSession receives.
        var shouldReusePendingFile = false
        try {
            when (val requestResult = TtsRepo.requestTtsChapterContent(bookId, chapterId)) {
                is TtsRepo.TtsChapterContentRequestResult.Success -> {
                    val content = requestResult.content
                    synchronized(configDownloadSessionLock) {
                        session.content = content
                    }
                    notifyRequestSuccess(session, content)
                    // Both the file and shouldReuseLocalTtsChapterCache must agree; otherwise the
                    // chapter is downloaded again.
                    if (hasLocalFile && shouldReuseLocalTtsChapterCache(cachedConfig, content)) {
                        TtsFileManager.markTtsChapterAccess(bookId, chapterId)
                        ILog.i(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] runConfigDownloadSession skip download, bookId=$bookId, " +
                                    "chapterId=$chapterId, sessionKey=$sessionKey, path=${localFile.absolutePath}, " +
                                    "fileSize=${localFile.length()}, cachedVersion=${cachedConfig?.version ?: 0}, " +
                                    "latestVersion=${content.version}, cachedTxtMapSize=${cachedConfig?.txtMap?.size ?: 0}, " +
                                    "latestTxtMapSize=${content.txtMap.size}"
                        )
                        notifyDownloadSuccess(session, localFile)
                        shouldReusePendingFile = true
                    } else {
                        // 获取到下载地址后开始创建下载任务，并由会话对象承接回调。
                        val downloadUrl = content.downloadUrl?.takeIf { it.isNotBlank() }
                        // Blank URLs were already mapped to null, so both cases fail here without
                        // starting a download.
                        if (downloadUrl.isNullOrBlank()) {
                            ILog.e(
                                "TtsProvider",
                                "[TTS_DOWNLOAD] runConfigDownloadSession missing download url, bookId=$bookId, " +
                                        "chapterId=$chapterId, sessionKey=$sessionKey"
                            )
                            notifyDownloadFailed(session)
                        } else {
                            // The URL and the downloading flag change together under the lock, so
                            // no reader sees one without the other.
                            synchronized(configDownloadSessionLock) {
                                session.downloadUrl = downloadUrl
                                session.downloading = true
                            }
                            notifyDownloadStart(session, downloadUrl)
                            // A null file from the download callback counts as failure.
                            TtsDownloadManager.downloadChapter(bookId, chapterId, downloadUrl, null) { downloadedFile ->
                                if (downloadedFile != null) {
                                    notifyDownloadSuccess(session, downloadedFile)
                                } else {
                                    notifyDownloadFailed(session)
                                }
                            }
                        }
                    }
                }

                // With a local file, playback continues from cache. If no cached config exists,
                // the request-success notice is skipped but download success is still reported.
                TtsRepo.TtsChapterContentRequestResult.VipRequired -> {
                    if (hasLocalFile) {
                        cachedConfig?.let { cached ->
                            synchronized(configDownloadSessionLock) {
                                session.content = cached
                            }
                            notifyRequestSuccess(session, cached)
                        }
                        TtsFileManager.markTtsChapterAccess(bookId, chapterId)
                        ILog.w(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] runConfigDownloadSession vip required, use local cache fallback, bookId=$bookId, " +
                                    "chapterId=$chapterId, sessionKey=$sessionKey, hasCachedConfig=${cachedConfig != null}, " +
                                    "path=${localFile.absolutePath}, fileSize=${localFile.length()}"
                        )
                        notifyDownloadSuccess(session, localFile)
                        shouldReusePendingFile = true
                    } else {
                        ILog.i(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] runConfigDownloadSession vip required without local cache, bookId=$bookId, " +
                                    "chapterId=$chapterId, sessionKey=$sessionKey"
                        )
                        notifyVipRequired(session)
                    }
                }

                // This follows the same fallback rule as VipRequired. Without a local file, it
                // reports a request failure instead of a VIP notice.
                TtsRepo.TtsChapterContentRequestResult.Failed -> {
                    if (hasLocalFile) {
                        cachedConfig?.let { cached ->
                            synchronized(configDownloadSessionLock) {
                                session.content = cached
                            }
                            notifyRequestSuccess(session, cached)
                        }
                        TtsFileManager.markTtsChapterAccess(bookId, chapterId)
                        ILog.w(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] runConfigDownloadSession request failed, use local cache fallback, bookId=$bookId, " +
                                    "chapterId=$chapterId, sessionKey=$sessionKey, hasCachedConfig=${cachedConfig != null}, " +
                                    "path=${localFile.absolutePath}, fileSize=${localFile.length()}"
                        )
                        notifyDownloadSuccess(session, localFile)
                        shouldReusePendingFile = true
                    } else {
                        notifyRequestFailed(session)
                    }
                }
            }
        } catch (e: CancellationException) {
            ILog.w(
                "TtsProvider",
                "[TTS_DOWNLOAD] runConfigDownloadSession cancelled, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey"
            )
            notifyDownloadFailed(session)
        } catch (e: Throwable) {
            ILog.e(
                "TtsProvider",
                "[TTS_DOWNLOAD] runConfigDownloadSession error, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey",
                e
            )
            notifyRequestFailed(session)
        }
        // Every path reaches this call because all throwables are caught above. localFile is
        // passed only when a fallback or reuse branch reported it as the download result; a
        // started download passes null and reports its outcome later through the callback.
        completeConfigDownloadSession(
            sessionKey,
            session,
            if (shouldReusePendingFile) localFile else null
        )
    }

    /**
     * 保存当前播放态记录。
     *
     * 持久化统一投递到 IO 串行队列执行。
     */
    private fun saveCurrentPlaybackRecord(
        reason: String,
        writeBookPosition: Boolean,
        forceIsPlaying: Boolean? = null,
        allowResolveSessionEnsure: Boolean = true,
        overrideCurrentPositionMs: Int? = null
    ) {
        // All state is read on the calling thread before launch, so the queued write records the
        // state at call time rather than when the IO queue gets to it.
        val snapshot = TtsPlaybackSnapshotStore.get()
        val liveDataState = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val safeBookId = TtsPlayerManager.getCurrentPlayingBookId()
        val safeChapterId = TtsPlayerManager.getCurrentPlayingChapterId()
        // Position priority: a clamped override, then the player position if above zero, then the
        // LiveData value. Examples: override -5 gives 0; no override, player 0, LiveData 1200
        // gives 1200.
        val safePositionMs = overrideCurrentPositionMs?.coerceAtLeast(0)
            ?: TtsPlayerManager.getCurrentPositionMs().takeIf { it > 0 }
            ?: liveDataState.currentPositionMs
        val playState = TtsPlayerManager.getPlayState()
        // recordScope runs with parallelism 1, so saves run one at a time in submission order.
        recordScope.launch {
            awaitResolveSessionEnsureIfNeeded(
                allowWait = allowResolveSessionEnsure,
                reason = reason
            )
            // The player's current ids win; the snapshot is used only when the player returns
            // null.
            val recordBookId = safeBookId ?: snapshot.bookId
            val recordChapterId = safeChapterId ?: snapshot.chapterId
            // A non-positive id on either side means there is nothing to record, so no position or
            // record is written.
            if (recordBookId <= 0 || recordChapterId <= 0) {
                return@launch
            }
            val readPosition = liveDataState.readPosition.orEmpty()
            if (writeBookPosition && readPosition.isNotEmpty()) {
                ILog.i("TtsProvider", "[TTS_RECORD] save read position, bookId=$recordBookId, chapterId=$recordChapterId, positionMs=$safePositionMs, reason=$reason")
                ReaderModuleHelper.writeReadPosition(
                    bookId = recordBookId,
                    chapterId = recordChapterId,
                    readPosition = readPosition,
                    bookSource = liveDataState.source
                )
            }
            val resolvedIsPlaying = forceIsPlaying ?: playState.isPlaying
            TtsPlaybackRecordManager.save(
                record = TtsPlaybackRecord(
                    bookId = recordBookId,
                    chapterId = recordChapterId,
                    positionMs = safePositionMs,
                    readPosition = readPosition,
                    chapterTitle = liveDataState.chapterTitle,
                    bookName = snapshot.bookName,
                    coverUrl = snapshot.coverUrl,
                    source = liveDataState.source,
                    updateTime = System.currentTimeMillis(),
                    isPlaying = resolvedIsPlaying
                ),
                reason = reason
            )
            ILog.i("TtsProvider", "[TTS_RECORD] save playback record, bookId=$recordBookId, chapterId=$recordChapterId, positionMs=$safePositionMs, isPlaying=$resolvedIsPlaying, reason=$reason")
        }
    }

    /**
     * 为阅读页预写一条恢复记录。
     */
    private fun seedReaderEntryRestoreRecord(
        bookId: Int,
        chapterId: Int,
        chapterTitle: String?,
        source: String,
        readPosition: String?,
        readerEngine: IReaderTtsEngine,
        startPositionMs: Int = 0
    ) {
        // A null or whitespace-only position counts as empty and skips seeding.
        val safeReadPosition = readPosition?.trim().orEmpty()
        if (safeReadPosition.isEmpty()) {
            ILog.i(
                "TtsProvider",
                "[TTS_PROGRESS] ⑤seedRecord SKIPPED → empty readPosition, bookId=$bookId, chapterId=$chapterId"
            )
            return
        }
        // A negative resolved start is clamped to 0.
        val safeStartPositionMs = resolveStartPositionMsByReaderEngine(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = startPositionMs,
            readerTtsEngine = readerEngine
        ).coerceAtLeast(0)

        // 仅复用同一本书的已有记录
        val existingRecord = TtsPlaybackRecordManager.getRecord()?.takeIf { it.bookId == bookId }
        // The passed title wins; the existing record fills it only when the parameter is null.
        val icon = chapterTitle ?: existingRecord?.chapterTitle
        // For name and cover the precedence is the reverse of the title: the existing record
        // first, then the snapshot.
        val bookName = existingRecord?.bookName ?: TtsPlaybackSnapshotStore.get().bookName
        val coverUrl = existingRecord?.coverUrl ?: TtsPlaybackSnapshotStore.get().coverUrl
        // A blank source falls back to the existing record's source, else to an empty string.
        val safeSource = source.ifBlank { existingRecord?.source ?: "" }
        val now = System.currentTimeMillis()

        // Unlike saveCurrentPlaybackRecord, this saves on the caller's thread rather than through
        // recordScope, and always as not playing.
        TtsPlaybackRecordManager.save(
            record = TtsPlaybackRecord(
                bookId = bookId,
                chapterId = chapterId,
                positionMs = safeStartPositionMs,
                readPosition = safeReadPosition,
                chapterTitle = icon,
                bookName = bookName,
                coverUrl = coverUrl,
                source = safeSource,
                updateTime = now,
                isPlaying = false
            ),
            reason = "reader_entry_seed"
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ⑤seedRecord SUCCESS → bookId=$bookId, chapterId=$chapterId, " +
                    "readPosition=$safeReadPosition, startPositionMs=$safeStartPositionMs"
        )
    }

}
