package com.torbedor.readnovel.tts.impl

import androidx.lifecycle.LiveData
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsProcessListener
import com.torbedor.readnovel.tts.api.TtsResultListener
import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import com.torbedor.readnovel.tts.api.model.TtsChapterFeeInfo
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Tts : ITts {

    private val configDownloadSessionLock = Any()

    private val configDownloadSessionMap = ConcurrentHashMap<String, ConfigDownloadSession>()

    /**
     * The supplier falls back to an empty TtsPlaybackInfo when the LiveData holds no value yet, so
     * the tracker never receives null.
     */
    private val ttsTimeTrackManager = TtsTimeTrackManager(
        {
            playbackInfoLiveData.value ?: TtsPlaybackInfo()
        },
        TtsTimeReportDispatcher(completeEventTrackable),
        TtsTimePendingStore
    )


    override val latestPlaybackInfo: TtsPlaybackInfo?
        get() = TtsPlaybackRecordManager.getLatestPlaybackInfo()

    override val playbackInfoLiveData: LiveData<TtsPlaybackInfo>
        get() {
            // Every read of the LiveData first makes sure playback records are initialized, so
            // early observers are attached to a populated store.
            ensurePlaybackRecordInitialized()
            return TtsPlaybackLiveDataStore.liveData()
        }

    override fun getSavedPlaybackInfo(bookId: Int): TtsPlaybackInfo? {
        // Non-positive ids return null without reaching the record manager.
        if (bookId <= 0) {
            return null
        }
        return TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
    }

    suspend fun syncBookShelfReadPosition(
        record: TtsPlaybackRecord,
        reason: String
    ) {
        // The position is trimmed first, so a whitespace-only value counts as empty and nothing is
        // written to the shelf.
        val readPosition = record.readPosition.trim()
        if (readPosition.isEmpty()) {
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition skipped, empty readPosition, reason=$reason, bookId=${record.bookId}, chapterId=${record.chapterId}"
            )
            return
        }

        val bookShelf = IBookShelf.insOrNull()
        if (bookShelf == null) {
            ILog.e(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition skipped, shelf unavailable, reason=$reason"
            )
            return
        }

        // `current` is a var because the auto-add below may replace it with the newly created
        // item.
        var current: IBookItem? = bookShelf.getBookItem(bookId = record.bookId)
        // A book missing from the shelf is added automatically only when chapterId is above 3.
        // Records at chapter 3 or below stay off the shelf.
        if (current == null && record.chapterId > 3) {
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition auto add to shelf, bookId=${record.bookId}, chapterId=${record.chapterId}"
            )
            // If adding fails, the error is only logged and `current` stays null. The method still
            // goes on to the update step.
            runCatching {
                bookShelf.addBookToShelf(record.bookId, false, record.isShortBook)
            }.onSuccess { newBook ->
                current = newBook
                ILog.i(
                    "TtsProvider",
                    "[TTS_RECORD] syncBookShelfReadPosition auto add to shelf success, bookId=${record.bookId}, chapterId=${record.chapterId}"
                )
            }.onFailure { error ->
                ILog.e(
                    "TtsProvider",
                    "[TTS_RECORD] syncBookShelfReadPosition auto add to shelf failed, bookId=${record.bookId}, chapterId=${record.chapterId}",
                    error
                )
            }
        }
        val isBookInShelf = current != null
        // The reader chapter cache runs for books on the shelf or past chapter 3. When no reader
        // engine exists, readerCacheCommitted is false.
        if (record.chapterId > 3 || isBookInShelf) {
            val readerCacheCommitted = IReaderTtsEngine.insOrNull()
                ?.cacheBookChapterByTtsSession(record.bookId, record.chapterId) == true
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition cache reader chapter, reason=$reason, bookId=${record.bookId}, chapterId=${record.chapterId}, inShelf=$isBookInShelf, success=$readerCacheCommitted"
            )
        }
        // When `current` is null, every comparison is against null, so a non-empty readPosition
        // always triggers the update. The title is compared as orEmpty, so null and "" count as
        // the same.
        val shouldUpdate = current?.readPosition != readPosition ||
                current?.readChapId != record.chapterId ||
                current?.readChapName != (record.chapterTitle.orEmpty())
        if (!shouldUpdate) {
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition skipped, no change, reason=$reason, bookId=${record.bookId}, chapterId=${record.chapterId}"
            )
            return
        }

        // Shelf update failures are caught and logged, so a failed sync never reaches the caller.
        runCatching {
            bookShelf.updateBookItem(record.bookId, false) { editor ->
                editor.hasRead = true
                editor.readPosition = readPosition
                editor.readChapId = record.chapterId
                val chapterTitle = record.chapterTitle
                // A null or blank title leaves the stored chapter name unchanged rather than
                // clearing it.
                if (!chapterTitle.isNullOrBlank()) {
                    editor.readChapName = chapterTitle
                }
                editor.lastReadTime = record.updatedAt
            }
        }.onSuccess {
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition success, reason=$reason, bookId=${record.bookId}, chapterId=${record.chapterId}, readPosition=$readPosition"
            )

            // The reader is told about the new progress only after the shelf write has succeeded.
            IReaderTtsEngine.insOrNull()?.syncBookItemProgress(
                record.bookId,
                readPosition,
                record.chapterId,
                record.chapterTitle
            )
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition -> syncBookItemProgress called, bookId=${record.bookId}, chapterId=${record.chapterId}, readPosition=$readPosition, chapName=${record.chapterTitle}"
            )
        }.onFailure { error ->
            ILog.e(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition error, reason=$reason, bookId=${record.bookId}, chapterId=${record.chapterId}",
                error
            )
        }
    }

    override fun addTtsPlayListener(listener: TtsPlayListener) {
        TtsPlayerManager.addListener(listener)
    }

    override fun announceTrialEndedVoiceIfNeeded(scene: String): Boolean {
        ensureInitialized()
        return TtsTrialEndVoiceAnnouncer.announceCurrentTrialEndIfNeeded(scene)
    }

    override fun cancelAllTtsDownloadTasks() {
        // The keys are copied under the lock. Each cancellation then works through a fixed list,
        // even if sessions leave the map meanwhile.
        val list = synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.keys.toList()
        }
        ILog.i("TtsProvider", "cancelAllTtsDownloadTasks, size=${list.size}")
        list.forEach(::cancelConfigDownloadSession)
    }

    override fun cancelTtsChapterDownload(bookId: Int, chapterId: Int) {
        ILog.i("TtsProvider", "cancelTtsChapterDownload, bookId=$bookId, chapterId=$chapterId")
        cancelConfigDownloadSession(buildConfigDownloadSessionKey(bookId, chapterId))
    }

    override fun clearCachedTtsChapterFeeInfo() {
        TtsChapterFeeManager.clearAll()
    }

    override fun clearTtsBookCache(bookId: Int) {
        clearTtsBookFileCache(bookId)
    }

    /**
     * The content cache is cleared before the files for the same book.
     */
    override fun clearTtsBookFileCache(bookId: Int) {
        ILog.i("TtsProvider", "clearTtsBookFileCache, bookId=$bookId")
        TtsContentCacheManager.clearBookCache(bookId)
        TtsFileManager.clearTtsBookCache(bookId)
    }

    override suspend fun debugFetchMockChapterRawResponse(): String {
        // The mock fetch runs on Dispatchers.IO so that a main-thread caller does not run it on
        // its own thread.
        return withContext(Dispatchers.IO) {
            debugFetchMockChapterRawResponseBlock()
        }
    }

    /**
     * This uses a fixed book and chapter. It returns a diagnostic summary instead of throwing,
     * both on abort and after playback starts.
     */
    override fun debugPlayMockChapter(startPositionMs: Int): String {
        val bookId = 11873464
        val chapterId = 14
        ILog.i(
            "TtsProvider",
            "debugPlayMockChapter start, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs"
        )
        val mp3File = getTtsChapterFile(bookId, chapterId)
        val jsonFile = getTtsChapterConfigFile(bookId, chapterId)
        // Playback is attempted only when the chapter is already present locally. Otherwise the
        // file paths and sizes are reported back.
        if (!hasTtsChapter(bookId, chapterId)) {
            val resultMessage = "playStarted=false, reason=mp3_not_exists, jsonExists=${jsonFile.exists()}" +
                    ", mp3Exists=${mp3File.exists()}, mp3Size=${mp3File.length()}" +
                    ", startPositionMs=$startPositionMs, jsonPath=${jsonFile.absolutePath}" +
                    ", mp3Path=${mp3File.absolutePath}"
            ILog.e("TtsProvider", "debugPlayMockChapter aborted, result=$resultMessage")
            return resultMessage
        }

        val playStarted = playTtsChapter(bookId, chapterId, startPositionMs)
        val playState = ttsPlayState
        val currentChapterId = currentPlayingChapterId
        val resultMessage = "playStarted=$playStarted, playState=$playState, currentChapterId=$currentChapterId" +
                ", startPositionMs=$startPositionMs, jsonExists=${jsonFile.exists()}" +
                ", mp3Exists=${mp3File.exists()}, mp3Size=${mp3File.length()}" +
                ", jsonPath=${jsonFile.absolutePath}, mp3Path=${mp3File.absolutePath}"
        ILog.i("TtsProvider", "debugPlayMockChapter finish, result=$resultMessage")
        return resultMessage
    }

    override fun debugSpeakTrialEndVoice(text: String): String {
        val result = TtsTrialEndVoiceAnnouncer.debugSpeakTrialEndText(text)
        ILog.i("TtsProvider", "debugSpeakTrialEndVoice finish, result=$result")
        return result
    }

    override suspend fun downloadTtsChapter(
        bookId: Int,
        chapterId: Int,
        downloadUrl: String,
        progress: ((Long, Long) -> Unit)?,
        listener: TtsDownloadListener?
    ): File {
        return TtsDownloadManager.downloadChapter(
            bookId = bookId,
            chapterId = chapterId,
            downloadUrl = downloadUrl,
            progress = progress,
            listener = listener
        )
    }

    override fun enqueueTtsChapterDownload(
        bookId: Int,
        chapterId: Int,
        progress: ((Long, Long) -> Unit)?,
        listener: TtsDownloadListener?,
        processListener: TtsProcessListener?,
        resultListener: TtsResultListener?
    ): TtsDownloadDisposable {
        // The caller receives only the session's disposable. Sessions are keyed per book and
        // chapter, and cancelTtsChapterDownload uses that same key.
        return subscribeConfigDownloadSession(
            bookId = bookId,
            chapterId = chapterId,
            progress = progress,
            listener = listener,
            processListener = processListener,
            resultListener = resultListener,
        ).disposable
    }

    /**
     * Managers are initialized first. Pending time-track events are flushed last, once playback
     * records are available.
     */
    override fun ensureInitialized() {
        TtsChapterFeeManager.ensureInitialized()
        ensurePlaybackRecordInitialized()
        TtsTrialEndPremiumDialogManager.ensureInitialized()
        TtsForegroundOpenPlayerManager.ensureInitialized()
        ttsTimeTrackManager.flushPendingEvents()
    }

    override val currentPlayingBookId: Int?
        get() = TtsPlayerManager.getCurrentPlayingBookId()

    override val currentPlayingChapterId: Int?
        get() = TtsPlayerManager.getCurrentPlayingChapterId()

    override val currentPlayingCoverUrl: String?
        get() = TtsPlaybackSnapshotStore.get().coverUrl

    override fun getCachedTtsChapterContent(bookId: Int, chapterId: Int): TtsChapterContent? {
        return TtsRepo.getCachedTtsChapterContent(bookId, chapterId)
    }

    override fun getCachedTtsChapterFeeInfo(bookId: Int, chapterId: Int): TtsChapterFeeInfo? {
        return TtsChapterFeeManager.getChapterFee(bookId, chapterId)
    }

    override fun getTtsBookDir(bookId: Int): String {
        return TtsFileManager.getTtsBookDir(bookId)
    }

    override fun getTtsChapterConfigFile(bookId: Int, chapterId: Int): File {
        return TtsFileManager.getTtsChapterConfigFile(bookId, chapterId)
    }

    override fun getTtsChapterConfigPath(bookId: Int, chapterId: Int): String {
        return TtsFileManager.getTtsChapterConfigPath(bookId, chapterId)
    }

    override fun getTtsChapterFile(bookId: Int, chapterId: Int): File {
        return TtsFileManager.getTtsChapterFile(bookId, chapterId)
    }

    override fun getTtsChapterPath(bookId: Int, chapterId: Int): String {
        return TtsFileManager.getTtsChapterPath(bookId, chapterId)
    }

    override val ttsPlayState: TtsPlayState
        get() = TtsPlayerManager.getPlayState()

    override val ttsPlaybackSpeed: Float
        get() = TtsPlayerManager.getPlaybackSpeed()

}
