package com.torbedor.readnovel.tts.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import app.runtime.ForegroundMonitor
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

object Tts : ITts {
    private const val TAG = "TtsProvider"
    private const val TTS_DOWNLOAD_LOG = "[TTS_DOWNLOAD]"
    private const val TTS_ENGINE_LOG = "[TTS_ENGINE]"
    private const val TTS_RECORD_LOG = "[TTS_RECORD]"
    private const val TTS_PAUSE_TRACE_LOG = "[TTS_PAUSE_TRACE]"
    private const val EVENT_TTS_CHAPTER_PLAY_START = "tts_chapter_play_start"
    private const val EVENT_TTS_CHAPTER_PLAY_STOP = "tts_player_stop"
    private const val EVENT_TTS_CHAPTER_PLAY_COMPLETE = "tts_chapter_play_complete"
    private const val RESUME_POSITION_RESTART_THRESHOLD_MS = 1500
    /**
     * This is the period between saves while playing, 15 seconds.
     */
    private const val PLAYBACK_RECORD_INTERVAL_MS = 15_000L
    private const val ENABLE_ERROR_RECORD_RESTORE = true
    private const val STOP_REASON_APP_BACKGROUND = "切后台"
    private const val STOP_REASON_APP_KILLED = "app被杀"
    private const val STOP_REASON_NETWORK_ERROR = "网络错误"
    private const val STOP_REASON_AUDIO_ERROR = "音频错误"
    private const val STOP_REASON_LEAVE_PAGE = "离开页面"
    private const val STOP_REASON_CHANGE_CHAPTER = "切章节"
    private const val STOP_REASON_CHANGE_BOOK = "切书"
    private const val STOP_REASON_PAUSE = "暂停"
    private const val STOP_REASON_OTHER = "其他"
    private const val TRACK_KEY_BOOK_NAME = "book_name"
    private const val TRACK_KEY_CHAPTER_NAME = "chapter_name"
    private const val TRACK_KEY_CHAPTER_ID = "chapter_id"
    private const val TRACK_KEY_DURATION = "duration"
    private const val TRACK_KEY_STAY_TIME = "stay_time"
    private const val TRACK_KEY_REASON = "reason"
    private const val CHAPTER_PLAY_COMPLETE_THRESHOLD = 0.95f
    private const val DEBUG_BOOK_ID = 11_873_464
    private const val DEBUG_CHAPTER_ID = 14
    private const val DEBUG_TTS_CONFIG_URL =
        "https://sandbox.reader.example/usercenter/api/tts/contentGet?bookId=$DEBUG_BOOK_ID&chapterIndex=$DEBUG_CHAPTER_ID&per=v_tianlong&zyeid=<ZYEID>&usr=<USER_ID>&rgt=7&p1=<P1>&pc=10&p2=107621&p3=17180003&p4=501603&p5=19&p6=&p7=<P7>&p9=2&p12=&p16=PCNM00&p21=3&p22=11&p25=91400&p26=30&p28=<P28>&p29=<CHANNEL_ID>&p30=__&p31=<DEVICE_ID>&p32=__&p33=com.example.reader&p34=<BRAND>&p35=<TOKEN>"

    private val configDownloadSessionLock = Any()
    private val configDownloadSessionMap = ConcurrentHashMap<String, ConfigDownloadSession>()
    /**
     * With SupervisorJob, one failed download does not cancel the other downloads in this scope.
     */
    private val downloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * With parallelism limited to 1, at most one record task runs at a time, so writes never
     * overlap.
     */
    private val recordScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    /**
     * The periodic record loop is posted on the main looper.
     */
    private val recordHandler = Handler(Looper.getMainLooper())
    private val subscriberIdGenerator = AtomicLong(1L)
    private val chapterPlayCompleteLock = Any()
    private val chapterPlayTrackLock = Any()

    @Volatile
    private var isTtsPlayerPageVisible: Boolean = false

    @Volatile
    private var playbackRecordInitialized = false

    @Volatile
    private var autoPlayNextEnabled: Boolean = true

    @Volatile
    private var observedAccountName: String = account().name

    /**
     * The account is stable from the start only if a non-blank name is already present.
     */
    @Volatile
    private var hasObservedStableAccount: Boolean = observedAccountName.isNotBlank()

    @Volatile
    private var pendingSeekResumeState: PendingSeekResumeState? = null

    private var chapterPlayTrackState: ChapterPlayTrackState? = null
    private var pendingExternalResumeOverride: PendingExternalResumeOverride? = null
    private var chapterPlayCompleteState: ChapterPlayCompleteState? = null

    // The first change from a blank account is treated as bootstrap and does not stop playback.
    private val accountNameObserver = Observer<String> { accountName ->
        val previousAccountName = observedAccountName
        // A repeated name never stops playback. It only confirms a non-blank account as stable.
        if (previousAccountName == accountName) {
            if (accountName.isNotBlank()) {
                hasObservedStableAccount = true
            }
            return@Observer
        }
        observedAccountName = accountName

        // Until a non-blank name has been seen, any change counts as bootstrap. For example, "" to
        // "A" only marks the account stable. A later "A" to "B" or "A" to "" stops through
        // handleAccountChanged.
        if (!hasObservedStableAccount) {
            hasObservedStableAccount = accountName.isNotBlank()
            ILog.i(TAG, "$TTS_ENGINE_LOG observe account bootstrap change, ignore stop, oldAccount=$previousAccountName, newAccount=$accountName")
            return@Observer
        }

        handleAccountChanged(previousAccountName, accountName)
    }

    private val completeEventTrackable = object : ITrackable {
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
    }

    private val ttsTimeTrackManager = TtsTimeTrackManager(
        infoProvider = { playbackInfoLiveData.value ?: TtsPlaybackInfo() },
        reportDispatcher = TtsTimeReportDispatcher(completeEventTrackable),
        pendingStore = TtsTimePendingStore
    )

    private val autoPlayNextListener = object : TtsPlayListener {
        override fun onPlayStateChanged(state: TtsPlayState, chapterId: Int?) {
            handleChapterPlayTrackStateChanged(state, chapterId)
            handleChapterPlayCompleteStateChanged(state, chapterId)
        }

        override fun onPlayCompleted(chapterId: Int) {
            // Int.MAX_VALUE is passed as the position because completion means the end was
            // reached, whatever the last progress value was.
            maybeReportChapterPlayComplete(
                chapterId = chapterId,
                currentPosition = Int.MAX_VALUE,
                duration = resolveCurrentDurationMs(),
                source = "completion"
            )
            // The clear must come after the report, so the chapter's completion state is still
            // present when the report runs.
            clearChapterPlayCompleteState(chapterId = chapterId, reason = "play_completed")
            // The book id comes from the player's current book, then live info, then 0. Trial-end
            // handling receives 0 when neither is known.
            val currentBookId = TtsPlayerManager.currentPlayingBookId
                ?: playbackInfoLiveData.value?.bookId
                ?: 0
            val autoPlayConsumed = handleTrialEndedAfterChapterCompleted(
                bookId = currentBookId,
                chapterId = chapterId,
                source = "play_completed"
            )
            // When trial-end handling consumes the completion, auto-play to the next chapter is
            // skipped.
            if (autoPlayConsumed) return
            handleAutoPlayNextChapter(chapterId)
        }

        override fun onProgressChanged(
            chapterId: Int,
            currentPosition: Int,
            duration: Int
        ) {
            maybeReportChapterPlayComplete(
                chapterId = chapterId,
                currentPosition = currentPosition,
                duration = duration,
                source = "progress"
            )
        }

        override fun onPlayError(chapterId: Int?, message: String?) {
            // no-op
        }

        override fun onAutoPlayNextChapter(
            fromChapterId: Int,
            toChapterId: Int,
            state: TtsAutoPlayNextState
        ) {
        }
    }

    private val playbackRecordRunnable = object : Runnable {
        override fun run() {
            saveCurrentPlaybackRecord("periodic", allowWhileBackground = true)
            // The loop reposts itself only while PLAYING. Any other state ends it after this final
            // save.
            if (TtsPlayerManager.playState == TtsPlayState.PLAYING) {
                recordHandler.postDelayed(this, PLAYBACK_RECORD_INTERVAL_MS)
            }
        }
    }

    private val playbackRecordListener = object : TtsPlayListener {
        override fun onPlayStateChanged(state: TtsPlayState, chapterId: Int?) {
            ttsTimeTrackManager.onPlaybackStateChanged(state, chapterId)
            when (state) {
                TtsPlayState.PLAYING -> {
                    startPlaybackRecordLoop()
                    // Entering PLAYING does not write while the app is in the background, unlike
                    // the pause, error and periodic saves.
                    saveCurrentPlaybackRecord("play_state_playing", allowWhileBackground = false)
                }

                TtsPlayState.PAUSED -> {
                    stopPlaybackRecordLoop()
                    saveCurrentPlaybackRecord(
                        "play_state_paused",
                        allowWhileBackground = true,
                        allowWhenTtsPlayerUnbound = false
                    )
                }

                TtsPlayState.COMPLETED -> {
                    stopPlaybackRecordLoop()
                    saveCurrentPlaybackRecord(
                        reason = "play_state_completed",
                        allowWhileBackground = true,
                        allowWhenTtsPlayerUnbound = false
                    )
                    // The final state is saved first and the record is cleared afterwards, so a
                    // finished chapter is not kept as a resume point.
                    TtsPlaybackRecordManager.clear("play_state_completed")
                }

                TtsPlayState.ERROR -> {
                    stopPlaybackRecordLoop()
                    saveCurrentPlaybackRecord(
                        reason = "play_state_error",
                        allowWhileBackground = true,
                        allowWhenTtsPlayerUnbound = false
                    )
                }

                // PREPARING and IDLE only stop the loop and write no record.
                TtsPlayState.PREPARING -> stopPlaybackRecordLoop()

                TtsPlayState.IDLE -> stopPlaybackRecordLoop()
            }
        }

        override fun onPlayCompleted(chapterId: Int) = Unit

        override fun onProgressChanged(chapterId: Int, currentPosition: Int, duration: Int) = Unit

        override fun onPlayError(chapterId: Int?, message: String?) = Unit

        override fun onAutoPlayNextChapter(
            fromChapterId: Int,
            toChapterId: Int,
            state: TtsAutoPlayNextState
        ) {
            // This save runs only when auto-play starts playing a chapter id of 4 or more, and it
            // does not force the write.
            if (state == TtsAutoPlayNextState.START_PLAY && toChapterId >= 4) {
                saveCurrentPlaybackRecord(
                    reason = "auto_play_chapter_threshold",
                    allowWhileBackground = true,
                    forceWrite = false
                )
            }
        }
    }

    private val appLifecycleListener = object : ForegroundMonitor.ForegroundListener {
        override fun onForeground() {
        }

        override fun onBackground() {
            // Time tracking is told about the background first. The save allows background because
            // the app is already leaving the foreground.
            ttsTimeTrackManager.onAppBackground()
            saveCurrentPlaybackRecord(
                reason = "app_background",
                allowWhileBackground = true
            )
        }
    }

    // Registered after all listeners above are initialized.
    init {
        // observeForever must run on the main thread, so the first access to Tts has to happen
        // there. The observer is never removed in this code, which ties it to the process
        // lifetime. If the LiveData already holds a value, it is delivered at once and takes the
        // equal-name branch.
        account().liveName.observeForever(accountNameObserver)
        TtsPlayerManager.addListener(autoPlayNextListener)
        TtsPlayerManager.addListener(TtsPlaybackForegroundBridge)
        TtsPlayerManager.addListener(playbackRecordListener)
    }

    private fun advancePlaybackSnapshotToNextChapterAfterTrialEndIfNeeded(
        bookId: Int,
        chapterId: Int,
        source: String
    ) {
        // Non-positive ids leave the snapshot unchanged.
        if (bookId <= 0 || chapterId <= 0) return

        val currentPlaybackInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val currentSnapshot = TtsPlaybackSnapshotStore.get()
        // The count is taken only from a source for the same book. Live info wins over the
        // snapshot, and 0 means unknown.
        val chapterCount = when {
            currentPlaybackInfo.bookId == bookId && currentPlaybackInfo.chapterCount > 0 -> currentPlaybackInfo.chapterCount
            currentSnapshot.bookId == bookId && currentSnapshot.chapterCount > 0 -> currentSnapshot.chapterCount
            else -> 0
        }
        val nextChapterId = chapterId + 1
        // An unknown count (0) always advances. For example, with chapterCount 20 and chapterId
        // 20, next is 21, so nothing changes.
        if (chapterCount > 0 && nextChapterId > chapterCount) {
            ILog.i("TtsTrialFlow", "[TTS_TRIAL_END] skip advance playback snapshot after trial end, source=$source, bookId=$bookId, chapterId=$chapterId, chapterCount=$chapterCount")
            return
        }

        val nextChapterTitle = IReaderTtsEngine.insOrNull()
            ?.getTtsChapterTitle(bookId, nextChapterId)
            ?.takeIf { it.isNotBlank() }

        ILog.i("TtsTrialFlow", "[TTS_TRIAL_END] advance playback snapshot to next chapter after trial end, source=$source, bookId=$bookId, fromChapterId=$chapterId, toChapterId=$nextChapterId, chapterCount=$chapterCount")
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = nextChapterId,
            chapterTitle = nextChapterTitle,
            chapterCount = chapterCount.takeIf { it > 0 } ?: currentSnapshot.chapterCount
        )
        // The next chapter shows zero progress and PAUSED, so it appears ready but is not playing.
        TtsPlaybackLiveDataStore.syncProgress(
            current = nextChapterId,
            progress = 0,
            allProgress = 0
        )
        TtsPlaybackLiveDataStore.syncPlayState(
            playState = TtsPlayState.PAUSED,
            currentChapterId = nextChapterId
        )
    }

    /**
     * For example, bookId 123 and chapterId 5 give "123_5".
     */
    private fun buildConfigDownloadSessionKey(bookId: Int, chapterId: Int): String = "${bookId}_$chapterId"

    // Fills missing fields of the intent from the live playback info, then from the stored snapshot.
    private fun buildTrialEndPlayerIntent(
        bookId: Int,
        chapterId: Int,
        context: Context?,
        trigger: String,
        showCashierDialogOnEnter: Boolean
    ): TtsPlayerIntent {
        val currentPlaybackInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val currentSnapshot = TtsPlaybackSnapshotStore.get()
        // A positive argument wins. Otherwise live info is used, then the snapshot, which may
        // still be 0.
        val targetBookId = when {
            bookId > 0 -> bookId
            currentPlaybackInfo.bookId > 0 -> currentPlaybackInfo.bookId
            else -> currentSnapshot.bookId
        }
        // Unlike the book id, the chapter id prefers live playback info and then the snapshot over
        // the argument. The argument is used only when both are unset.
        val targetChapterId = when {
            currentPlaybackInfo.chapterId > 0 -> currentPlaybackInfo.chapterId
            currentSnapshot.chapterId > 0 -> currentSnapshot.chapterId
            chapterId > 0 -> chapterId
            else -> 0
        }
        // A blank source falls back to the snapshot, then to "tts_trial_end".
        val source = currentPlaybackInfo.source.takeIf { it.isNotBlank() }
            ?: currentSnapshot.source.takeIf { it.isNotBlank() }
            ?: "tts_trial_end"
        val chapterTitle = currentPlaybackInfo.chapterTitle?.takeIf { it.isNotBlank() }
            ?: currentSnapshot.chapterTitle
        val bookName = currentPlaybackInfo.bookName?.takeIf { it.isNotBlank() }
            ?: currentSnapshot.bookName
        val coverUrl = currentPlaybackInfo.coverUrl?.takeIf { it.isNotBlank() }
            ?: currentSnapshot.coverUrl
        // The book is treated as short if either source says so. A null snapshot flag counts as
        // false.
        val isShortBook = currentPlaybackInfo.isShortBook || currentSnapshot.isShortBook == true
        val intent = TtsPlayerIntent(
            targetBookId,
            targetChapterId,
            source,
            "tts_trial_end",
            chapterTitle = chapterTitle,
            bookName = bookName,
            coverUrl = coverUrl,
            isShortBook = isShortBook,
            showCashierDialogOnEnter = showCashierDialogOnEnter,
            context = context
        )
        ILog.i("TtsTrialFlow", "[TTS_TRIAL_END] build trial end player intent, trigger=$trigger, bookId=${intent.bookId}, chapterId=${intent.chapterId}, source=${intent.source}, context=${context?.javaClass?.simpleName}, showCashier=${intent.showCashierDialogOnEnter}")
        return intent
    }

}
