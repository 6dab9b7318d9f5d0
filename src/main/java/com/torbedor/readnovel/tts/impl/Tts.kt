/*
 * Implements the TTS service as one process-wide object that links playback control, shared
 * chapter-audio download sessions, saved playback records, trial-end handling and analytics
 * events. A play request goes through trial-end checks, a choice between resuming and restarting,
 * and reader-engine session setup before it reaches TtsPlayerManager; when the chapter audio is
 * missing, a download session keyed by book and chapter fetches it and then continues the request.
 * Listeners registered in init react to player state changes: they report chapter start, stop and
 * complete events, start the next chapter, and save records on a main-thread timer through a
 * serial IO queue. Shared state lives in @Volatile fields or behind dedicated locks. The first
 * read of playbackInfoLiveData restores the last saved record as a paused state.
 */
package com.torbedor.readnovel.tts.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.resources.StringIds
import app.runtime.ActivityStack
import app.runtime.AppContext
import app.runtime.ForegroundMonitor
import app.runtime.ToastUtils
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.TtsPositionResolveHelper
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsDownloadDisposable
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsProcessListener
import com.torbedor.readnovel.tts.api.TtsResultListener
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import com.torbedor.readnovel.tts.api.model.TtsChapterFeeInfo
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.tts.impl.ui.TtsPlayerChapterFeeRepo
import com.torbedor.readnovel.wallet.api.IVipProvider
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * TTS 提供者实现类
 *
 * Process-wide singleton. Its state is shared by every caller and survives screen changes.
 */
object Tts : ITts {
    /**
     * Log tag for this object. Many calls below pass the same text as a literal instead of this
     * constant, so renaming the constant does not change those lines.
     */
    private const val TAG = "TtsProvider"

    private const val TTS_DOWNLOAD_LOG = "[TTS_DOWNLOAD]"

    private const val TTS_ENGINE_LOG = "[TTS_ENGINE]"

    private const val TTS_RECORD_LOG = "[TTS_RECORD]"

    private const val TTS_PAUSE_TRACE_LOG = "[TTS_PAUSE_TRACE]"

    private const val EVENT_TTS_CHAPTER_PLAY_START = "tts_chapter_play_start"

    private const val EVENT_TTS_CHAPTER_PLAY_STOP = "tts_player_stop"

    private const val EVENT_TTS_CHAPTER_PLAY_COMPLETE = "tts_chapter_play_complete"

    /**
     * Tolerance in milliseconds for choosing between resuming a paused chapter and restarting it
     * at a target position; maybeResumeCurrentPausedPlayback and shouldRestartOnResume both use
     * it. Only a gap strictly greater than 1500 restarts: with the player at 10 000, a target of
     * 11 200 (gap 1 200) resumes, while 12 000 (gap 2 000) restarts.
     */
    private const val RESUME_POSITION_RESTART_THRESHOLD_MS = 1500

    /**
     * Delay between saves in the periodic record loop. Because startPlaybackRecordLoop uses
     * postDelayed, the first periodic save comes one full interval after playback enters PLAYING.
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

    /**
     * Fixed book and chapter that debugPlayMockChapter plays from files already on disk; that
     * method downloads nothing for them.
     */
    private const val DEBUG_BOOK_ID = 11_873_464

    private const val DEBUG_CHAPTER_ID = 14

    private const val DEBUG_TTS_CONFIG_URL =
        "https://sandbox.reader.example/usercenter/api/tts/contentGet?bookId=$DEBUG_BOOK_ID&chapterIndex=$DEBUG_CHAPTER_ID&per=v_tianlong&zyeid=<ZYEID>&usr=<USER_ID>&rgt=7&p1=<P1>&pc=10&p2=107621&p3=17180003&p4=501603&p5=19&p6=&p7=<P7>&p9=2&p12=&p16=PCNM00&p21=3&p22=11&p25=91400&p26=30&p28=<P28>&p29=<CHANNEL_ID>&p30=__&p31=<DEVICE_ID>&p32=__&p33=com.example.reader&p34=<BRAND>&p35=<TOKEN>"

    /**
     * Guards every compound change to configDownloadSessionMap and every access to a session's
     * mutable fields and subscriber map. The map is concurrent, so single reads such as
     * containsKey in isTtsChapterDownloading work without the lock. The check-then-insert in
     * subscribeConfigDownloadSession and the remove-if-empty in removeConfigSubscriber do need it.
     */
    private val configDownloadSessionLock = Any()

    /**
     * Holds at most one live session per "bookId_chapterId" key. A session leaves the map when it
     * completes, when it is cancelled, or when its last subscriber detaches, so a later request
     * for the same chapter starts a fresh session.
     */
    private val configDownloadSessionMap = ConcurrentHashMap<String, ConfigDownloadSession>()

    /**
     * The SupervisorJob keeps one failed download, preload or auto-play coroutine from cancelling
     * the others launched in this scope.
     */
    private val downloadScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Parallelism is limited to one, so this scope works as a serial queue. Record saves and
     * read-position updates run one at a time in launch order, which keeps an older save from
     * overwriting a newer one halfway through.
     */
    private val recordScope = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    /**
     * Main-looper handler that drives the periodic save loop. Each post uses the same runnable
     * instance, so calling removeCallbacks with it cancels any pending run.
     */
    private val recordHandler = Handler(Looper.getMainLooper())

    /**
     * Starts at 1 and is shared by all sessions, so subscriber ids are unique across the process;
     * they are used as keys in each session's subscriber map.
     */
    private val subscriberIdGenerator = AtomicLong(1L)

    /**
     * Guards chapterPlayCompleteState, including its hasReported flag, so a completion report
     * fires once even when progress and completion callbacks race.
     */
    private val chapterPlayCompleteLock = Any()

    /**
     * Guards chapterPlayTrackState, so reading it, comparing it and clearing it happen as one step
     * when start and stop events are decided.
     */
    private val chapterPlayTrackLock = Any()

    /**
     * Written only by onTtsPlayerPageVisibilityChanged in the code shown here.
     */
    @Volatile
    internal var isTtsPlayerPageVisible: Boolean = false

    /**
     * Fast-path flag for the double-checked initialization in ensurePlaybackRecordInitialized. It
     * is set only after the record restore has finished.
     */
    @Volatile
    private var playbackRecordInitialized = false

    /**
     * Read by handleAutoPlayNextChapter on each chapter completion and written by
     * setAutoPlayNextChapterEnabled. When false, a finished chapter is not followed by the next
     * one, but trial-end handling in onPlayCompleted still runs.
     */
    @Volatile
    private var autoPlayNextEnabled: Boolean = true

    /**
     * Last account name seen by accountNameObserver. It starts as the account name at the moment
     * this object is first created.
     */
    @Volatile
    private var observedAccountName: String = account().name

    /**
     * Stays false until a non-blank account name has been seen. While it is false, the next name
     * change is treated as start-up and does not stop playback.
     */
    @Volatile
    private var hasObservedStableAccount: Boolean = observedAccountName.isNotBlank()

    /**
     * Position saved when a seek finishes while the player is paused. resumeTtsPlay uses it to
     * resume the player directly, and clears it, instead of working out a resume target again.
     * Play requests, account changes, stopTtsPlay and matching reader progress updates clear it.
     */
    @Volatile
    private var pendingSeekResumeState: PendingSeekResumeState? = null

    /**
     * Chapter whose start event has been reported and whose stop event is still owed. The stop
     * paths set it back to null under chapterPlayTrackLock.
     */
    private var chapterPlayTrackState: ChapterPlayTrackState? = null

    /**
     * Read position the reader reported while the same chapter was paused. While it matches the
     * current chapter, resumeTtsPlay skips the plain paused resume and goes through
     * resolveLatestResumeTarget, so the player can restart at the reader's position.
     */
    private var pendingExternalResumeOverride: PendingExternalResumeOverride? = null

    /**
     * Tracking state for the chapter-complete event. It is created on PLAYING, keeps its start
     * time across pauses, is marked reported once the event fires, and is cleared on IDLE, ERROR,
     * completion or a new play request.
     */
    private var chapterPlayCompleteState: ChapterPlayCompleteState? = null

    // The first change from a blank account is treated as bootstrap and does not stop playback.
    private val accountNameObserver = Observer<String> { accountName ->
        val previousAccountName = observedAccountName
        // An unchanged name is not a switch. It only records that a stable non-blank account
        // exists, so a later change is handled as a real account switch.
        if (previousAccountName == accountName) {
            if (accountName.isNotBlank()) {
                hasObservedStableAccount = true
            }
            return@Observer
        }
        observedAccountName = accountName

        // Start-up case: with a blank initial name, a change from "" to "A" only sets the flag and
        // returns. A later change from "A" to "B" reaches handleAccountChanged.
        if (!hasObservedStableAccount) {
            hasObservedStableAccount = accountName.isNotBlank()
            ILog.i(TAG, "$TTS_ENGINE_LOG observe account bootstrap change, ignore stop, oldAccount=$previousAccountName, newAccount=$accountName")
            return@Observer
        }

        handleAccountChanged(previousAccountName, accountName)
    }

    /**
     * Object through which every analytics event in this file is sent with doTrackEvent. Its own
     * onTrackEvent handler simply returns false.
     */
    private val completeEventTrackable = object : ITrackable {
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
    }

    /**
     * The provider lambda reads playbackInfoLiveData each time it is called, so the manager always
     * sees the current value. Because of the property getter, that read also runs
     * ensurePlaybackRecordInitialized.
     */
    private val ttsTimeTrackManager = TtsTimeTrackManager(
        playbackInfoProvider = { playbackInfoLiveData.value ?: TtsPlaybackInfo() },
        dispatcher = TtsTimeReportDispatcher(completeEventTrackable),
        pendingStore = TtsTimePendingStore
    )

    /**
     * Connects player callbacks to analytics tracking and to the chain that plays the next
     * chapter. Both tracking handlers run for every state change.
     */
    private val autoPlayNextListener = object : TtsPlayListener {
        override fun onPlayStateChanged(state: TtsPlayState, chapterId: Int?) {
            handleChapterPlayTrackStateChanged(state, chapterId)
            handleChapterPlayCompleteStateChanged(state, chapterId)
        }

        // Integer.MAX_VALUE as the position always clears the 95 % check, so a completed chapter
        // is reported whenever a positive duration is known. If the live duration and the current
        // position are both 0, nothing is reported.
        override fun onPlayCompleted(chapterId: Int) {
            maybeReportChapterPlayComplete(
                chapterId = chapterId,
                currentPosition = Int.MAX_VALUE,
                duration = resolveCurrentDurationMs(),
                source = "completion"
            )
            // Cleared after reporting, so a stray progress callback for the same chapter finds no
            // state and logs a state miss instead of reporting again.
            clearChapterPlayCompleteState(chapterId = chapterId, reason = "play_completed")
            // The book comes from the player first, then the live info, then 0; with 0, the trial
            // guard alone decides whether the trial ended.
            val currentBookId = TtsPlayerManager.currentPlayingBookId
                ?: playbackInfoLiveData.value?.bookId
                ?: 0
            // Trial end takes priority. Whenever the guard says the trial ended on this chapter,
            // the next chapter is not started automatically, even when nothing is shown to the
            // user.
            val autoPlayConsumed = handleTrialEndedAfterChapterCompleted(
                bookId = currentBookId,
                chapterId = chapterId,
                source = "play_completed"
            )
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

    /**
     * Reschedules itself only while the player is PLAYING, so the loop also stops by itself after
     * any other state, even if stopPlaybackRecordLoop was not called.
     */
    private val playbackRecordRunnable = object : Runnable {
        override fun run() {
            saveCurrentPlaybackRecord("periodic", allowWhileBackground = true)
            if (TtsPlayerManager.playState == TtsPlayState.PLAYING) {
                recordHandler.postDelayed(this, PLAYBACK_RECORD_INTERVAL_MS)
            }
        }
    }

    /**
     * Keeps saved records and the time tracker in step with the player. It starts the periodic
     * loop on PLAYING and stops the loop on every other state.
     */
    private val playbackRecordListener = object : TtsPlayListener {
        override fun onPlayStateChanged(state: TtsPlayState, chapterId: Int?) {
            ttsTimeTrackManager.onPlaybackStateChanged(state, chapterId)
            when (state) {
                TtsPlayState.PLAYING -> {
                    startPlaybackRecordLoop()
                    // With allowWhileBackground set to false, playback that starts while the app
                    // is in the background does not write a record here; the periodic loop can
                    // still save later.
                    saveCurrentPlaybackRecord("play_state_playing", allowWhileBackground = false)
                }

                TtsPlayState.PAUSED -> {
                    stopPlaybackRecordLoop()
                    // allowWhenTtsPlayerUnbound is false, so a pause reported after the player has
                    // dropped its book writes nothing, rather than a record taken from the
                    // snapshot.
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
                    // A finished chapter's record is cleared. The save just above is only queued
                    // on recordScope, while this clear runs at once.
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
            // Saves only when auto-play actually starts a chapter numbered 4 or higher. forceWrite
            // is false, so nothing is written when the stored record for that book already holds
            // this chapter.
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

        // Saves even though the app is now in the background. The time tracker is told about the
        // background first, so it sees the state before the save.
        override fun onBackground() {
            ttsTimeTrackManager.onAppBackground()
            saveCurrentPlaybackRecord(
                reason = "app_background",
                allowWhileBackground = true
            )
        }
    }

    // Registered after all listeners above are initialized.
    init {
        // LiveData.observeForever must be called on the main thread, so the first access to this
        // object, which runs this block, has to happen on the main thread.
        account().liveName.observeForever(accountNameObserver)
        // All three listeners stay registered for the life of the process, since this object never
        // removes them.
        TtsPlayerManager.addListener(autoPlayNextListener)
        TtsPlayerManager.addListener(TtsPlaybackForegroundBridge)
        TtsPlayerManager.addListener(playbackRecordListener)
    }

    /**
     * After the trial ends on a chapter, moves the snapshot, the live progress and the play state
     * to the next chapter, paused at position 0. The chapter count comes from the live info, then
     * the snapshot, but only when they describe this book. A count of 0 means unknown and always
     * allows the move; for example, chapter 10 of 10 gives next chapter 11 > 10, so nothing moves.
     */
    private fun advancePlaybackSnapshotToNextChapterAfterTrialEndIfNeeded(
        bookId: Int,
        chapterId: Int,
        source: String
    ) {
        // Non-positive ids mean nothing is known about the book or chapter, so the snapshot is
        // left alone.
        if (bookId <= 0 || chapterId <= 0) return

        val currentPlaybackInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val currentSnapshot = TtsPlaybackSnapshotStore.get()
        val chapterCount = when {
            currentPlaybackInfo.bookId == bookId && currentPlaybackInfo.chapterCount > 0 -> currentPlaybackInfo.chapterCount
            currentSnapshot.bookId == bookId && currentSnapshot.chapterCount > 0 -> currentSnapshot.chapterCount
            else -> 0
        }
        val nextChapterId = chapterId + 1
        if (chapterCount > 0 && nextChapterId > chapterCount) {
            ILog.i("TtsTrialFlow", "[TTS_TRIAL_END] skip advance playback snapshot after trial end, source=$source, bookId=$bookId, chapterId=$chapterId, chapterCount=$chapterCount")
            return
        }

        // Null when the reader engine is missing or returns a blank title; the snapshot update
        // then goes ahead without a title.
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
        TtsPlaybackLiveDataStore.syncProgress(
            chapterId = nextChapterId,
            currentPositionMs = 0,
            durationMs = 0
        )
        TtsPlaybackLiveDataStore.syncPlayState(
            state = TtsPlayState.PAUSED,
            chapterId = nextChapterId
        )
    }

    /**
     * Key shared by the session map, isTtsChapterDownloading and the cancel methods; for example,
     * book 123 and chapter 4 give "123_4".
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
        // The book id from the argument wins. The chapter id is chosen in the reverse order: the
        // live chapter, then the snapshot chapter, and the argument only when both are 0. For
        // example, live chapter 7 with argument 8 gives 7.
        val targetBookId = when {
            bookId > 0 -> bookId
            currentPlaybackInfo.bookId > 0 -> currentPlaybackInfo.bookId
            else -> currentSnapshot.bookId
        }
        val targetChapterId = when {
            currentPlaybackInfo.chapterId > 0 -> currentPlaybackInfo.chapterId
            currentSnapshot.chapterId > 0 -> currentSnapshot.chapterId
            chapterId > 0 -> chapterId
            else -> 0
        }
        // The entry is always "tts_trial_end"; the source falls back to that same text when
        // neither the live info nor the snapshot has one.
        val source = currentPlaybackInfo.source.takeIf { it.isNotBlank() }
            ?: currentSnapshot.source.takeIf { it.isNotBlank() }
            ?: "tts_trial_end"
        val chapterTitle = currentPlaybackInfo.chapterTitle?.takeIf { it.isNotBlank() }
            ?: currentSnapshot.chapterTitle
        val bookName = currentPlaybackInfo.bookName?.takeIf { it.isNotBlank() }
            ?: currentSnapshot.bookName
        val coverUrl = currentPlaybackInfo.coverUrl?.takeIf { it.isNotBlank() }
            ?: currentSnapshot.coverUrl
        // True if either the live info or the snapshot marks the book as short; a null flag in the
        // snapshot counts as false.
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

    /**
     * Builds the book details that the player screen receives at start. Each field comes from the
     * first non-blank source in this order: the passed value, the live info (same book only), the
     * snapshot (same book only), the saved record, and the shelf item. Author and chapter count
     * are taken only from the live info and the snapshot.
     */
    private fun buildTtsPlayerEntryDetailData(
        bookId: Int,
        chapterId: Int,
        passedBookName: String?,
        passedChapterTitle: String?,
        passedCoverUrl: String?,
        passedIsShortBook: Boolean?
    ): BookDetailData? {
        // 注意：TTS 底层快照不承载书籍详情页全量数据，当前只能按字段补齐。
        if (bookId <= 0) {
            return null
        }
        // Only used when it describes the requested book. A live entry for another book is
        // ignored, so its fields cannot leak into this book's details.
        val livePlaybackInfo = playbackInfoLiveData.value?.takeIf { it.bookId == bookId }
        val snapshot = TtsPlaybackSnapshotStore.get()
        val recordPlaybackInfo = TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
        val bookItem: IBookItem? = IBookShelf.insOrNull()?.getBookItem(bookId)
        val bookName = passedBookName?.takeIf { it.isNotBlank() }
            ?: livePlaybackInfo?.bookName?.takeIf { it.isNotBlank() }
            ?: snapshot.bookName?.takeIf { snapshot.bookId == bookId && it.isNotBlank() }
            ?: recordPlaybackInfo?.bookName?.takeIf { it.isNotBlank() }
            ?: bookItem?.name?.takeIf { it.isNotBlank() }
        val coverUrl = passedCoverUrl?.takeIf { it.isNotBlank() }
            ?: livePlaybackInfo?.coverUrl?.takeIf { it.isNotBlank() }
            ?: snapshot.coverUrl?.takeIf { snapshot.bookId == bookId && it.isNotBlank() }
            ?: recordPlaybackInfo?.coverUrl?.takeIf { it.isNotBlank() }
            ?: bookItem?.coverUrl?.takeIf { it.isNotBlank() }
        val authorName = livePlaybackInfo?.authorName?.takeIf { it.isNotBlank() }
            ?: snapshot.authorName?.takeIf { snapshot.bookId == bookId && it.isNotBlank() }
        val chapterCount = livePlaybackInfo?.chapterCount?.takeIf { it > 0 }
            ?: snapshot.chapterCount.takeIf { snapshot.bookId == bookId && it > 0 }
        // Any source marking the book as short is enough. Fee caches for both this chapter and the
        // next one are checked, since either may have been loaded.
        val isShortBook = passedIsShortBook == true
            || livePlaybackInfo?.takeIf { it.bookId == bookId }?.isShortBook == true
            || (snapshot.bookId == bookId && snapshot.isShortBook == true)
            || TtsChapterFeeManager.getChapterFee(bookId, chapterId)?.isShortBook == true
            || TtsChapterFeeManager.getChapterFee(bookId, chapterId + 1)?.isShortBook == true
            || bookItem?.isShortBook == true
        // Returns null only when nothing at all can be shown, so a book known just to be short
        // still gets a details object.
        if (bookName.isNullOrBlank() && coverUrl.isNullOrBlank() && authorName.isNullOrBlank() && !isShortBook && (chapterCount ?: 0) <= 0) {
            // 这里只有在既没有 bookName，也没有 cover/author/chapterCount 等可展示字段时才返回空。
            ILog.i(TAG, "[TTS_ENGINE] buildTtsPlayerEntryDetailData skipped, bookId=$bookId, chapterId=$chapterId")
            return null
        }
        return BookDetailData(
            bookId = bookId,
            bookName = bookName,
            coverUrl = coverUrl,
            author = authorName,
            chapterCount = chapterCount ?: 0,
            isShortBook = isShortBook
        ).also {
            ILog.i(TAG, "[TTS_ENGINE] buildTtsPlayerEntryDetailData success, bookId=$bookId, chapterId=$chapterId, isShortBook=${it.isShortBook}, chapterCount=${it.chapterCount}")
        }
    }

    /**
     * Decides whether playback may move on to nextChapterId. For a non-VIP user, chapters up to
     * the last trial chapter are allowed without any fee lookup. Otherwise the next chapter's fee
     * info decides, and when that info cannot be obtained the answer is false.
     */
    internal suspend fun canConsumeNextChapterForTts(
        bookId: Int,
        currentChapterId: Int,
        nextChapterId: Int,
        scene: String?
    ): Boolean {
        if (bookId <= 0 || currentChapterId <= 0 || nextChapterId <= 0) {
            ILog.e(TAG, "canConsumeNextChapterForTts aborted, invalid params, scene=$scene, bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId")
            return false
        }
        // A missing VIP provider counts as non-VIP.
        val isVip = IVipProvider.instOrNull()?.isVip == true
        val lastTrialChapterId = TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)
        // For example, with last trial chapter 5, chapters 1 to 5 are allowed here, and chapter 6
        // goes on to the fee check.
        if (!isVip && lastTrialChapterId > 0 && nextChapterId <= lastTrialChapterId) {
            ILog.i(TAG, "canConsumeNextChapterForTts allow by trial boundary, scene=$scene, bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, lastTrialChapterId=$lastTrialChapterId")
            return true
        }
        val nextFeeInfo = resolveNextChapterFeeInfo(bookId, currentChapterId, nextChapterId, scene.orEmpty()) ?: return false
        // 业务规则：仅“需要付费 && 当前 VIP 不可读”才禁止消费；其余非 VIP 章节一律允许。
        val canConsume = !nextFeeInfo.needPay || nextFeeInfo.vipReadable
        ILog.i(TAG, "canConsumeNextChapterForTts result, scene=$scene, bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, needPay=${nextFeeInfo.needPay}, vipReadable=${nextFeeInfo.vipReadable}, isCanBuy=${nextFeeInfo.isCanBuy}, isShortBook=${nextFeeInfo.isShortBook}, source=${nextFeeInfo.sourceTag}, result=$canConsume")
        return canConsume
    }

    /**
     * Cancels the session for one key. Removing it under the lock first means only one caller gets
     * the session, so the job is cancelled and the result completed at most once by this path.
     * Completing with null makes a suspended downloadTtsChapter return null.
     */
    private fun cancelConfigDownloadSession(sessionKey: String) {
        val session = synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.remove(sessionKey)
        } ?: return
        session.job?.cancel()
        completeConfigDownloadSession(sessionKey, session, null)
    }

    /**
     * A null or non-positive chapterId clears whatever state is held. A positive one clears the
     * state only when it matches, so a late callback for an old chapter cannot wipe the tracking
     * of the new one.
     */
    private fun clearChapterPlayCompleteState(chapterId: Int?, reason: String?) {
        synchronized(chapterPlayCompleteLock) {
            val currentState = chapterPlayCompleteState ?: return
            if (chapterId != null && chapterId > 0 && currentState.chapterId != chapterId) {
                return
            }
            chapterPlayCompleteState = null
        }
        ILog.i(TAG, "clearChapterPlayCompleteState, reason=$reason, chapterId=$chapterId")
    }

    /**
     * Drops the chapter-switching mark after a switch failed. When the player is IDLE or ERROR,
     * the playback service is asked to check its idle state again, since no new state change will
     * arrive to do so.
     */
    internal fun clearChapterSwitchingAfterFailedSwitch(reason: String?) {
        TtsPlaybackSnapshotStore.clearChapterSwitching(reason.orEmpty())
        val playState = TtsPlayerManager.playState
        if (playState == TtsPlayState.IDLE || playState == TtsPlayState.ERROR) {
            AppContext.context?.let { context ->
                TtsPlaybackService.reevaluateIdleState(context)
            }
        }
    }

    /**
     * Logs and clears the override only when one is set, so repeated calls cost nothing.
     */
    private fun clearPendingExternalResumeOverride(reason: String?) {
        if (pendingExternalResumeOverride == null) {
            return
        }
        ILog.i(TAG, "[TTS_PAUSE_TRACE] clearPendingExternalResumeOverride, reason=$reason, state=$pendingExternalResumeOverride")
        pendingExternalResumeOverride = null
    }

    /**
     * Same pattern as clearPendingExternalResumeOverride: it logs only when a pending seek is
     * actually dropped.
     */
    private fun clearPendingSeekResumeState(reason: String?) {
        if (pendingSeekResumeState == null) {
            return
        }
        ILog.i(TAG, "[TTS_ENGINE] clearPendingSeekResumeState, reason=$reason, state=$pendingSeekResumeState")
        pendingSeekResumeState = null
    }

    /**
     * Clears the pending seek only when it belongs to the given book and chapter, so progress from
     * another chapter leaves it in place.
     */
    private fun clearPendingSeekResumeStateIfMatched(reason: String?, bookId: Int, chapterId: Int) {
        val state = pendingSeekResumeState ?: return
        if (state.bookId == bookId && state.chapterId == chapterId) {
            clearPendingSeekResumeState(reason)
        }
    }

    /**
     * Ends a session: removes it from the map and hands its result to every waiter. remove(key,
     * session) removes the entry only when the key still maps to this session, so a newer session
     * stored under the same key is left alone. The deferred is completed only once, so a second
     * call returns its argument while waiters keep the first result.
     */
    private fun completeConfigDownloadSession(
        sessionKey: String,
        session: ConfigDownloadSession,
        result: File?
    ): File? {
        synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.remove(sessionKey, session)
            session.isDownloading = false
        }
        // This check plus complete() lets the cancel, unsubscribe and normal-finish paths all call
        // this method in any order without error.
        if (!session.resultDeferred.isCompleted) {
            session.resultDeferred.complete(result)
        }
        return result
    }

    /**
     * Returns the live source when it is not blank, otherwise the snapshot source; it never
     * returns null.
     */
    private fun currentPlaybackSource(): String {
        val livePlaybackInfo = playbackInfoLiveData.value
        val liveSource = livePlaybackInfo?.source
        if (!liveSource.isNullOrBlank()) {
            return livePlaybackInfo?.source.orEmpty()
        }
        return TtsPlaybackSnapshotStore.get().source.orEmpty()
    }

    /**
     * Returns false and shows a short toast when no usable network is found. An UNKNOWN network
     * type counts as unavailable, even if isNetworkAvailable() says otherwise. A missing
     * application context lets the request through.
     */
    private fun ensureNetworkAvailableForPlayback(reason: String, bookId: Int, chapterId: Int): Boolean {
        val context = AppContext.context
        if (context == null) {
            ILog.w(TAG, "[TTS_ENGINE] ensureNetworkAvailableForPlayback context null, reason=$reason, bookId=$bookId, chapterId=$chapterId")
            return true
        }
        // A failing type lookup becomes UNKNOWN, which then blocks playback.
        val networkType = runCatching {
            NetworkUtil.getNetType(context)
        }.getOrDefault(NetworkType.TYPE_UNKNOWN)
        val networkAvailable = context.isNetworkAvailable() && networkType != NetworkType.TYPE_UNKNOWN
        ILog.i(TAG, "[TTS_ENGINE] ensureNetworkAvailableForPlayback check, reason=$reason, bookId=$bookId, chapterId=$chapterId, networkType=${networkType.value}, networkAvailable=$networkAvailable")
        if (networkAvailable) {
            return true
        }
        ToastUtils.showShort(context.getString(StringIds.networkUnavailable))
        ILog.e(TAG, "[TTS_ENGINE] ensureNetworkAvailableForPlayback blocked, reason=$reason, bookId=$bookId, chapterId=$chapterId, networkType=${networkType.value}")
        return false
    }

    /**
     * Runs the record restore and registers the foreground listener exactly once per process. The
     * volatile read is the fast path, and the second check inside synchronized(this) keeps two
     * threads arriving at once from both running the setup.
     */
    private fun ensurePlaybackRecordInitialized() {
        if (playbackRecordInitialized) {
            return
        }
        synchronized(this) {
            if (playbackRecordInitialized) {
                return
            }
            ForegroundMonitor.getInstance().register(appLifecycleListener)
            restorePlaybackStateFromRecord()
            // Set only after the restore, so another thread that sees the flag also sees the
            // restored snapshot and live data.
            playbackRecordInitialized = true
            ILog.i(TAG, "[TTS_RECORD] ensurePlaybackRecordInitialized success")
        }
    }

    /**
     * Returns a reader engine whose TTS session points at the given book and chapter, or null when
     * no engine exists or it refuses the session. A blank read position is treated as no position.
     */
    private fun ensureReaderEngineSession(
        bookId: Int,
        chapterId: Int,
        chapterTitle: String?,
        source: String?,
        readPosition: String?
    ): IReaderTtsEngine? {
        val engine = IReaderTtsEngine.insOrNull() ?: return null
        val normalizedReadPosition = readPosition?.trim()?.takeIf { it.isNotEmpty() }
        val currentSessionState = engine.getCurrentTtsSessionState()
        // Reuse the current session when it is on the same chapter and no other read position is requested
        if (currentSessionState != null && currentSessionState.bookId == bookId && currentSessionState.chapterId == chapterId) {
            // For example, if the session holds chapter 3 at position "p1", a request for chapter
            // 3 with no position or with "p1" reuses it, while "p2" asks the engine to set up the
            // session again.
            if (normalizedReadPosition.isNullOrBlank() || currentSessionState.readPosition == normalizedReadPosition) {
                return engine
            }
        }
        val ensured = engine.ensureTtsSession(
            IReaderTtsEngine.TtsSessionRequest(
                bookId = bookId,
                chapterId = chapterId,
                chapterTitle = chapterTitle,
                source = source.orEmpty(),
                readPosition = normalizedReadPosition
            )
        )
        ILog.i(TAG, "[TTS_ENGINE] ensureReaderEngineSession ${if (ensured) "success" else "failed"}, bookId=$bookId, chapterId=$chapterId, source=$source, readPosition=$normalizedReadPosition")
        if (!ensured) {
            return null
        }
        return engine
    }

    /**
     * Stops playback and downloads after a real account switch, so audio, records and downloads
     * from the old account do not carry over. Nothing is done when the player is idle and no
     * download session is open.
     */
    private fun handleAccountChanged(previousAccountName: String?, currentAccountName: String?) {
        val currentPlayState = TtsPlayerManager.playState
        val hasActiveDownloads = synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.isNotEmpty()
        }
        ILog.i(TAG, "[TTS_ENGINE] account changed, oldAccount=$previousAccountName, newAccount=$currentAccountName, playState=$currentPlayState, hasActiveDownloads=$hasActiveDownloads")
        if (currentPlayState == TtsPlayState.IDLE && !hasActiveDownloads) {
            return
        }
        stopPlaybackForAccountChanged(
            previousAccountName = previousAccountName.orEmpty(),
            currentAccountName = currentAccountName.orEmpty(),
            currentPlayState = currentPlayState,
            hasActiveDownloads = hasActiveDownloads
        )
    }

    /**
     * Log tag for trial-end messages; several calls below pass the same text literally.
     */
    private const val TRIAL_FLOW_TAG = "TtsTrialFlow"

    @Volatile
    private var ttsContextState: TtsContextState? = null

    @Volatile
    private var lastPlayedChapterState: LastPlayedChapterState? = null

    @Volatile
    private var lastExitedBooklistState: LastExitedBooklistState? = null

    @Volatile
    private var ignoredBooklistExitState: LastExitedBooklistState? = null

    @Volatile
    private var trialEndedSnapshot: TrialEndedSnapshot? = null

    private val trialRecoverySnapshots = ConcurrentHashMap<String, TrialEndedSnapshot>()

    @Volatile
    private var pendingOpenTtsPlayer: TtsPlayerIntent? = null

    @Volatile
    private var lastStoppedChapterTitle: String? = null

    /**
     * Runs after a chapter finishes. It plays the next chapter right away when its audio is on
     * disk, and otherwise downloads it on downloadScope and plays it when the download succeeds.
     * It does nothing when auto-play is off, when the player has no book, or when the trial ended
     * on the finished chapter.
     */
    private fun handleAutoPlayNextChapter(currentChapterId: Int) {
        if (!autoPlayNextEnabled) {
            ILog.i(TAG, "handleAutoPlayNextChapter skipped, autoPlay disabled, chapterId=$currentChapterId")
            return
        }
        
        val currentBookId = TtsPlayerManager.currentPlayingBookId
        if (currentBookId == null) {
            ILog.e(TAG, "handleAutoPlayNextChapter aborted, currentBookId is null, chapterId=$currentChapterId")
            return
        }
        
        val nextChapterId = currentChapterId + 1

        // The trial check comes before the local-file check, so a trial that ended on this chapter
        // is never skipped just because the next chapter is already cached.
        if (handleTrialEndedAfterChapterCompleted(currentBookId, currentChapterId, "auto_play_next")) {
            return
        }

        ILog.i(
            TAG,
            "handleAutoPlayNextChapter start, bookId=$currentBookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId"
        )
        
        if (hasTtsChapter(currentBookId, nextChapterId)) {
            // Checks that the finished chapter is still the current target. If the user switched
            // book or chapter in the meantime, the old chain must not start playing over the new
            // choice.
            if (!isTtsChapterRequestStillActive(currentBookId, currentChapterId)) {
                ILog.i(
                    TAG,
                    "handleAutoPlayNextChapter skip local play, " +
                        "context changed, bookId=$currentBookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId"
                )
                return
            }
            playTtsChapter(currentBookId, nextChapterId)
            
            // Listeners are told only after playTtsChapter returns; they get START_PLAY even if
            // that call returned false.
            TtsPlayerManager.notifyAutoPlayNextChapter(
                previousChapterId = currentChapterId,
                nextChapterId = nextChapterId,
                state = TtsAutoPlayNextState.START_PLAY
            )
        } else {
            downloadScope.launch {
                handleAutoPlayNextChapterDownload(currentBookId, currentChapterId, nextChapterId)
            }
        }
    }
    

    /**
     * Downloads the next chapter through a shared session, then plays it if the context has not
     * changed. Listeners get DOWNLOAD_START first and then one outcome: START_PLAY,
     * DOWNLOAD_NO_MORE or DOWNLOAD_FAILED.
     */
    private suspend fun handleAutoPlayNextChapterDownload(
        bookId: Int,
        previousChapterId: Int,
        nextChapterId: Int
    ) {
        TtsPlayerManager.notifyAutoPlayNextChapter(
            previousChapterId = previousChapterId,
            nextChapterId = nextChapterId,
            state = TtsAutoPlayNextState.DOWNLOAD_START
        )
        
        try {
            // A null file from the download, for whatever reason, is wrapped as
            // TtsNoMoreChapterException, so every null result is reported as DOWNLOAD_NO_MORE
            // rather than DOWNLOAD_FAILED.
            when (val result = downloadTtsChapter(bookId, nextChapterId).let { file ->
                if (file != null) TtsChapterDownloadResult.Success(file)
                else TtsChapterDownloadResult.Error(TtsNoMoreChapterException("no audio for chapter $nextChapterId"))
            }) {
                is TtsChapterDownloadResult.Success -> {
                    // The download can take a long time, so the active-request check is repeated
                    // here; a book or chapter switch during the download drops the result.
                    if (!isTtsChapterRequestStillActive(bookId, previousChapterId)) {
                        ILog.i(
                            TAG,
                            "handleAutoPlayNextChapterDownload skip play, " +
                                "context changed, bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId"
                        )
                        return
                    }
                    playTtsChapter(bookId, nextChapterId)
                    
                    TtsPlayerManager.notifyAutoPlayNextChapter(
                        previousChapterId = previousChapterId,
                        nextChapterId = nextChapterId,
                        state = TtsAutoPlayNextState.START_PLAY
                    )
                }
                is TtsChapterDownloadResult.Error -> {
                    val reason = result.error.message ?: "未知错误"

                    if (result.error is TtsNoMoreChapterException) {
                        ILog.i(
                            TAG,
                            "handleAutoPlayNextChapterDownload no more chapter, " +
                                "bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId, error=$reason"
                        )
                        TtsPlayerManager.notifyAutoPlayNextChapter(
                            previousChapterId = previousChapterId,
                            nextChapterId = nextChapterId,
                            state = TtsAutoPlayNextState.DOWNLOAD_NO_MORE,
                            errorMessage = reason
                        )
                    } else {
                        ILog.e(
                            TAG,
                            "handleAutoPlayNextChapterDownload failed, " +
                                "bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId, error=$reason"
                        )
                        TtsPlayerManager.notifyAutoPlayNextChapter(
                            previousChapterId = previousChapterId,
                            nextChapterId = nextChapterId,
                            state = TtsAutoPlayNextState.DOWNLOAD_FAILED,
                            errorMessage = reason
                        )
                    }
                    // Both no-more and failed outcomes are reported as a repeated download event,
                    // with the error text as the reason.
                    TtsEventReporter.reportChapterDownloadRepeat(bookId, "$nextChapterId", reason)
                }
            }
        } catch (e: Exception) {
            ILog.e(
                TAG,
                "handleAutoPlayNextChapterDownload exception, " +
                    "bookId=$bookId, currentChapterId=$previousChapterId, nextChapterId=$nextChapterId",
                e
            )
            TtsPlayerManager.notifyAutoPlayNextChapter(
                previousChapterId = previousChapterId,
                nextChapterId = nextChapterId,
                state = TtsAutoPlayNextState.DOWNLOAD_FAILED,
                errorMessage = e.message
            )
            TtsEventReporter.reportChapterDownloadRepeat(
                bookId,
                "$nextChapterId",
                e.message ?: "下载异常"
            )
        }
    }

    /**
     * Keeps the state behind the chapter-complete event. PLAYING starts tracking once per book and
     * chapter; PAUSED, PREPARING and COMPLETED keep it; IDLE and ERROR drop it. Because a pause
     * keeps the state, stay_time runs from the first PLAYING: playing 60 s, pausing 30 s and
     * playing on gives 90 s or more.
     */
    private fun handleChapterPlayCompleteStateChanged(
        state: TtsPlayState,
        currentChapterId: Int?
    ) {
        when (state) {
            TtsPlayState.PLAYING -> {
                val chapterId = currentChapterId ?: return
                if (chapterId <= 0) {
                    return
                }

                // The book comes from the player, then the live info, then the snapshot; tracking
                // cannot start without a positive book id.
                val bookId = resolveCurrentTrackingBookId()
                if (bookId <= 0) {
                    ILog.w(TAG, "handleChapterPlayCompleteStateChanged skipped, invalid bookId, chapterId=$chapterId")
                    return
                }

                val trackState = resolveChapterPlayTrackState(chapterId)
                synchronized(chapterPlayCompleteLock) {
                    val activeState = chapterPlayCompleteState
                    // A repeated PLAYING for the same book and chapter, such as after a resume,
                    // keeps the original start time and reported flag.
                    if (activeState != null && activeState.bookId == bookId && activeState.chapterId == chapterId) {
                        return
                    }
                    chapterPlayCompleteState = ChapterPlayCompleteState(
                        bookId = bookId,
                        chapterId = chapterId,
                        startElapsedRealtimeMs = SystemClock.elapsedRealtime(),
                        bookName = trackState?.bookName,
                        chapterName = trackState?.chapterName,
                        sourcePage = ttsTimeTrackManager.getCurrentPage(),
                        sourcePageType = ttsTimeTrackManager.getCurrentPageType(),
                        isShortBook = trackState?.isShortBook == true
                    )
                }
                ILog.i(TAG, "chapter play complete track started, bookId=$bookId, chapterId=$chapterId")
            }
            TtsPlayState.PREPARING,
            TtsPlayState.PAUSED,
            TtsPlayState.COMPLETED -> {
                Unit
            }
            TtsPlayState.IDLE -> {
                clearChapterPlayCompleteState(currentChapterId, "play_state_idle")
            }
            TtsPlayState.ERROR -> {
                clearChapterPlayCompleteState(currentChapterId, "play_state_error")
            }
        }
    }

    /**
     * Reports the chapter start and stop events. A start is sent once per book and chapter while
     * tracking is active, and any of PAUSED, COMPLETED, IDLE or ERROR sends the stop and clears
     * the state. After a pause, resuming the same chapter therefore sends a new start event.
     */
    private fun handleChapterPlayTrackStateChanged(
        state: TtsPlayState,
        currentChapterId: Int?
    ) {
        when (state) {
            TtsPlayState.PLAYING -> {
                val chapterId = currentChapterId ?: return
                if (chapterId <= 0) {
                    return
                }

                val trackState = resolveChapterPlayTrackState(chapterId)
                if (trackState == null) {
                    ILog.w(TAG, "handleChapterPlayTrackStateChanged start skipped, invalid trackState, chapterId=$chapterId")
                    return
                }

                // The compare-and-set runs under the lock and the event is sent outside it, so two
                // PLAYING callbacks close together send only one start event.
                val shouldReportStart = synchronized(chapterPlayTrackLock) {
                    val activeState = chapterPlayTrackState
                    if (activeState != null && activeState.bookId == trackState.bookId && activeState.chapterId == trackState.chapterId) {
                        false
                    } else {
                        chapterPlayTrackState = trackState
                        true
                    }
                }
                if (shouldReportStart) {
                    reportChapterPlayTrackEvent(
                        eventName = "tts_chapter_play_start",
                        trackState = trackState,
                        source = "play_state_playing"
                    )
                }
            }
            TtsPlayState.PREPARING -> {
                Unit
            }
            TtsPlayState.PAUSED -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_paused")
            }
            TtsPlayState.COMPLETED -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_completed")
            }
            TtsPlayState.IDLE -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_idle")
            }
            TtsPlayState.ERROR -> {
                reportAndClearChapterPlayStop(currentChapterId, "play_state_error")
            }
        }
    }

    /**
     * Returns true and blocks playback when the trial guard says this chapter is past the trial
     * for a non-VIP user. Before returning, it moves the snapshot and live progress to the chapter
     * at 0 and saves a non-playing record, so the blocked chapter is shown as the current one.
     * Every source except "request_play_chapter" also starts the trial-end presentation.
     */
    internal fun handleTrialBlockedPlaybackRequest(
        bookId: Int,
        chapterId: Int,
        source: String
    ): Boolean {
        if (!TtsTrialPlaybackGuard.isChapterBlocked(
                bookId = bookId,
                targetChapterId = chapterId,
                isVip = IVipProvider.instOrNull()?.isVip == true
            )
        ) {
            return false
        }

        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] block playback request after trial end, " +
                "source=$source, bookId=$bookId, chapterId=$chapterId"
        )
        TtsPlaybackSnapshotStore.update(bookId = bookId, chapterId = chapterId)
        TtsPlaybackLiveDataStore.syncProgress(chapterId = chapterId, currentPositionMs = 0, durationMs = 0)
        val snapshot = TtsPlaybackSnapshotStore.get()
        // Positional arguments in the same order as the named calls elsewhere: book, chapter,
        // position 0, empty read position, title, book name, cover, source, update time, isPlaying
        // false, isShortBook.
        TtsPlaybackRecordManager.save(
            TtsPlaybackRecord(
                bookId,
                chapterId,
                0,
                "",
                snapshot.chapterTitle,
                snapshot.bookName,
                snapshot.coverUrl,
                snapshot.source,
                System.currentTimeMillis(),
                false,
                snapshot.isShortBook == true
            ),
            reason = "trial_blocked"
        )
        // requestPlayChapter passes this source, so its blocked requests only update state and the
        // saved record and show no presentation.
        if (source == "request_play_chapter") {
            ILog.i(
                "TtsTrialFlow",
                "[TTS_TRIAL_END] skip presentation for notification chapter switch, " +
                    "bookId=$bookId, chapterId=$chapterId"
            )
            return true
        }

        handleTrialEndPresentation(bookId, chapterId, source)
        return true
    }

    /**
     * Chooses how to show the end of the trial. On the player page in the foreground, the cashier
     * opens at once. On the player page in the background, opening the player with the cashier is
     * scheduled for the next foreground. On another live foreground FragmentActivity, the premium
     * dialog is shown. In all other cases, opening the player without the cashier is scheduled.
     * The voice announcement is started first in every case.
     */
    private fun handleTrialEndPresentation(
        bookId: Int,
        chapterId: Int,
        trigger: String
    ) {
        val topActivity = ActivityStack.getInstance().topActivity
        val isForeground = ForegroundMonitor.getInstance().isForeground
        val isOnPlayerPage = topActivity is TtsPlayerActivity
        ILog.i(
            TRIAL_FLOW_TAG,
            "[TTS_TRIAL_END] start trial end presentation, trigger=$trigger, bookId=$bookId, " +
                "chapterId=$chapterId, isForeground=$isForeground, topActivity=${topActivity?.javaClass?.simpleName}, " +
                "isOnTtsPlayerPage=$isOnPlayerPage"
        )
        val isProgressTrigger = trigger == "request_play_chapter"
        if (isProgressTrigger) {
            TtsTrialEndVoiceAnnouncer.announceCurrentTrialEndIfNeeded("external_play_action")
        } else {
            TtsTrialEndVoiceAnnouncer.announceCurrentTrialEndIfNeeded("trial_end")
        }
        when {
            isOnPlayerPage && isForeground -> {
                // Any scheduled foreground opening is cleared so the player does not open again on
                // top of the cashier shown now.
                TtsForegroundOpenPlayerManager.clear("trial_end_on_player")
                val handled = showTtsCashier(
                    TtsCashierIntent(
                        bookId = bookId,
                        chapterId = chapterId,
                        source = currentPlaybackSource(),
                        entry = "tts_player",
                        trigger = "tts_player_trial_end_$trigger",
                        context = topActivity
                    )
                )
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] present trial end on player page by cashier, " +
                        "trigger=$trigger, bookId=$bookId, chapterId=$chapterId, handled=$handled"
                )
            }
            isOnPlayerPage -> {
                val playerIntent = buildTrialEndPlayerIntent(
                    bookId = bookId,
                    chapterId = chapterId,
                    context = topActivity,
                    trigger = trigger,
                    showCashierDialogOnEnter = true
                )
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] defer trial end cashier on player page until foreground, " +
                        "trigger=$trigger, bookId=${playerIntent.bookId}, chapterId=${playerIntent.chapterId}, " +
                        "showCashier=${playerIntent.showCashierDialogOnEnter}"
                )
                // The Activity context is removed before scheduling, so the pending intent does
                // not keep the activity alive until the next foreground.
                scheduleForegroundOpenTtsPlayer(playerIntent.copy(context = null))
            }
            // isFinishing and isDestroyed are checked because a dialog cannot be attached to an
            // activity that is closing.
            isForeground && topActivity is FragmentActivity && !topActivity.isFinishing && !topActivity.isDestroyed -> {
                TtsForegroundOpenPlayerManager.clear("trial_end_foreground_dialog")
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] present trial end by premium dialog, " +
                        "trigger=$trigger, bookId=$bookId, chapterId=$chapterId, topActivity=${topActivity.javaClass.simpleName}"
                )
                val shown = TtsTrialEndPremiumDialogManager.showNow(topActivity, "trial_end_foreground_dialog")
                if (!shown) {
                    ILog.i(
                        TRIAL_FLOW_TAG,
                        "[TTS_TRIAL_END] premium dialog immediate show failed, " +
                            "fallback pending request, trigger=$trigger, bookId=$bookId, chapterId=$chapterId"
                    )
                    // If the dialog cannot be shown now, the dialog manager is asked to show it
                    // later instead.
                    showTrialEndedPremiumDialog()
                }
            }
            else -> {
                val playerIntent = buildTrialEndPlayerIntent(
                    bookId = bookId,
                    chapterId = chapterId,
                    context = topActivity,
                    trigger = trigger,
                    showCashierDialogOnEnter = false
                )
                ILog.i(
                    TRIAL_FLOW_TAG,
                    "[TTS_TRIAL_END] defer trial end presentation until foreground, " +
                        "trigger=$trigger, bookId=${playerIntent.bookId}, chapterId=${playerIntent.chapterId}, " +
                        "showCashier=${playerIntent.showCashierDialogOnEnter}"
                )
                scheduleForegroundOpenTtsPlayer(playerIntent.copy(context = null))
            }
        }
    }

    /**
     * Returns true whenever the guard says the trial ended on this chapter, even if nothing is
     * shown, so callers skip auto-play. The end is shown when this call newly marks it, or when
     * the stored trial-end state already points at exactly this chapter as its last trial chapter.
     * For example, completing chapter 5 with last trial chapter 5 shows it, and the snapshot moves
     * on to chapter 6.
     */
    private fun handleTrialEndedAfterChapterCompleted(
        bookId: Int,
        chapterId: Int,
        source: String
    ): Boolean {
        val shouldMark = TtsTrialPlaybackGuard.shouldMarkTrialEnded(
            bookId = bookId,
            chapterId = chapterId,
            isVip = IVipProvider.instOrNull()?.isVip == true
        )
        if (!shouldMark) {
            return false
        }

        val markedByGuard = TtsTrialPlaybackGuard.markTrialEnded(
            bookId = bookId,
            chapterId = chapterId,
            reason = "last_trial_completed"
        )
        // The reading side is told about the trial end as well, whether or not the guard marked it
        // just now.
        ReadTtsManager.markTrialEndedForBook(bookId, "chapter_completed")
        val trialEndState = TtsTrialPlaybackGuard.peekState()
        val shouldPresent = markedByGuard || (
            trialEndState != null &&
                trialEndState.bookId == bookId &&
                trialEndState.chapterId == chapterId &&
                trialEndState.lastTrialChapterId == chapterId
            )
        ILog.i(
            TRIAL_FLOW_TAG,
            "[TTS_TRIAL_END] chapter completed hit trial end, " +
                "source=$source, bookId=$bookId, chapterId=$chapterId, marked=$markedByGuard, shouldPresent=$shouldPresent"
        )
        if (!shouldPresent) {
            return true
        }

        // The snapshot moves before the presentation runs, so a player intent built there takes
        // its chapter from the live info, which now points at the next chapter.
        advancePlaybackSnapshotToNextChapterAfterTrialEndIfNeeded(bookId, chapterId, source)
        handleTrialEndPresentation(bookId, chapterId, source)
        return true
    }

    /**
     * Stops the current playback before a different book or chapter starts, in every state except
     * IDLE. Nothing happens when the target equals what is playing or when the player has no book
     * or chapter.
     */
    private fun interruptCurrentPlaybackForPlayRequest(
        targetBookId: Int,
        targetChapterId: Int
    ) {
        val currentBookId = TtsPlayerManager.currentPlayingBookId ?: return
        val currentChapterId = TtsPlayerManager.currentPlayingChapterId ?: return
        if (currentBookId == targetBookId && currentChapterId == targetChapterId) {
            return
        }

        when (TtsPlayerManager.playState) {
            TtsPlayState.PREPARING,
            TtsPlayState.PLAYING,
            TtsPlayState.PAUSED,
            TtsPlayState.COMPLETED,
            TtsPlayState.ERROR -> {
                ILog.i(
                    TAG,
                    "[TTS_ENGINE] interruptCurrentPlaybackForPlayRequest stop current playback, " +
                        "currentBookId=$currentBookId, currentChapterId=$currentChapterId, " +
                        "targetBookId=$targetBookId, targetChapterId=$targetChapterId, playState=${TtsPlayerManager.playState}"
                )
                TtsPlayerManager.stop()
            }
            TtsPlayState.IDLE -> {
                return
            }
        }
    }

    /**
     * Called when the player page opens from an entry. For the same book, only the chapter-end
     * entries save the record and stop playback. For a different book that is not idle, it saves,
     * reports the stop event, clears pending resume state, releases the reader session and stops.
     * A non-positive target or an unknown current book does nothing.
     */
    private fun interruptCurrentPlaybackForReaderBookSwitch(
        targetBookId: Int,
        targetChapterId: Int,
        entry: String
    ) {
        if (targetBookId <= 0) {
            return
        }

        val currentBookId = TtsPlayerManager.currentPlayingBookId
            ?: playbackInfoLiveData.value?.bookId
            ?: return
        if (currentBookId <= 0 || currentBookId == targetBookId) {
            if (currentBookId == targetBookId && (
                    entry == "reader_chapter_end" || entry == "short_reader_chapter_end")) {
                ILog.i(
                    TAG,
                    "reader_chapter_end stop playback, bookId=$currentBookId, playState=${TtsPlayerManager.playState}")
                // The save runs before stop because saveCurrentPlaybackRecord reads the player's
                // book, chapter and position at the moment it is called; after stop those values
                // may be gone.
                saveCurrentPlaybackRecord(reason = "reader_chapter_end_switch", writeBookPosition = true)
                TtsPlayerManager.stop()
                ILog.i(TAG, "reader_chapter_end stop done, playState=${TtsPlayerManager.playState}")
            }
            return
        }

        val playState = TtsPlayerManager.playState
        if (playState == TtsPlayState.IDLE) {
            return
        }

        ILog.i(
            TAG,
            "[TTS_ENGINE] interruptCurrentPlaybackForReaderBookSwitch, entry=$entry, currentBookId=$currentBookId, targetBookId=$targetBookId, playState=$playState"
        )
        // Same order as above: the record is taken while the old book is still loaded in the
        // player.
        saveCurrentPlaybackRecord(reason = "reader_book_switch", writeBookPosition = true)
        stopTrackedChapterPlayIfNeeded(
            targetBookId,
            targetChapterId,
            "play_request"
        )
        clearPendingSeekResumeState("reader_book_switch")
        clearPendingExternalResumeOverride("reader_book_switch")
        IReaderTtsEngine.insOrNull()?.releaseTtsSession("reader_book_switch")
        TtsPlayerManager.stop()
    }

    /**
     * True only when the live info belongs to this book and its state is PLAYING, PAUSED or
     * PREPARING.
     */
    private fun isCurrentBookActivelyPlaying(bookId: Int): Boolean {
        if (bookId <= 0) {
            return false
        }
        val info = playbackInfoLiveData.value ?: return false
        if (info.bookId != bookId) {
            return false
        }
        return when (info.playState) {
            TtsPlayState.PLAYING,
            TtsPlayState.PAUSED,
            TtsPlayState.PREPARING -> true
            else -> false
        }
    }

    /**
     * Entries where listening starts from a text selection in either reader.
     */
    private fun isReaderSelectionEntry(entry: String): Boolean {
        return entry == "reader_selection_listen" || entry == "short_reader_selection_listen"
    }

    /**
     * Menu entries of both readers, plus the detail entry.
     */
    private fun isReaderMenuEntry(entry: String): Boolean {
        return entry == "reader_menu" || entry == "short_reader_menu" || entry == "reader_detail"
    }

    /**
     * Entries whose read position comes from the reader: menu, float, detail, selection and
     * chapter-end, in both the normal and the short reader. gotoTtsPlayer uses this to decide
     * whether to write a restore record and whether to skip the live-data sync.
     */
    private fun isReaderProgressEntry(entry: String): Boolean {
        return entry == "reader_menu" ||
            entry == "reader_float" ||
            entry == "reader_detail" ||
            entry == "reader_selection_listen" ||
            entry == "reader_chapter_end" ||
            entry == "short_reader_menu" ||
            entry == "short_reader_float" ||
            entry == "short_reader_selection_listen" ||
            entry == "short_reader_chapter_end"
    }

    /**
     * Checks whether a request for this book and chapter still matches what the player and
     * snapshot point at. A null player id or a non-positive snapshot id matches anything; for
     * example, with the player on chapter 5 and the snapshot empty, a check for chapter 5 passes
     * and one for chapter 4 fails.
     */
    internal fun isTtsChapterRequestStillActive(bookId: Int, chapterId: Int): Boolean {
        val snapshot = TtsPlaybackSnapshotStore.get()
        val currentBookId = TtsPlayerManager.currentPlayingBookId
        val currentChapterId = TtsPlayerManager.currentPlayingChapterId

        if (currentBookId != null && currentBookId != bookId) {
            return false
        }
        if (currentChapterId != null && currentChapterId != chapterId) {
            return false
        }
        if (snapshot.bookId > 0 && snapshot.bookId != bookId) {
            return false
        }
        if (snapshot.chapterId > 0 && snapshot.chapterId != chapterId) {
            return false
        }
        return true
    }

    /**
     * The only construction in this file, in onTtsSeekFinished, sets just the first three fields;
     * the rest keep their defaults.
     */
    private data class PendingSeekResumeState(
        val bookId: Int,
        val chapterId: Int,
        val positionMs: Int,
        val wasPlayingBeforeSeek: Boolean = false,
        val resumeRetryRemaining: Int = 0,
        val requiresResumePlayback: Boolean = false
    )

    /**
     * Written by updatePlaybackReadPosition when the reader moves while the same chapter is
     * paused, and read by resumeTtsPlay.
     */
    private data class PendingExternalResumeOverride(
        val bookId: Int,
        val chapterId: Int,
        val readPosition: String
    )

    /**
     * hasReported is the one mutable field. It is read and set only under chapterPlayCompleteLock,
     * so the complete event goes out at most once per state.
     */
    private data class ChapterPlayCompleteState(
        val bookId: Int,
        val chapterId: Int,
        val startElapsedRealtimeMs: Long,
        val bookName: String?,
        val chapterName: String?,
        val sourcePage: String?,
        val sourcePageType: String?,
        val isShortBook: Boolean,
        var hasReported: Boolean = false
    )

    /**
     * chapterName defaults to chapterTitle, so the events send the same text for both the title
     * and the name fields.
     */
    private data class ChapterPlayTrackState(
        val bookId: Int,
        val chapterId: Int,
        val bookName: String?,
        val chapterTitle: String?,
        val chapterName: String? = chapterTitle,
        val currentPage: String,
        val currentPageType: String,
        val isShortBook: Boolean
    )

    /**
     * Turns an internal stop source into the stop reason sent with the event. For "play_request",
     * a book change is checked before a chapter change, so switching book and chapter together
     * counts as a book switch; when nothing differs, the reason is the catch-all value.
     */
    private fun mapChapterPlayStopReason(
        source: String,
        currentBookId: Int? = null,
        currentChapterId: Int? = null,
        targetBookId: Int? = null,
        targetChapterId: Int? = null
    ): String {
        return when (source) {
            "play_state_paused" -> "暂停"
            "play_state_idle", "play_state_completed" -> "其他"
            "play_state_error" -> "音频错误"
            "play_request" -> {
                when {
                    currentBookId != null && targetBookId != null && currentBookId != targetBookId -> "切书"
                    currentChapterId != null && targetChapterId != null && currentChapterId != targetChapterId -> "切章节"
                    else -> "其他"
                }
            }
            else -> "其他"
        }
    }

    /**
     * Marks the snapshot as switching chapters and returns true, but only when it already holds a
     * different chapter of the same book. For example, snapshot book 9 chapter 3 with a request
     * for book 9 chapter 4 marks it, while a request for book 8 or for chapter 3 does not.
     */
    private fun markChapterSwitchingIfNeeded(bookId: Int, chapterId: Int): Boolean {
        val snapshot = TtsPlaybackSnapshotStore.get()
        if (snapshot.bookId != bookId || snapshot.chapterId <= 0 || snapshot.chapterId == chapterId) {
            return false
        }
        TtsPlaybackSnapshotStore.markChapterSwitching(chapterId)
        return true
    }

    /**
     * Playing a chapter at or before the last trial chapter clears the stored trial end for that
     * book, so a user can replay trial chapters after the trial ended. For example, with last
     * trial chapter 5, requesting chapter 3 clears it and requesting 6 does not.
     */
    private fun maybeClearTrialEndedForReplay(bookId: Int, chapterId: Int, source: String) {
        if (bookId <= 0 || chapterId <= 0) return
        val endState = TtsTrialPlaybackGuard.peekState()
        if (endState == null || endState.bookId != bookId) return
        val isReplayPreviousTrialChapter = chapterId <= endState.lastTrialChapterId
        if (!isReplayPreviousTrialChapter) return
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] clear trial end for replay previous chapter, source=$source, bookId=$bookId, chapterId=$chapterId, lastTrialChapterId=${endState.lastTrialChapterId}"
        )
        TtsTrialPlaybackGuard.clearTrialEnded(bookId, "replay_previous_trial_chapter_$source")
    }

    /**
     * Sends the chapter-complete event once the position reaches 95 % of the duration, at most
     * once per tracked chapter. The threshold is truncated, so duration 200 000 gives 190 000, and
     * duration 1 gives 0, which any position meets. The event is skipped when no state exists or
     * the state belongs to another chapter.
     */
    private fun maybeReportChapterPlayComplete(
        chapterId: Int,
        currentPosition: Int,
        duration: Int,
        source: String
    ) {
        if (chapterId <= 0 || duration <= 0) return
        val thresholdPosition = (duration * 0.95f).toInt()
        if (currentPosition < thresholdPosition) return

        val completeState = synchronized(chapterPlayCompleteLock) {
            val state = chapterPlayCompleteState
            if (state == null) {
                ILog.w(
                    "TtsProvider",
                    "maybeReportChapterPlayComplete skipped, state miss, source=$source, chapterId=$chapterId, currentPosition=$currentPosition, duration=$duration"
                )
                return
            }
            if (state.chapterId != chapterId) {
                ILog.w(
                    "TtsProvider",
                    "maybeReportChapterPlayComplete skipped, state mismatch, source=$source, stateChapterId=${state.chapterId}, chapterId=$chapterId"
                )
                return
            }
            if (state.hasReported) return
            // The flag is set inside the lock before the event goes out, so a concurrent
            // completion callback sees it and stops.
            state.hasReported = true
            state
        }

        // elapsedRealtime never goes backwards and keeps counting through device sleep, so
        // stay_time includes paused and sleeping time since the chapter first played; the clamp
        // keeps the value at 0 or more.
        val elapsedTime = (SystemClock.elapsedRealtime() - completeState.startElapsedRealtimeMs)
            .coerceAtLeast(0L)
        completeEventTrackable.doTrackEvent(
            event = "tts_chapter_play_complete",
            params = JSONObject().apply {
                putIfAbsent("book_id", completeState.bookId.toString())
                putIfAbsent("cid", chapterId.toString())
                putIfAbsent("chapter_id", chapterId.toString())
                putIfAbsent("stay_time", elapsedTime)
                putIfAbsent("duration", duration)
                putIfAbsent("page", completeState.sourcePage)
                putIfAbsent("page_type", completeState.sourcePageType)
                putIfAbsent("is_short_book", if (completeState.isShortBook) "1" else "0")
                completeState.bookName?.takeIf { it.isNotBlank() }?.let {
                    putIfAbsent("book_name", it)
                }
                completeState.chapterName?.takeIf { it.isNotBlank() }?.let {
                    putIfAbsent("cid_name", it)
                    putIfAbsent("chapter_name", it)
                }
            },
            flush = false
        )
        ILog.i(
            "TtsProvider",
            "maybeReportChapterPlayComplete success, source=$source, bookId=${completeState.bookId}, chapterId=$chapterId, stayTime=$elapsedTime, duration=$duration, currentPosition=$currentPosition"
        )
    }

    /**
     * Resumes the paused player instead of restarting it when the request targets the same book
     * and chapter and the requested position is 0 or within 1500 ms of the current one. Returns
     * null when the caller should go on with a normal start, otherwise the result of resume(). For
     * example, paused at 30 000 with a request for 31 000 resumes; a request for 40 000 returns
     * null.
     */
    private fun maybeResumeCurrentPausedPlayback(
        source: String,
        targetBookId: Int,
        targetChapterId: Int,
        requestedStartPositionMs: Int
    ): Boolean? {
        val playerManager = TtsPlayerManager
        val currentBookId = playerManager.currentPlayingBookId ?: return null
        val currentChapterId = playerManager.currentPlayingChapterId ?: return null
        val isSameBook = currentBookId == targetBookId
        val isSameChapter = currentChapterId == targetChapterId
        val currentPlayState = playerManager.playState
        if (!isSameBook || !isSameChapter || currentPlayState != TtsPlayState.PAUSED) {
            return null
        }
        val currentPositionMs = playerManager.currentPositionMs.coerceAtLeast(0)
        val normalizedRequestedPosition = requestedStartPositionMs.coerceAtLeast(0)
        // A requested position of 0 never forces a restart; it means "wherever the player is".
        val needRestartAtTarget =
            normalizedRequestedPosition > 0 &&
                abs(normalizedRequestedPosition - currentPositionMs) > RESUME_POSITION_RESTART_THRESHOLD_MS
        if (needRestartAtTarget) {
            ILog.i(
                "TtsProvider",
                "[TTS_PAUSE_TRACE] maybeResumeCurrentPausedPlayback keep restart path, source=$source, bookId=$targetBookId, chapterId=$targetChapterId, requestedStartPositionMs=$normalizedRequestedPosition, currentPositionMs=$currentPositionMs"
            )
            return null
        }
        ILog.i(
            "TtsProvider",
            "[TTS_PAUSE_TRACE] maybeResumeCurrentPausedPlayback direct resume, source=$source, bookId=$targetBookId, chapterId=$targetChapterId, requestedStartPositionMs=$normalizedRequestedPosition, currentPositionMs=$currentPositionMs"
        )
        return playerManager.resume()
    }

    /**
     * The notify helpers copy the subscriber list under the lock and call listeners outside it.
     * That way a listener may unsubscribe, or start another session, from inside a callback.
     */
    private fun notifyRequestStart(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestStart()
        }
    }

    private fun notifyRequestSuccess(session: ConfigDownloadSession, content: TtsChapterContent) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestSuccess(content)
        }
    }

    private fun notifyDownloadStart(session: ConfigDownloadSession, downloadUrl: String) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onDownloadStart(downloadUrl)
        }
    }

    /**
     * Sends progress to each subscriber's lambda, download listener and process listener, in that
     * order.
     */
    internal fun notifyDownloading(
        session: ConfigDownloadSession,
        current: Long,
        total: Long
    ) {
        snapshotSubscribers(session).forEach {
            it.progress?.invoke(current, total)
            it.downloadListener?.onDownloading(current, total)
            it.processListener?.onDownloading(current, total)
        }
    }

    /**
     * On success, all three listener kinds of every subscriber get the file. On failure (next
     * method) the same three get the failure call.
     */
    internal fun notifyDownloadSuccess(session: ConfigDownloadSession, file: File) {
        snapshotSubscribers(session).forEach {
            it.downloadListener?.onSuccess(file)
            it.processListener?.onDownloadSuccess(file)
            it.resultListener?.onSuccess(file)
        }
    }

    internal fun notifyDownloadFailed(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.downloadListener?.onFailed()
            it.processListener?.onDownloadFailed()
            it.resultListener?.onFailed()
        }
    }

    /**
     * Used for duplicate-download notices; it reaches only the download and process listeners, not
     * the result listener.
     */
    internal fun notifyAlreadyDownloading(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.downloadListener?.onAlreadyDownloading()
            it.processListener?.onAlreadyDownloading()
        }
    }

    /**
     * With notifyResultListener false, only the process listeners hear of the failure, and the
     * result listeners keep waiting for another outcome.
     */
    private fun notifyRequestFailed(
        session: ConfigDownloadSession,
        notifyResultListener: Boolean = true
    ) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestFailed()
            if (notifyResultListener) {
                it.resultListener?.onFailed()
            }
        }
    }

    /**
     * Result listeners get onVipRequired instead of onFailed, so callers can tell a paywall from
     * an error.
     */
    private fun notifyVipRequired(session: ConfigDownloadSession) {
        snapshotSubscribers(session).forEach {
            it.processListener?.onRequestFailed()
            it.resultListener?.onVipRequired()
        }
    }

    /**
     * Plays a chapter whose audio is already on disk, with a start position the caller has worked
     * out. The access mark is made before playing, whether or not the play succeeds.
     */
    internal fun playResolvedLocalChapter(
        bookId: Int,
        chapterId: Int,
        resolvedStartPositionMs: Int,
        source: String
    ): Boolean {
        TtsFileManager.markTtsChapterAccess(bookId, chapterId)
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ⑩playLocal → source=$source, bookId=$bookId, chapterId=$chapterId, resolvedStartPositionMs=$resolvedStartPositionMs"
        )
        return playTtsChapter(bookId, chapterId, resolvedStartPositionMs)
    }

    /**
     * Brings a late subscriber up to the current stage of a running session: request start, the
     * content if already fetched, and, while downloading, the download URL and an
     * already-downloading notice. Past progress values are not replayed, and the callbacks run on
     * the subscribing thread while the session lock is held.
     */
    private fun replaySessionState(
        session: ConfigDownloadSession,
        subscriber: ConfigDownloadSubscriber
    ) {
        subscriber.processListener?.onRequestStart()
        session.content?.let { subscriber.processListener?.onRequestSuccess(it) }
        if (session.isDownloading) {
            session.downloadUrl?.let { subscriber.processListener?.onDownloadStart(it) }
            subscriber.downloadListener?.onAlreadyDownloading()
            subscriber.processListener?.onAlreadyDownloading()
        }
    }

    /**
     * Detaches one subscriber. When it was the last one, the session leaves the map, its job is
     * cancelled and its result completes with null, so a download nobody waits for does not keep
     * running.
     */
    internal fun removeConfigSubscriber(
        sessionKey: String,
        subscriberId: String
    ) {
        var detachedSession: ConfigDownloadSession? = null
        val shouldCancel = synchronized(configDownloadSessionLock) {
            val session = configDownloadSessionMap[sessionKey] ?: return
            session.subscribers.remove(subscriberId)
            val shouldRemove = session.subscribers.isEmpty()
            if (shouldRemove) {
                configDownloadSessionMap.remove(sessionKey)
                detachedSession = session
            }
            shouldRemove
        }
        // Cancelling and completing happen outside the lock, so waiters resumed by the deferred
        // never run while the lock is held.
        if (shouldCancel) {
            detachedSession?.let { session ->
                session.job?.cancel()
                completeConfigDownloadSession(sessionKey, session, null)
            }
        }
    }

    /**
     * Fetches the next chapter's audio ahead of time, unless it is already on disk or already
     * being downloaded. The network work runs on downloadScope. An empty content result or a blank
     * audio URL ends quietly with a log; a successful download updates the local range info from
     * the file size.
     */
    private fun preloadNextTtsChapter(bookId: Int, currentChapterId: Int) {
        val nextChapterId = currentChapterId + 1
        if (hasTtsChapter(bookId, nextChapterId)) {
            ILog.i(
                "TtsProvider",
                "[TTS_DOWNLOAD] preloadNextTtsChapter skipped, local file exists, bookId=$bookId, nextChapterId=$nextChapterId"
            )
            return
        }
        if (isTtsChapterDownloading(bookId, nextChapterId)) {
            ILog.i(
                "TtsProvider",
                "[TTS_DOWNLOAD] preloadNextTtsChapter skipped, already downloading, bookId=$bookId, nextChapterId=$nextChapterId"
            )
            return
        }
        downloadScope.launch {
            val requestCtx = ChapterDetailProvider.acquireRequestContext(
                bookId = bookId.toString(),
                startChapterId = nextChapterId.toString(),
                maxTimes = 1
            )
            val nextContent = ChapterDetailProvider.fetchContent(
                bookId,
                nextChapterId,
                prefix = "[TTS_DOWNLOAD]",
                requestCtx = requestCtx
            ) ?: run {
                ILog.w(
                    "TtsProvider",
                    "[TTS_DOWNLOAD] preloadNextTtsChapter failed, load next content fail, bookId=$bookId, nextChapterId=$nextChapterId"
                )
                return@launch
            }
            if (nextContent.audioUrl.isNullOrBlank()) {
                ILog.w(
                    "TtsProvider",
                    "[TTS_DOWNLOAD] preloadNextTtsChapter failed, next audio url is empty, bookId=$bookId, nextChapterId=$nextChapterId"
                )
                return@launch
            }

            // The access mark goes to the chapter currently playing, not to the one being fetched.
            TtsFileManager.markTtsChapterAccess(bookId, currentChapterId)
            TtsDownloadManager.downloadChapter(
                bookId,
                nextChapterId,
                nextContent.audioUrl,
                null,
                object : TtsDownloadListener {
                    override fun onDownloading(current: Long, total: Long) = Unit

                    override fun onSuccess(file: File) {
                        ChapterDetailProvider.updateLocalRanges(
                            bookId = bookId,
                            chapterId = nextChapterId,
                            originalBytes = nextContent.originalBytes,
                            audioBytes = file.length()
                        )
                        ILog.i(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] preloadNextTtsChapter success, bookId=$bookId, chapterId=$nextChapterId, filePath=${file.absolutePath}"
                        )
                    }

                    override fun onFailed() {
                        ILog.w(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] preloadNextTtsChapter failed, bookId=$bookId, nextChapterId=$nextChapterId"
                        )
                    }

                    override fun onAlreadyDownloading() {
                        ILog.i(
                            "TtsProvider",
                            "[TTS_DOWNLOAD] preloadNextTtsChapter skipped, downloading flag conflict, bookId=$bookId, nextChapterId=$nextChapterId"
                        )
                    }
                }
            )
        }
    }

    /**
     * Sends the stop event and clears tracking when it matches the given chapter. A null or
     * non-positive chapter matches any tracked chapter; nothing is sent when nothing is tracked.
     */
    private fun reportAndClearChapterPlayStop(chapterId: Int?, reason: String) {
        val trackState = synchronized(chapterPlayTrackLock) {
            val state = chapterPlayTrackState ?: return
            if (chapterId != null && chapterId > 0 && state.chapterId != chapterId) {
                return
            }
            chapterPlayTrackState = null
            state
        }
        reportChapterPlayTrackEvent(
            eventName = "tts_player_stop",
            trackState = trackState,
            reason = mapChapterPlayStopReason(reason),
            source = reason
        )
    }

    /**
     * Sends a start or stop event built from a tracking state. The reason field is added only to
     * "tts_player_stop", so the default empty reason never appears in start events.
     */
    private fun reportChapterPlayTrackEvent(
        eventName: String,
        trackState: ChapterPlayTrackState,
        reason: String = "",
        source: String
    ) {
        completeEventTrackable.doTrackEvent(
            event = eventName,
            params = JSONObject().apply {
                putIfAbsent("book_id", trackState.bookId.toString())
                putIfAbsent("book_name", trackState.bookName)
                putIfAbsent("cid", trackState.chapterId.toString())
                putIfAbsent("chapter_id", trackState.chapterId.toString())
                putIfAbsent("chapter_name", trackState.chapterName)
                putIfAbsent("cid_name", trackState.chapterName)
                putIfAbsent("page", trackState.currentPage)
                putIfAbsent("page_type", trackState.currentPageType)
                putIfAbsent("is_short_book", if (trackState.isShortBook) "1" else "0")
                if (eventName == "tts_player_stop") {
                    putIfAbsent("reason", reason)
                }
            },
            flush = false
        )
        ILog.i(
            "TtsProvider",
            "reportChapterPlayTrackEvent success, event=$eventName, source=$source, reason=$reason, bookId=${trackState.bookId}, chapterId=${trackState.chapterId}"
        )
    }

    /**
     * Unlike clearChapterPlayCompleteState, this clears the state whatever chapter it belongs to.
     * Each play request therefore starts completion tracking afresh.
     */
    private fun resetChapterPlayCompleteState(bookId: Int, chapterId: Int, reason: String) {
        synchronized(chapterPlayCompleteLock) {
            chapterPlayCompleteState = null
        }
        ILog.i(
            "TtsProvider",
            "resetChapterPlayCompleteState, reason=$reason, bookId=$bookId, chapterId=$chapterId"
        )
    }

    /**
     * Works out the short-book flag for event tracking. A true flag on the live info or on the
     * same book's snapshot wins first. Then a cached fee entry for this chapter, or for the next
     * one, decides even when it says false, so the saved record and shelf are consulted only when
     * neither fee entry exists.
     */
    private fun resolveChapterPlayTrackIsShortBook(
        bookId: Int,
        chapterId: Int,
        liveInfo: TtsPlaybackInfo,
        snapshot: TtsPlaybackSnapshot
    ): Boolean {
        // The live info is not checked against bookId here, unlike the snapshot on the next line.
        if (liveInfo.isShortBook) return true
        if (snapshot.bookId == bookId && snapshot.isShortBook == true) return true

        val payment = TtsChapterFeeManager.getChapterFee(bookId, chapterId)
        if (payment != null) {
            return payment.isShortBook
        }
        val nextChapterPayment = TtsChapterFeeManager.getChapterFee(bookId, chapterId + 1)
        if (nextChapterPayment != null) {
            return nextChapterPayment.isShortBook
        }

        val savedRecord = TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
        if (savedRecord?.isShortBook == true) return true

        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        if (bookItem?.isShortBook == true) return true

        return false
    }

    /**
     * Builds the tracking state for a chapter, or null when no positive book can be found. The
     * book name falls back without checking for blanks. The chapter title is taken from the live
     * info or the snapshot only when they hold this same chapter, and otherwise from the saved
     * record.
     */
    private fun resolveChapterPlayTrackState(chapterId: Int): ChapterPlayTrackState? {
        val liveInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val snapshot = TtsPlaybackSnapshotStore.get()
        val bookId = TtsPlayerManager.currentPlayingBookId
            ?: liveInfo.bookId.takeIf { it > 0 }
            ?: snapshot.bookId
        if (bookId <= 0 || chapterId <= 0) return null

        val savedRecord = TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
        val bookName = liveInfo.bookName
            ?: snapshot.bookName
            ?: savedRecord?.bookName
        val chapterTitle = liveInfo.chapterTitle?.takeIf {
            liveInfo.chapterId == chapterId && it.isNotBlank()
        } ?: snapshot.chapterTitle?.takeIf {
            snapshot.chapterId == chapterId && it.isNotBlank()
        } ?: savedRecord?.chapterTitle
        return ChapterPlayTrackState(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            currentPage = ttsTimeTrackManager.getCurrentPage(),
            currentPageType = ttsTimeTrackManager.getCurrentPageType(),
            isShortBook = resolveChapterPlayTrackIsShortBook(
                bookId = bookId,
                chapterId = chapterId,
                liveInfo = liveInfo,
                snapshot = snapshot
            )
        )
    }

    /**
     * Returns the short-book flag from the first source that knows it: the snapshot for this book,
     * the fee cache for the current then the next chapter, the shelf in memory, then the shelf
     * database. Returns null when none knows, which makes resolveNextChapterFeeInfo give up.
     */
    private suspend fun resolveCurrentBookIsShortBook(
        bookId: Int,
        currentChapterId: Int,
        nextChapterId: Int
    ): Boolean? {
        val snapshot = TtsPlaybackSnapshotStore.get()
        if (snapshot.bookId == bookId && snapshot.isShortBook != null) {
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit snapshot, bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, isShortBook=${snapshot.isShortBook}"
            )
            return snapshot.isShortBook
        }

        TtsChapterFeeManager.getChapterFee(bookId, currentChapterId)?.let { payment ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit current fee cache, bookId=$bookId, currentChapterId=$currentChapterId, isShortBook=${payment.isShortBook}"
            )
            return payment.isShortBook
        }
        TtsChapterFeeManager.getChapterFee(bookId, nextChapterId)?.let { payment ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit next fee cache, bookId=$bookId, nextChapterId=$nextChapterId, isShortBook=${payment.isShortBook}"
            )
            return payment.isShortBook
        }

        val bookShelf = IBookShelf.insOrNull()
        bookShelf?.getBookItem(bookId)?.let { bookItem ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit shelf memory, bookId=$bookId, isShortBook=${bookItem.isShortBook}"
            )
            return bookItem.isShortBook
        }

        // Not in shelf memory: look the book up in the shelf database off the main thread.
        val dbBookItem = withContext(Dispatchers.IO) {
            // queryDbBookItem receives the shelf even when it is null and handles that case
            // itself.
            queryDbBookItem(bookShelf, bookId)
        }
        dbBookItem?.let { bookItem ->
            ILog.i(
                TAG,
                "resolveCurrentBookIsShortBook hit shelf db, bookId=$bookId, isShortBook=${bookItem.isShortBook}"
            )
            return bookItem.isShortBook
        }
        return null
    }

    /**
     * The live duration when it is known; otherwise the player's current position, which at
     * completion is about the length of the chapter.
     */
    private fun resolveCurrentDurationMs(): Int {
        val liveInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        return liveInfo.durationMs.takeIf { it > 0 }
            ?: TtsPlayerManager.currentPositionMs.coerceAtLeast(0)
    }

    /**
     * Same fallback order as resolveChapterPlayTrackState: the player, then the live info, then
     * the snapshot.
     */
    private fun resolveCurrentTrackingBookId(): Int {
        val liveInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        return TtsPlayerManager.currentPlayingBookId
            ?: liveInfo.bookId.takeIf { it > 0 }
            ?: TtsPlaybackSnapshotStore.get().bookId
    }

    /**
     * Chooses the start position for playing a cached chapter. A negative request means start from
     * 0, and a positive one is used as given. A request of exactly 0 tries the reader session's
     * position, then the saved record's position, and finally 0. For example, -1 gives 0, 5 000
     * gives 5 000, and 0 with a session that maps to 12 000 gives 12 000.
     */
    private fun resolveFinalStartPositionMsForLocalPlay(
        bookId: Int,
        chapterId: Int,
        requestedStartPositionMs: Int
    ): Int {
        if (requestedStartPositionMs < 0) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay force from start, bookId=$bookId, chapterId=$chapterId"
            )
            return 0
        }
        if (requestedStartPositionMs > 0) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay explicit hit, bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$requestedStartPositionMs"
            )
            return requestedStartPositionMs.coerceAtLeast(0)
        }

        val engineFallbackStartPositionMs = resolveStartPositionMsByReaderEngine(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = 0,
            readerTtsEngine = IReaderTtsEngine.insOrNull()
        ).coerceAtLeast(0)
        if (engineFallbackStartPositionMs > 0) {
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay reader session hit, bookId=$bookId, chapterId=$chapterId, finalStartPositionMs=$engineFallbackStartPositionMs"
            )
            return engineFallbackStartPositionMs
        }

        resolveStartPositionMsFromSavedRecord(
            bookId = bookId,
            chapterId = chapterId
        )?.takeIf { it > 0 }?.let { deferredStartPositionMs ->
            ILog.i(
                TAG,
                "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay deferred hit, bookId=$bookId, chapterId=$chapterId, finalStartPositionMs=$deferredStartPositionMs"
            )
            return deferredStartPositionMs
        }

        ILog.i(
            TAG,
            "[TTS_PROGRESS] ⑧resolveFinalStartPositionMsForLocalPlay fallback zero, bookId=$bookId, chapterId=$chapterId"
        )
        return 0
    }

    // Picks the resume chapter from shelf read progress or the saved TTS record, whichever is newer.
    private fun resolveLatestResumeTarget(
        bookId: Int,
        fallbackChapterId: Int
    ): ResumePlaybackTarget? {
        // Resume target selection: when both the shelf and the saved TTS record name a chapter,
        // the newer time wins, and a tie goes to the TTS record. For example, shelf chapter 8 read
        // at time 200 against TTS chapter 6 saved at time 150 gives chapter 8 with source
        // "shelf_latest". With neither, the player's chapter is used, and a non-positive result
        // gives null.
        if (bookId <= 0) return null

        val savedRecord = getSavedPlaybackInfo(bookId)?.takeIf { it.chapterId > 0 }
        val bookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        // The shelf counts only when the book is marked as read and has a positive chapter.
        val shelfChapterId = bookItem?.takeIf { it.hasRead }?.readChapId?.takeIf { it > 0 }
        val savedChapterId = savedRecord?.takeIf { it.bookId == bookId && it.chapterId > 0 }?.chapterId

        val targetChapterId = when {
            shelfChapterId != null && savedChapterId != null -> {
                val shelfTime = bookItem?.lastReadTime ?: 0L
                val ttsTime = savedRecord?.updatedAt ?: 0L
                if (shelfTime > ttsTime) shelfChapterId else savedChapterId
            }
            shelfChapterId != null -> shelfChapterId
            savedChapterId != null -> savedChapterId
            else -> fallbackChapterId
        }.takeIf { it > 0 } ?: return null

        val preferredReadPosition = resolvePreferredReadPositionForChapter(
            bookId = bookId,
            chapterId = targetChapterId
        )
        // The saved millisecond position applies only when the saved record is for the chosen
        // chapter; otherwise the fallback is 0.
        val fallbackPositionMs = savedRecord
            ?.takeIf { it.chapterId == targetChapterId }
            ?.currentPositionMs
            ?.coerceAtLeast(0)
            ?: 0

        val chapterTitle = when {
            bookItem?.readChapId == targetChapterId -> bookItem.readChapName?.takeIf { it.isNotBlank() }
            savedRecord?.chapterId == targetChapterId -> savedRecord.chapterTitle?.takeIf { it.isNotBlank() }
            else -> null
        } ?: IReaderTtsEngine.insOrNull()?.getTtsChapterTitle(bookId, targetChapterId)

        // The source label repeats the same comparison; shouldRestartOnResume treats
        // "shelf_latest" specially.
        val source = when {
            shelfChapterId != null && savedChapterId == null -> "shelf_only"
            shelfChapterId == null && savedChapterId != null -> "saved_tts_only"
            shelfChapterId != null && savedChapterId != null -> {
                val shelfTime = bookItem?.lastReadTime ?: 0L
                val ttsTime = savedRecord?.updatedAt ?: 0L
                if (shelfTime > ttsTime) "shelf_latest" else "saved_tts_latest"
            }
            else -> "fallback_current"
        }

        ILog.i(
            TAG,
            "[TTS_ENGINE] resolveLatestResumeTarget result, bookId=$bookId, fallbackChapterId=$fallbackChapterId, targetChapterId=$targetChapterId, source=$source, preferredReadPosition=$preferredReadPosition, fallbackPositionMs=$fallbackPositionMs"
        )

        return ResumePlaybackTarget(
            bookId = bookId,
            chapterId = targetChapterId,
            chapterTitle = chapterTitle,
            preferredReadPosition = preferredReadPosition,
            fallbackPositionMs = fallbackPositionMs,
            source = source
        )
    }

    private const val TTS_PROGRESS_TAG: String = "[TTS_PROGRESS]"

    // region Reader TTS integration

    /**
     * 优先使用可直接阅读的收费缓存；否则确认当前书是否短篇，再重新请求下一章的收费信息。
     */
    private suspend fun resolveNextChapterFeeInfo(
        bookId: Int,
        currentChapterId: Int,
        nextChapterId: Int,
        scene: String
    ): TtsChapterFeeInfo? {
        // A cached entry that already allows reading is returned without a network call. A blocked
        // cached entry is refreshed, because the user may have paid or become VIP since it was
        // cached.
        val cachedFeeInfo = TtsChapterFeeManager.getChapterFee(bookId, nextChapterId)
        if (cachedFeeInfo != null && (!cachedFeeInfo.needPay || cachedFeeInfo.vipReadable)) {
            ILog.i(TAG, "resolveNextChapterFeeInfo cache hit, scene=$scene, bookId=$bookId, " +
                "nextChapterId=$nextChapterId, needPay=${cachedFeeInfo.needPay}, " +
                "vipReadable=${cachedFeeInfo.vipReadable}, isShortBook=${cachedFeeInfo.isShortBook}, " +
                "source=${cachedFeeInfo.sourceTag}")
            return cachedFeeInfo
        }

        if (cachedFeeInfo != null) {
            ILog.i(TAG, "resolveNextChapterFeeInfo refresh blocked cache, scene=$scene, bookId=$bookId, " +
                "nextChapterId=$nextChapterId, needPay=${cachedFeeInfo.needPay}, " +
                "vipReadable=${cachedFeeInfo.vipReadable}, isShortBook=${cachedFeeInfo.isShortBook}, " +
                "source=${cachedFeeInfo.sourceTag}")
        }

        // The cached entry's short-book flag is used for the refresh when present, which skips the
        // slower lookup.
        val isShortBook = cachedFeeInfo?.isShortBook
            ?: resolveCurrentBookIsShortBook(
                bookId = bookId,
                currentChapterId = currentChapterId,
                nextChapterId = nextChapterId
            )
        if (isShortBook == null) {
            ILog.w(
                TAG,
                "resolveNextChapterFeeInfo aborted, shortBook unresolved, scene=$scene, " +
                    "bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId"
            )
            return null
        }

        val nextChapterFeeInfo = retryRequestTtsChapterFeeInfo(
            bookId = bookId,
            chapterId = nextChapterId,
            isShortBook = isShortBook
        )
        if (nextChapterFeeInfo == null) {
            ILog.w(
                TAG,
                "resolveNextChapterFeeInfo request failed, scene=$scene, bookId=$bookId, " +
                    "currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, isShortBook=$isShortBook"
            )
            return null
        }
        return nextChapterFeeInfo
    }

    /**
     * Builds a short caller chain for logging, such as "Foo.bar:12 <- Baz.qux:34". It drops the
     * frame of this method, filters out frames of this object and of java.lang.Thread, and keeps
     * up to four frames. Creating the Throwable costs a stack walk on every play request.
     */
    private fun resolvePlayRequestCaller(): String {
        return Throwable()
            .stackTrace
            .drop(1)
            .filterNot { element ->
                element.className == javaClass.name ||
                    element.className.startsWith("java.lang.Thread")
            }
            .take(4)
            .joinToString(separator = " <- ") { element ->
                "${element.className.substringAfterLast('.')}.${element.methodName}:${element.lineNumber}"
            }
    }

    /**
     * 本地书架进度和 TTS 播放缓存各有一份位置记录。这里按最近更新时间选一份位置；
     * 缓存没有位置时使用书架位置。
     */
    private fun resolvePreferredReadPositionForChapter(bookId: Int, chapterId: Int): String? {
        // Chooses between the saved TTS read position and the shelf read position for one chapter.
        // An empty side loses to the other, and when both exist the strictly newer one wins, so
        // equal times keep the saved position. For example, saved at 100 with shelf at 120 gives
        // the shelf position. The shelf counts only when the book is marked read on this chapter.
        if (bookId <= 0 || chapterId <= 0) {
            return null
        }
        val savedInfo = getSavedPlaybackInfo(bookId)?.takeIf { info -> info.chapterId == chapterId }
        val savedPosition = savedInfo?.readPosition?.trim()?.takeIf { it.isNotEmpty() }
        val shelfItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        val shelfPosition = shelfItem
            ?.takeIf { item -> item.hasRead && item.readChapId == chapterId }
            ?.readPosition
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
        val savedUpdatedAt = savedInfo?.updatedAt ?: 0L
        val shelfUpdatedAt = shelfItem
            ?.takeIf { item -> shelfPosition != null && item.readChapId == chapterId }
            ?.lastReadTime
            ?: 0L
        val resolvedPosition = when {
            savedPosition == null -> shelfPosition
            shelfPosition == null -> savedPosition
            shelfUpdatedAt > savedUpdatedAt -> shelfPosition
            else -> savedPosition
        }
        ILog.i(
            TAG,
            "$TTS_PROGRESS_TAG ②resolvePreferredPosition → bookId=$bookId, chapterId=$chapterId, " +
                "savedUpdatedAt=$savedUpdatedAt, shelfLastReadTime=$shelfUpdatedAt, " +
                "useShelf=${resolvedPosition == shelfPosition && shelfPosition != null && shelfPosition.isNotEmpty()}, " +
                "resolvedReadPosition=$resolvedPosition"
        )
        return resolvedPosition
    }

    /**
     * Asks the Reader engine to map the current playback position of a cached chapter to a read position.
     * Without [allowSessionEnsure] only an existing session for the same book and chapter is used.
     */
    internal fun resolveReadPositionByReaderEngine(
        bookId: Int,
        chapterId: Int,
        currentPositionMs: Int,
        fallbackReadPosition: String?,
        chapterTitle: String?,
        reason: String,
        allowSessionEnsure: Boolean
    ): String? {
        // Both the chapter's cached text-to-audio map and a reader engine are needed. Without the
        // map no position can be worked out, so null is returned before any session is touched.
        if (bookId <= 0 || chapterId <= 0) {
            return null
        }
        val cached = getCachedTtsChapterContent(bookId, chapterId)
        val txtMap = cached?.txtMap.orEmpty()
        if (txtMap.isEmpty()) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] resolveReadPositionByReaderEngine skipped, txtMap empty, " +
                    "reason=$reason, bookId=$bookId, chapterId=$chapterId, " +
                    "currentPositionMs=$currentPositionMs"
            )
            return null
        }
        val engine = when {
            allowSessionEnsure -> ensureReaderEngineSession(
                bookId = bookId,
                chapterId = chapterId,
                chapterTitle = chapterTitle,
                source = "record_sync",
                readPosition = fallbackReadPosition
            )
            else -> IReaderTtsEngine.insOrNull()?.takeIf { readerEngine ->
                val sessionState = readerEngine.getCurrentTtsSessionState()
                sessionState != null && sessionState.bookId == bookId && sessionState.chapterId == chapterId
            }
        } ?: return null
        // A blank result from the engine counts as null.
        return engine.resolveTtsReadPosition(
            IReaderTtsEngine.ResolveTtsReadPositionRequest(
                bookId = bookId,
                chapterId = chapterId,
                currentPositionMs = currentPositionMs.coerceAtLeast(0),
                txtMap = txtMap
            )
        )?.trim()?.takeIf { it.isNotEmpty() }.also { resolvedReadPosition ->
            ILog.i(
                TAG,
                "[TTS_ENGINE] resolveReadPositionByReaderEngine ${if (resolvedReadPosition == null) "miss" else "hit"}, " +
                    "reason=$reason, bookId=$bookId, chapterId=$chapterId, " +
                    "currentPositionMs=$currentPositionMs, fallbackReadPosition=$fallbackReadPosition, " +
                    "resolvedReadPosition=$resolvedReadPosition"
            )
        }
    }

    /**
     * 恢复播放前，借助 Reader 引擎把读位映射为当前章节的起播位置；
     * 无法解析时回退到 fallbackPositionMs。
     */
    private fun resolveResumeStartPositionMs(
        bookId: Int,
        chapterId: Int,
        preferredReadPosition: String?,
        fallbackPositionMs: Int,
        source: String
    ): Int {
        // Without a read position there is nothing to map, so the saved millisecond position,
        // floored at 0, is used.
        val normalizedPosition = preferredReadPosition?.takeIf { it.isNotBlank() }
        if (normalizedPosition == null) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] resolveResumeStartPositionMs fallback, empty readPosition, " +
                    "bookId=$bookId, chapterId=$chapterId, source=$source, " +
                    "fallbackPositionMs=$fallbackPositionMs"
            )
            return fallbackPositionMs.coerceAtLeast(0)
        }
        // Points the engine session at the target chapter and read position before asking for the
        // mapping.
        val engine = ensureReaderEngineSession(
            bookId = bookId,
            chapterId = chapterId,
            chapterTitle = null,
            source = "resume_reposition",
            readPosition = normalizedPosition
        )
        val safeFallbackPositionMs = fallbackPositionMs.coerceAtLeast(0)
        val txtMap = getCachedTtsChapterContent(bookId, chapterId)?.txtMap.orEmpty()
        // A missing engine or an empty text map leaves the result null, and the fallback position
        // is used.
        val resolvedStartPositionMs = txtMap.takeIf { it.isNotEmpty() }?.let {
            engine?.resolveTtsStartPosition(
                IReaderTtsEngine.ResolveTtsStartPositionRequest(
                    bookId = bookId,
                    chapterId = chapterId,
                    readPosition = normalizedPosition,
                    txtMap = it
                )
            )
        }

        val finalPositionMs = resolvedStartPositionMs ?: safeFallbackPositionMs
        ILog.i(
            TAG,
            "[TTS_ENGINE] resolveResumeStartPositionMs result, bookId=$bookId, chapterId=$chapterId, " +
                "source=$source, preferredReadPosition=$normalizedPosition, fallbackPositionMs=$safeFallbackPositionMs, " +
                "resolvedStartPositionMs=$finalPositionMs, " +
                "txtMapSize=${txtMap.size}"
        )
        return finalPositionMs.coerceAtLeast(0)
    }

    /**
     * Maps the reader session's read position to a start position in milliseconds. A positive
     * startPositionMs is returned unchanged. Otherwise the session must be on this book and
     * chapter and have a read position, and the chapter's text map must be cached. The engine is
     * asked first, then TtsPositionResolveHelper. Any missing piece gives 0.
     */
    private fun resolveStartPositionMsByReaderEngine(
        bookId: Int,
        chapterId: Int,
        startPositionMs: Int,
        readerTtsEngine: IReaderTtsEngine?
    ): Int {
        if (startPositionMs > 0) {
            return startPositionMs
        }
        val engine = readerTtsEngine ?: return startPositionMs.coerceAtLeast(0)
        val sessionState = engine.getCurrentTtsSessionState()
            ?.takeIf { it.bookId == bookId && it.chapterId == chapterId }
            ?: return startPositionMs.coerceAtLeast(0)
        val readPosition = sessionState.readPosition?.trim().orEmpty()
        if (readPosition.isEmpty()) {
            ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPos SKIPPED → empty readPosition in session, bookId=$bookId, chapterId=$chapterId")
            return startPositionMs.coerceAtLeast(0)
        }
        val txtMap = getCachedTtsChapterContent(bookId, chapterId)?.txtMap.orEmpty()
        if (txtMap.isEmpty()) {
            ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPos SKIPPED → txtMap empty, bookId=$bookId, chapterId=$chapterId")
            return startPositionMs.coerceAtLeast(0)
        }
        val resolved = engine.resolveTtsStartPosition(
            IReaderTtsEngine.ResolveTtsStartPositionRequest(
                bookId = bookId,
                chapterId = chapterId,
                readPosition = readPosition,
                txtMap = txtMap
            )
        )
        if (resolved != null && resolved > 0) {
            ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPositionMs HIT, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, startPositionMs=$resolved")
            return resolved
        }
        // Fallback when the engine gives null or 0. Its result is returned as is, and callers that
        // need a non-negative value clamp it themselves.
        val fallback = TtsPositionResolveHelper.resolveStartPositionMs(
            null,
            bookId,
            chapterId,
            readPosition,
            txtMap
        )
        ILog.i(TAG, "$TTS_PROGRESS_TAG ④resolveStartPositionMs ${if (fallback > 0) "REGEX HIT" else "MISS"}, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, startPositionMs=$fallback")
        return fallback
    }

    /**
     * A negative request is kept as -1 instead of being clamped. A later check for startPositionMs
     * >= 0 in playTtsChapter then skips the direct paused resume, so the chapter restarts.
     */
    private fun resolveStartPositionMsForRequestPlay(
        bookId: Int,
        chapterId: Int,
        startPositionMs: Int,
        readerTtsEngine: IReaderTtsEngine?
    ): Int {
        if (startPositionMs < 0) {
            return -1
        }
        return resolveStartPositionMsByReaderEngine(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = startPositionMs,
            readerTtsEngine = readerTtsEngine
        ).coerceAtLeast(0)
    }

    /**
     * Restarts playback at a resume target. It works out the start position through the reader
     * engine, points the snapshot at the target (keeping the snapshot's other fields) and asks the
     * service to sync. It then plays from disk, or goes through requestPlayChapter, which may
     * download first. Returns whether playback started or a download was queued.
     */
    private fun restartTtsPlayback(target: ResumePlaybackTarget): Boolean {
        val startPositionMs = resolveResumeStartPositionMs(
            bookId = target.bookId,
            chapterId = target.chapterId,
            preferredReadPosition = target.preferredReadPosition,
            fallbackPositionMs = target.fallbackPositionMs,
            source = target.source
        )
        syncPlaybackSnapshot(
            bookId = target.bookId,
            chapterId = target.chapterId,
            bookName = TtsPlaybackSnapshotStore.get().bookName,
            chapterTitle = target.chapterTitle,
            authorName = TtsPlaybackSnapshotStore.get().authorName,
            coverUrl = TtsPlaybackSnapshotStore.get().coverUrl,
            source = TtsPlaybackSnapshotStore.get().source.ifBlank { target.source },
            chapterCount = TtsPlaybackSnapshotStore.get().chapterCount,
            isShortBook = TtsPlaybackSnapshotStore.get().isShortBook,
            syncService = true
        )
        val success = if (hasTtsChapter(target.bookId, target.chapterId)) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] restartTtsPlayback local play, bookId=${target.bookId}, chapterId=${target.chapterId}, " +
                    "startPositionMs=$startPositionMs, source=${target.source}"
            )
            playResolvedLocalChapter(
                bookId = target.bookId,
                chapterId = target.chapterId,
                resolvedStartPositionMs = startPositionMs,
                source = "restart_tts_playback_local"
            )
        } else {
            ILog.i(
                TAG,
                "[TTS_ENGINE] restartTtsPlayback request play, bookId=${target.bookId}, chapterId=${target.chapterId}, " +
                    "startPositionMs=$startPositionMs, source=${target.source}"
            )
            requestPlayChapter(target.bookId, target.chapterId, startPositionMs)
        }
        ILog.i(
            TAG,
            "[TTS_ENGINE] restartTtsPlayback result, success=$success, bookId=${target.bookId}, " +
                "chapterId=${target.chapterId}, startPositionMs=$startPositionMs, source=${target.source}"
        )
        return success
    }

    // endregion

    /**
     * 从持久化记录恢复暂停态快照
     */
    private fun restorePlaybackStateFromRecord() {
        // Only a record with a positive book and chapter is restored; otherwise the snapshot and
        // live data stay empty.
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

        // The record restore runs once per process, from ensurePlaybackRecordInitialized.
        TtsPlaybackLiveDataStore.restoreFromRecord(pausedRestoreState)
        ILog.i("TtsProvider", "[TTS_RECORD] restorePlaybackStateFromRecord success, bookId=${pausedRestoreState.bookId}, chapterId=${pausedRestoreState.chapterId}, currentPositionMs=${pausedRestoreState.currentPositionMs}")
    }

    /**
     * 封装单次配置下载完整流程。
     */
    internal suspend fun runConfigDownloadSession(
        sessionKey: String,
        session: ConfigDownloadSession,
        bookId: Int,
        chapterId: Int,
    ) {
        // Requests the chapter's TTS content, then reuses the local audio, downloads new audio, or
        // falls back to local audio when the request fails or needs VIP. Subscribers hear about
        // each stage, and the session always ends in completeConfigDownloadSession.
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] runConfigDownloadSession start, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey"
        )
        notifyRequestStart(session)
        // Read before the request, so shouldReuseLocalTtsChapterCache compares the content as it
        // was cached earlier with the fresh response.
        val cachedConfig = TtsRepo.getCachedTtsChapterContent(bookId, chapterId)
        val localFile = TtsFileManager.getTtsChapterFile(bookId, chapterId)
        // An empty or non-regular file counts as missing, so a zero-byte file left by a broken
        // download is never reused.
        val hasLocalFile = localFile.exists() && localFile.isFile && localFile.length() > 0L
        var shouldReusePendingFile = false
        var downloadedResultFile: File? = null
        try {
            when (val requestResult = TtsRepo.requestTtsChapterContent(bookId, chapterId)) {
                is TtsRepo.TtsChapterContentRequestResult.Success -> {
                    val content = requestResult.content
                    // The content is stored under the lock so replaySessionState can hand it to
                    // subscribers who join later.
                    synchronized(configDownloadSessionLock) {
                        session.content = content
                    }
                    notifyRequestSuccess(session, content)
                    // Reuse requires both a local file and matching content. For example, the same
                    // download URL and the same text hashes skip the download even if the version
                    // numbers changed.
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
                        if (downloadUrl.isNullOrBlank()) {
                            ILog.e(
                                "TtsProvider",
                                "[TTS_DOWNLOAD] runConfigDownloadSession missing download url, bookId=$bookId, " +
                                        "chapterId=$chapterId, sessionKey=$sessionKey"
                            )
                            notifyDownloadFailed(session)
                        } else {
                            // The URL and the downloading flag are set together under the lock, so
                            // a subscriber joining now gets both the download-start and the
                            // already-downloading replay.
                            synchronized(configDownloadSessionLock) {
                                session.downloadUrl = downloadUrl
                                session.isDownloading = true
                            }
                            notifyDownloadStart(session, downloadUrl)
                            val downloadedFile = TtsDownloadManager.downloadChapter(bookId, chapterId, downloadUrl, null)
                            run {
                                if (downloadedFile != null) {
                                    downloadedResultFile = downloadedFile
                                    notifyDownloadSuccess(session, downloadedFile)
                                } else {
                                    notifyDownloadFailed(session)
                                }
                            }
                        }
                    }
                }

                // When the content needs VIP but audio is already on disk, the old cached content
                // and the file are used, so previously downloaded audio still plays. Without a
                // local file, subscribers get onVipRequired.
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

                // Same local-file fallback as the VIP case. With no local file, both process and
                // result listeners are told the request failed.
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
        // finished download passes the downloaded file, and a failed one passes null.
        completeConfigDownloadSession(
            sessionKey,
            session,
            if (shouldReusePendingFile) localFile else downloadedResultFile
        )
    }

    /**
     * 保存当前播放态记录。
     *
     * 持久化统一投递到 IO 串行队列执行。
     */
    private fun saveCurrentPlaybackRecord(
        reason: String,
        writeBookPosition: Boolean = true,
        forceIsPlaying: Boolean? = null,
        allowResolveSessionEnsure: Boolean = true,
        overrideCurrentPositionMs: Int? = null,
        allowWhileBackground: Boolean = true,
        allowWhenTtsPlayerUnbound: Boolean = true,
        forceWrite: Boolean = true
    ) {
        // Without allowWhileBackground nothing is saved while the app is in the background;
        // without allowWhenTtsPlayerUnbound nothing is saved while no book is bound to the player
        // (the snapshot is not used in its place).
        if (!allowWhileBackground && !ForegroundMonitor.getInstance().isForeground) {
            // Captures the book, chapter, position, state and live data now, before launching; the
            // coroutine may run after the player has already stopped or moved on.
            return
        }
        if (!allowWhenTtsPlayerUnbound && TtsPlayerManager.currentPlayingBookId == null) {
            return
        }
        val snapshot = TtsPlaybackSnapshotStore.get()
        val liveDataState = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val safeBookId = TtsPlayerManager.currentPlayingBookId
        val safeChapterId = TtsPlayerManager.currentPlayingChapterId
        // Position priority: the explicit override, then the player's position when above 0, then
        // the live position. A player reporting 0 after a stop therefore does not overwrite a
        // known live position.
        val safePositionMs = overrideCurrentPositionMs?.coerceAtLeast(0)
            ?: TtsPlayerManager.currentPositionMs.takeIf { it > 0 }
            ?: liveDataState.currentPositionMs
        val playState = TtsPlayerManager.playState
        recordScope.launch {
            // Before writing, makes sure the reader engine has a session for the live chapter when
            // allowed. This runs on the main thread and suspends the serial queue until it
            // finishes.
            awaitResolveSessionEnsureIfNeeded(
                allowWait = allowResolveSessionEnsure,
                reason = reason
            )
            // The player's ids captured earlier win; the snapshot ids are used only when the
            // player had none.
            val recordBookId = safeBookId ?: snapshot.bookId
            val recordChapterId = safeChapterId ?: snapshot.chapterId
            if (recordBookId <= 0 || recordChapterId <= 0) {
                return@launch
            }
            // A save that is not forced writes nothing when the stored record already holds this
            // book's chapter.
            if (!forceWrite && TtsPlaybackRecordManager.getRecord(recordBookId)?.chapterId == recordChapterId) {
                return@launch
            }
            // The read position always comes from the live data, not from the player. An empty one
            // skips the shelf write but is still stored in the record.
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
            // An explicit forceIsPlaying beats the state captured before launch, so callers that
            // pause right after calling this can record false.
            val resolvedIsPlaying = forceIsPlaying ?: playState.isPlaying
            TtsPlaybackRecordManager.save(
                record = TtsPlaybackRecord(
                    bookId = recordBookId,
                    chapterId = recordChapterId,
                    currentPositionMs = safePositionMs,
                    readPosition = readPosition,
                    chapterTitle = liveDataState.chapterTitle,
                    bookName = snapshot.bookName,
                    coverUrl = snapshot.coverUrl,
                    source = liveDataState.source,
                    updatedAt = System.currentTimeMillis(),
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
        readerEngine: IReaderTtsEngine?,
        startPositionMs: Int = 0
    ) {
        // Writes a paused restore record for a reader entry, so the player opens at the reader's
        // position. An empty read position writes nothing. Title, book name, cover and source are
        // filled from an existing record only when it belongs to the same book, and otherwise book
        // name and cover come from the snapshot.
        val safeReadPosition = readPosition?.trim().orEmpty()
        if (safeReadPosition.isEmpty()) {
            ILog.i(
                "TtsProvider",
                "[TTS_PROGRESS] ⑤seedRecord SKIPPED → empty readPosition, bookId=$bookId, chapterId=$chapterId"
            )
            return
        }
        // A positive startPositionMs is kept; 0 is mapped from the reader session's read position
        // when possible.
        val safeStartPositionMs = resolveStartPositionMsByReaderEngine(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = startPositionMs,
            readerTtsEngine = readerEngine
        ).coerceAtLeast(0)

        // 仅复用同一本书的已有记录
        val existingRecord = TtsPlaybackRecordManager.getRecord()?.takeIf { it.bookId == bookId }
        val icon = chapterTitle ?: existingRecord?.chapterTitle
        val bookName = existingRecord?.bookName ?: TtsPlaybackSnapshotStore.get().bookName
        val coverUrl = existingRecord?.coverUrl ?: TtsPlaybackSnapshotStore.get().coverUrl
        val safeSource = source.ifBlank { existingRecord?.source ?: "" }
        val now = System.currentTimeMillis()

        TtsPlaybackRecordManager.save(
            record = TtsPlaybackRecord(
                bookId = bookId,
                chapterId = chapterId,
                currentPositionMs = safeStartPositionMs,
                readPosition = safeReadPosition,
                chapterTitle = icon,
                bookName = bookName,
                coverUrl = coverUrl,
                source = safeSource,
                updatedAt = now,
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

    /**
     * Pairs the session, whose deferred a caller can await, with the disposable that unsubscribes
     * the caller.
     */
    private class ConfigSubscribeResult(
        val session: ConfigDownloadSession,
        val disposable: TtsDownloadDisposable,
    )

    /**
     * Decides whether resumeTtsPlay must restart instead of resuming. A different chapter always
     * restarts. A paused player resumes directly unless the shelf supplied the newer position.
     * Otherwise it restarts only when the worked-out target is more than 1500 ms from the player;
     * for example, player at 40 000 with target 40 800 resumes, while target 90 000 restarts.
     */
    private fun shouldRestartOnResume(
        currentBookId: Int,
        currentChapterId: Int,
        resumeTarget: ResumePlaybackTarget,
    ): Boolean {
        if (resumeTarget.bookId != currentBookId || resumeTarget.chapterId != currentChapterId) {
            ILog.i(
                TAG,
                "[TTS_ENGINE] shouldRestartOnResume yes, chapter changed, " +
                        "currentBookId=$currentBookId, currentChapterId=$currentChapterId, " +
                        "targetBookId=${resumeTarget.bookId}, targetChapterId=${resumeTarget.chapterId}"
            )
            return true
        }

        val playState = TtsPlayerManager.playState
        if (playState == TtsPlayState.PAUSED && resumeTarget.source != "shelf_latest") {
            ILog.i(
                TAG,
                "[TTS_ENGINE] shouldRestartOnResume no, paused player can direct resume, " +
                        "bookId=$currentBookId, chapterId=$currentChapterId, source=${resumeTarget.source}"
            )
            return false
        }

        val currentPositionMs = TtsPlayerManager.currentPositionMs.coerceAtLeast(0)
        /**
         * This call may set up the reader engine session as a side effect, before the decision is
         * made.
         */
        val targetPositionMs = resolveResumeStartPositionMs(
            bookId = currentBookId,
            chapterId = currentChapterId,
            preferredReadPosition = resumeTarget.preferredReadPosition,
            fallbackPositionMs = resumeTarget.fallbackPositionMs,
            source = "resume",
        )
        val deltaMs = abs(targetPositionMs - currentPositionMs)
        val shouldRestartByPosition = deltaMs > RESUME_POSITION_RESTART_THRESHOLD_MS

        ILog.i(
            TAG,
            "[TTS_ENGINE] shouldRestartOnResume ${if (shouldRestartByPosition) "yes" else "no"}, " +
                    "bookId=$currentBookId, chapterId=$currentChapterId, playState=$playState, " +
                    "source=${resumeTarget.source}, currentPositionMs=$currentPositionMs, " +
                    "resolvedStartPositionMs=$targetPositionMs, deltaMs=$deltaMs"
        )
        return shouldRestartByPosition
    }

    /**
     * Decides whether the audio on disk still matches the fresh content. The download URLs must be
     * equal, where two blanks count as equal and blank against non-blank does not. Then, in order,
     * the non-empty text hash lists, the positive version numbers, and finally the whole text maps
     * are compared. For example, equal URLs with versions 3 and 4 and no hashes give false.
     */
    private fun shouldReuseLocalTtsChapterCache(
        cachedContent: TtsChapterContent?,
        latestContent: TtsChapterContent,
    ): Boolean {
        if (cachedContent == null) {
            return false
        }
        val cachedDownloadUrl = cachedContent.downloadUrl?.trim().orEmpty()
        val latestDownloadUrl = latestContent.downloadUrl?.trim().orEmpty()
        if (cachedDownloadUrl.isNotEmpty() && latestDownloadUrl.isNotEmpty()) {
            if (cachedDownloadUrl != latestDownloadUrl) {
                return false
            }
        } else if (cachedDownloadUrl != latestDownloadUrl) {
            return false
        }

        val cachedTextHashes = cachedContent.txtMap
            .mapNotNull { it.hash?.trim()?.takeIf(String::isNotEmpty) }
        val latestTextHashes = latestContent.txtMap
            .mapNotNull { it.hash?.trim()?.takeIf(String::isNotEmpty) }
        if (cachedTextHashes.isNotEmpty() && latestTextHashes.isNotEmpty()) {
            // When both sides have hashes, they alone decide, even if the versions differ.
            return cachedTextHashes == latestTextHashes
        }
        if (cachedContent.version > 0 && latestContent.version > 0) {
            return cachedContent.version == latestContent.version
        }
        return cachedContent.txtMap == latestContent.txtMap
    }

    /**
     * Copies under the lock and returns the copy, so callers iterate without the lock.
     * LinkedHashMap keeps insertion order, so listeners are called in the order they subscribed.
     */
    private fun snapshotSubscribers(session: ConfigDownloadSession): List<ConfigDownloadSubscriber> {
        synchronized(configDownloadSessionLock) {
            return session.subscribers.values.toList()
        }
    }

    /**
     * 启动播放记录定时上报任务
     */
    private fun startPlaybackRecordLoop() {
        // Removing the runnable first means that repeated PLAYING states keep exactly one pending
        // post instead of stacking timers.
        recordHandler.removeCallbacks(playbackRecordRunnable)
        // 启动新任务
        recordHandler.postDelayed(playbackRecordRunnable, PLAYBACK_RECORD_INTERVAL_MS)
        ILog.i(TAG, "[TTS_RECORD] startPlaybackRecordLoop")
    }

    /**
     * 停止播放记录定时上报任务
     */
    private fun stopPlaybackRecordLoop() {
        // Only cancels the pending run; nothing is saved here.
        recordHandler.removeCallbacks(playbackRecordRunnable)
        ILog.i(TAG, "[TTS_RECORD] stopPlaybackRecordLoop")
    }

    /**
     * Tears down everything tied to the old account, in this order: pending seek, periodic save
     * loop, download sessions (when any exist), reader session, player, and saved record. The
     * record is cleared after stop, so state callbacks fired by stop still see it.
     */
    private fun stopPlaybackForAccountChanged(
        previousAccountName: String,
        currentAccountName: String,
        currentPlayState: TtsPlayState,
        hasActiveDownloads: Boolean,
    ) {
        clearPendingSeekResumeState("account_changed")
        ILog.i(
            TAG,
            "[TTS_ENGINE] stopPlaybackForAccountChanged start, " +
                    "oldAccount=$previousAccountName, newAccount=$currentAccountName, " +
                    "playState=$currentPlayState, hasActiveDownloads=$hasActiveDownloads"
        )
        stopPlaybackRecordLoop()
        if (hasActiveDownloads) {
            cancelAllTtsDownloadTasks()
        }
        IReaderTtsEngine.insOrNull()?.releaseTtsSession("account_changed")
        TtsPlayerManager.stop()
        TtsPlaybackRecordManager.clear("account_changed")
        ILog.i(
            TAG,
            "[TTS_ENGINE] stopPlaybackForAccountChanged finish, " +
                    "oldAccount=$previousAccountName, newAccount=$currentAccountName"
        )
    }

    /**
     * Sends a stop event for the tracked chapter when a request targets a different book or
     * chapter. The reason says whether the book or the chapter changed. Nothing is sent when
     * nothing is tracked or the target is the tracked chapter.
     */
    private fun stopTrackedChapterPlayIfNeeded(
        targetBookId: Int,
        targetChapterId: Int,
        reason: String,
    ) {
        // Read, compare and clear the tracked state under one lock
        val currentTrackState = synchronized(chapterPlayTrackLock) {
            val trackState = chapterPlayTrackState ?: return
            if (trackState.bookId == targetBookId && trackState.chapterId == targetChapterId) {
                return
            }
            chapterPlayTrackState = null
            trackState
        }
        reportChapterPlayTrackEvent(
            eventName = "tts_player_stop",
            trackState = currentTrackState,
            reason = mapChapterPlayStopReason(
                source = reason,
                currentBookId = currentTrackState.bookId,
                currentChapterId = currentTrackState.chapterId,
                targetBookId = targetBookId,
                targetChapterId = targetChapterId,
            ),
            source = reason,
        )
    }

    /**
     * Joins the running session for the chapter, or creates one and launches its download. Every
     * caller gets its own subscriber id. Concurrent requests for the same chapter share one
     * network request and one result, and a late joiner gets the replayed state.
     */
    private fun subscribeConfigDownloadSession(
        bookId: Int,
        chapterId: Int,
        progress: ((Long, Long) -> Unit)?,
        listener: TtsDownloadListener?,
        processListener: TtsProcessListener?,
        resultListener: TtsResultListener?,
    ): ConfigSubscribeResult {
        val sessionKey = buildConfigDownloadSessionKey(bookId, chapterId)
        val subscriberId = subscriberIdGenerator.getAndIncrement().toString()
        ILog.i(
            TAG,
            "[TTS_DOWNLOAD] subscribeConfigDownloadSession start, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey, subscriberId=$subscriberId"
        )
        val subscriber = ConfigDownloadSubscriber(
            subscriberId,
            progress,
            listener,
            processListener,
            resultListener,
        )

        val session = synchronized(configDownloadSessionLock) {
            val existingSession = configDownloadSessionMap[sessionKey]
            if (existingSession != null) {
                existingSession.subscribers[subscriberId] = subscriber
                ILog.i(
                    TAG,
                    "[TTS_DOWNLOAD] subscribeConfigDownloadSession reuse session, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey, subscriberId=$subscriberId, subscriberSize=${existingSession.subscribers.size}"
                )
                replaySessionState(existingSession, subscriber)
                existingSession
            } else {
                val newSession = ConfigDownloadSession().apply {
                    subscribers[subscriberId] = subscriber
                }
                configDownloadSessionMap[sessionKey] = newSession
                ILog.i(
                    TAG,
                    "[TTS_DOWNLOAD] subscribeConfigDownloadSession create session, bookId=$bookId, chapterId=$chapterId, sessionKey=$sessionKey, subscriberId=$subscriberId"
                )
                // The job starts while the lock is held. The coroutine's first notification also
                // takes the lock, so it waits until the session is stored in the map and returned.
                newSession.job = downloadScope.launch {
                    runConfigDownloadSession(sessionKey, newSession, bookId, chapterId)
                }
                newSession
            }
        }

        // The disposable carries only the session key and the subscriber id.
        val disposable = TtsConfigSubscriptionDisposable(sessionKey, subscriberId)
        return ConfigSubscribeResult(
            session = session,
            disposable = disposable,
        )
    }

    /**
     * Reads the saved record directly and does not run ensurePlaybackRecordInitialized, unlike
     * playbackInfoLiveData.
     */
    override fun getLatestPlaybackInfo(): TtsPlaybackInfo? = TtsPlaybackRecordManager.getLatestPlaybackInfo()

    /**
     * Every read runs ensurePlaybackRecordInitialized, so the first read, from any caller
     * including the listeners in this file, restores the saved record and registers the foreground
     * listener.
     */
    override val playbackInfoLiveData: LiveData<TtsPlaybackInfo>
        get() {
            ensurePlaybackRecordInitialized()
            return TtsPlaybackLiveDataStore.liveData()
        }

    /**
     * Non-positive book ids give null without touching the record manager.
     */
    override fun getSavedPlaybackInfo(bookId: Int): TtsPlaybackInfo? {
        if (bookId <= 0) {
            return null
        }
        return TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
    }

    /**
     * Copies a record's read position to the bookshelf. A book not yet on the shelf is added once
     * the record reaches chapter 4 or later. The reader chapter cache is committed for chapters
     * above 3 or for books on the shelf. The shelf item is updated only when the position, chapter
     * or chapter name differ, and on success the reader engine is told about the new progress.
     */
    suspend fun syncBookShelfReadPosition(
        record: TtsPlaybackRecord,
        reason: String
    ) {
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

        // var because the auto-add below replaces it with the newly created item.
        var current: IBookItem? = bookShelf.getBookItem(bookId = record.bookId)
        // For example, chapter 4 of a book not on the shelf is added, while chapter 3 is not.
        if (current == null && record.chapterId > 3) {
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition auto add to shelf, bookId=${record.bookId}, chapterId=${record.chapterId}"
            )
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
        if (record.chapterId > 3 || isBookInShelf) {
            val readerCacheCommitted = IReaderTtsEngine.insOrNull()
                ?.cacheBookChapterByTtsSession(record.bookId, record.chapterId) == true
            ILog.i(
                "TtsProvider",
                "[TTS_RECORD] syncBookShelfReadPosition cache reader chapter, reason=$reason, bookId=${record.bookId}, chapterId=${record.chapterId}, inShelf=$isBookInShelf, success=$readerCacheCommitted"
            )
        }
        // A null item compares unequal to everything, so a book that is not on the shelf always
        // tries the update, and a failure there is only logged.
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

        runCatching {
            bookShelf.updateBookItem(record.bookId, false) {
                val editor = this
                editor.hasRead = true
                editor.readPosition = readPosition
                editor.readChapId = record.chapterId
                val chapterTitle = record.chapterTitle
                // A blank title leaves the stored chapter name unchanged.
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

    /**
     * Initialization runs first, so the announcer works with restored state.
     */
    override fun announceTrialEndedVoiceIfNeeded(scene: String): Boolean {
        ensureInitialized()
        return TtsTrialEndVoiceAnnouncer.announceCurrentTrialEndIfNeeded(scene)
    }

    /**
     * Copies the keys under the lock, then cancels each session outside it, so no deferred is
     * completed while the lock is held.
     */
    override fun cancelAllTtsDownloadTasks() {
        val list = synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.keys.toList()
        }
        ILog.i("TtsProvider", "cancelAllTtsDownloadTasks, size=${list.size}")
        list.forEach(::cancelConfigDownloadSession)
    }

    /**
     * A key with no open session is ignored by cancelConfigDownloadSession.
     */
    override fun cancelTtsChapterDownload(bookId: Int, chapterId: Int) {
        ILog.i("TtsProvider", "cancelTtsChapterDownload, bookId=$bookId, chapterId=$chapterId")
        cancelConfigDownloadSession(buildConfigDownloadSessionKey(bookId, chapterId))
    }

    override fun clearCachedTtsChapterFeeInfo() {
        TtsChapterFeeManager.clearAll()
    }

    /**
     * Same as clearTtsBookFileCache: it clears the content cache and the audio files for the book.
     */
    override fun clearTtsBookCache(bookId: Int) {
        clearTtsBookFileCache(bookId)
    }

    override fun clearTtsBookFileCache(bookId: Int) {
        ILog.i("TtsProvider", "clearTtsBookFileCache, bookId=$bookId")
        TtsContentCacheManager.clearBookCache(bookId)
        TtsFileManager.clearTtsBookCache(bookId)
    }

    /**
     * The fully qualified name calls the top-level function of the same name in this package, not
     * this member, which would call itself forever. The work runs on the IO dispatcher.
     */
    override suspend fun debugFetchMockChapterRawResponse(): String {
        return withContext(Dispatchers.IO) {
            com.torbedor.readnovel.tts.impl.debugFetchMockChapterRawResponse()
        }
    }

    /**
     * Plays the fixed debug chapter only if its audio is already on disk, and returns a diagnostic
     * line with file presence, sizes, paths and the resulting player state.
     */
    override fun debugPlayMockChapter(startPositionMs: Int): String {
        val bookId = DEBUG_BOOK_ID
        val chapterId = DEBUG_CHAPTER_ID
        ILog.i(
            "TtsProvider",
            "debugPlayMockChapter start, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs"
        )
        val mp3File = getTtsChapterFile(bookId, chapterId)
        val jsonFile = getTtsChapterConfigFile(bookId, chapterId)
        if (!hasTtsChapter(bookId, chapterId)) {
            val resultMessage = "playStarted=false, reason=mp3_not_exists, jsonExists=${jsonFile.exists()}" +
                    ", mp3Exists=${mp3File.exists()}, mp3Size=${mp3File.length()}" +
                    ", startPositionMs=$startPositionMs, jsonPath=${jsonFile.absolutePath}" +
                    ", mp3Path=${mp3File.absolutePath}"
            ILog.e("TtsProvider", "debugPlayMockChapter aborted, result=$resultMessage")
            return resultMessage
        }

        val playStarted = playTtsChapter(bookId, chapterId, startPositionMs)
        val playState = getTtsPlayState()
        val currentChapterId = getCurrentPlayingChapterId()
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

    /**
     * Downloads directly through TtsDownloadManager from a known URL, without a shared session, so
     * it neither joins nor deduplicates concurrent requests.
     */
    override suspend fun downloadTtsChapter(
        bookId: Int,
        chapterId: Int,
        downloadUrl: String,
        progress: ((Long, Long) -> Unit)?,
        listener: TtsDownloadListener?
    ): File? {
        return TtsDownloadManager.downloadChapter(
            bookId = bookId,
            chapterId = chapterId,
            downloadUrl = downloadUrl,
            progress = progress,
            listener = listener
        )
    }

    /**
     * Returns at once. The download runs, or is joined, in a shared session, and the caller should
     * dispose the result to unsubscribe.
     */
    override fun enqueueTtsChapterDownload(
        bookId: Int,
        chapterId: Int,
        progress: ((Long, Long) -> Unit)?,
        listener: TtsDownloadListener?,
        processListener: TtsProcessListener?,
        resultListener: TtsResultListener?
    ): TtsDownloadDisposable {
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
     * Brings up the fee cache, record restore, premium dialog manager and foreground opener in
     * this order, then sends any pending time-tracking events.
     */
    override fun ensureInitialized() {
        TtsChapterFeeManager.ensureInitialized()
        ensurePlaybackRecordInitialized()
        TtsTrialEndPremiumDialogManager.ensureInitialized()
        TtsForegroundOpenPlayerManager.ensureInitialized()
        ttsTimeTrackManager.flushPendingEvents()
    }

    override fun getCurrentPlayingBookId(): Int? = TtsPlayerManager.currentPlayingBookId

    override fun getCurrentPlayingChapterId(): Int? = TtsPlayerManager.currentPlayingChapterId

    /**
     * Taken from the snapshot, so it reflects the current target even while the player is idle.
     */
    override fun getCurrentPlayingCoverUrl(): String? = TtsPlaybackSnapshotStore.get().coverUrl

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

    override fun getTtsPlayState(): TtsPlayState = TtsPlayerManager.playState

    override fun getTtsPlaybackSpeed(): Float = TtsPlayerManager.playbackSpeed

    override fun getTtsRootDir(): String {
        return TtsFileManager.ttsRootDir
    }

    /**
     * Opens the player screen for a book and chapter. It stops or saves playback of another book,
     * updates the snapshot, prepares the reader engine session and, for reader entries, writes a
     * restore record from the reader's position before starting the activity. With no context and
     * no top activity, it does nothing beyond the fee and dialog reset.
     */
    override fun gotoTtsPlayer(intent: TtsPlayerIntent) {
        val bookId = intent.bookId
        val chapterId = intent.chapterId
        val source = intent.source
        val entry = intent.entry
        val chapterTitle = intent.chapterTitle
        val bookName = intent.bookName
        // 封面依次取入参、书架记录、当前播放信息
        val coverUrl = intent.coverUrl?.takeIf { it.isNotBlank() }
            ?: IBookShelf.insOrNull()?.getBookItem(bookId)?.coverUrl?.takeIf { it.isNotBlank() }
            ?: playbackInfoLiveData.value?.coverUrl?.takeIf { it.isNotBlank() }
        val shortBook = intent.isShortBook
        val context = intent.context
        val explicitReadPosition = intent.explicitReadPosition
        val explicitStartPositionMs = intent.explicitStartPositionMs
        val showCashierDialogOnEnter = intent.showCashierDialogOnEnter
        // Runs before the snapshot update below, so a restore of the saved record cannot overwrite
        // the new target afterwards.
        ensurePlaybackRecordInitialized()
        TtsChapterFeeManager.onBookChanged(bookId)
        TtsTrialEndPremiumDialogManager.clearPending("goto_tts_player")
        val targetContext = context ?: ActivityStack.getInstance().topActivity
        if (targetContext == null) {
            ILog.e("TtsProvider", "gotoTtsPlayer aborted, context unavailable, bookId=$bookId")
            return
        }
        // Runs before the snapshot update, so a record saved for the previous book is taken while
        // that book is still the player's target.
        interruptCurrentPlaybackForReaderBookSwitch(bookId, chapterId, entry)
        val passedReadPosition = explicitReadPosition?.takeIf { it.isNotBlank() }
        // An explicit position from the intent wins; otherwise the newer of the saved and shelf
        // positions for this chapter is used.
        val preferredReadPosition = passedReadPosition ?: resolvePreferredReadPositionForChapter(bookId, chapterId)
        val detailData = buildTtsPlayerEntryDetailData(bookId, chapterId, bookName, chapterTitle, coverUrl, shortBook)
        val readerProgressEntry = isReaderProgressEntry(entry)
        val readerSelectionEntry = isReaderSelectionEntry(entry)
        val isCurrentlyPlaying = TtsPlayerManager.currentPlayingBookId == bookId &&
            TtsPlayerManager.playState == TtsPlayState.PLAYING
        val isCurrentlyPausedSameBook = TtsPlayerManager.currentPlayingBookId == bookId &&
            TtsPlayerManager.playState == TtsPlayState.PAUSED
        // True only while this book is PLAYING on another chapter. For example, playing chapter 5
        // and opening chapter 7 gives true.
        val playingChapterMismatch = isCurrentlyPlaying &&
            TtsPlayerManager.currentPlayingChapterId != null &&
            TtsPlayerManager.currentPlayingChapterId != chapterId
        // 阅读器进度入口：划选进入、未在播放本书或正在播放其他章节时，用阅读位置预置恢复记录
        val willSeedRestore = readerProgressEntry &&
            (readerSelectionEntry || !isCurrentlyPlaying || playingChapterMismatch)
        // When the same book is paused, the snapshot updates without pushing to live data, so the
        // paused player's live progress is kept for a direct resume.
        val shouldSkipSnapshotLiveSync = readerProgressEntry && isCurrentlyPausedSameBook
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            coverUrl = coverUrl,
            source = source,
            isShortBook = shortBook,
            syncLiveData = !shouldSkipSnapshotLiveSync
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ③gotoTtsPlayer → bookId=$bookId, chapterId=$chapterId, entry=$entry, passedReadPosition=$passedReadPosition, preferredReadPosition=$preferredReadPosition, passedStartPositionMs=$explicitStartPositionMs, isShortBook=$shortBook, isReaderProgressEntry=$readerProgressEntry, isReaderSelectionEntry=$readerSelectionEntry, isCurrentlyPlaying=$isCurrentlyPlaying, isCurrentlyPausedSameBook=$isCurrentlyPausedSameBook, playingChapterMismatch=$playingChapterMismatch, willSeedRestore=$willSeedRestore, shouldSkipSnapshotLiveSync=$shouldSkipSnapshotLiveSync"
        )
        val entrySource = if (source.isBlank()) "player_entry" else source
        val engine = ensureReaderEngineSession(bookId, chapterId, chapterTitle, entrySource, preferredReadPosition)
        // For example, opening chapter 7 from the reader menu while this book plays chapter 7
        // writes no record; opening it while chapter 5 plays, or from a selection entry, writes
        // one.
        if (willSeedRestore) {
            seedReaderEntryRestoreRecord(
                bookId,
                chapterId,
                chapterTitle,
                source,
                preferredReadPosition,
                engine,
                explicitStartPositionMs
            )
        }
        ILog.i(
            "TtsProvider",
            "[TTS_ENGINE] gotoTtsPlayer prepared engine session placeholder, bookId=$bookId, chapterId=$chapterId, source=$source, entry=$entry"
        )
        TtsPlayerActivity.start(
            targetContext,
            bookId,
            chapterId,
            source,
            entry,
            detailData,
            chapterTitle,
            bookName,
            preferredReadPosition,
            explicitStartPositionMs,
            showCashierDialogOnEnter
        )
    }

    override fun hasTtsChapter(bookId: Int, chapterId: Int): Boolean {
        return TtsFileManager.hasTtsChapter(bookId, chapterId)
    }

    override fun hasTtsChapterConfig(bookId: Int, chapterId: Int): Boolean {
        return TtsFileManager.hasTtsChapterConfig(bookId, chapterId)
    }

    override fun isCurrentUserSupportTts(): Boolean {
        return ReadTtsManager.isCurrentUserSupportTts()
    }

    /**
     * True while a session exists for the chapter, or while the download manager reports its own
     * download of it, such as a preload.
     */
    override fun isTtsChapterDownloading(bookId: Int, chapterId: Int): Boolean {
        val sessionKey = buildConfigDownloadSessionKey(bookId, chapterId)
        return configDownloadSessionMap.containsKey(sessionKey) ||
            TtsDownloadManager.isChapterDownloading(bookId, chapterId)
    }

    override fun onTtsChapterChangeStart(targetChapterId: Int) {
        ttsTimeTrackManager.onChapterChangeStart(targetChapterId)
    }

    override fun onTtsPlaybackSpeedChanged(speed: Float) {
        ttsTimeTrackManager.onPlaybackSpeedChanged(speed)
    }

    override fun onTtsPlayerPageVisibilityChanged(visible: Boolean) {
        isTtsPlayerPageVisible = visible
        val topActivity = ActivityStack.getInstance().topActivity
        ILog.i("TtsProvider", "[TTS_TRIAL_END] onTtsPlayerPageVisibilityChanged, visible=$visible, topActivity=${topActivity?.javaClass?.simpleName}")
        ttsTimeTrackManager.onPlayerPageVisibilityChanged(visible)
    }

    override fun onTtsReaderVisibilityChanged(visible: Boolean, page: String, pageType: String) {
        ttsTimeTrackManager.onReaderVisibilityChanged(visible, page, pageType)
    }

    /**
     * Handles a finished seek: it updates live progress when the player has a chapter, stores a
     * pending resume position when paused, and always saves a record at the seek position.
     */
    override fun onTtsSeekFinished(positionMs: Int) {
        ttsTimeTrackManager.onSeekFinished(positionMs)
        val playerBookId = TtsPlayerManager.currentPlayingBookId
        val playerChapterId = TtsPlayerManager.currentPlayingChapterId
        val playState = TtsPlayerManager.playState
        val playbackInfo = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        if (playerBookId != null && playerChapterId != null) {
            val safePosition = positionMs.coerceAtLeast(0)
            TtsPlaybackLiveDataStore.syncProgress(
                chapterId = playerChapterId,
                currentPositionMs = safePosition,
                durationMs = playbackInfo.durationMs.coerceAtLeast(0)
            )
            ILog.i(
                "TtsProvider",
                "[TTS_ENGINE] onTtsSeekFinished sync latest seek progress, bookId=$playerBookId, chapterId=$playerChapterId, positionMs=$positionMs, durationMs=${playbackInfo.durationMs}"
            )
        }
        // 暂停状态下 seek 完成后缓存位置，供后续恢复播放时使用
        if (playState == TtsPlayState.PAUSED && playerBookId != null && playerChapterId != null) {
            pendingSeekResumeState = PendingSeekResumeState(
                bookId = playerBookId,
                chapterId = playerChapterId,
                positionMs = positionMs.coerceAtLeast(0)
            )
            ILog.i(
                "TtsProvider",
                "[TTS_ENGINE] onTtsSeekFinished cache pending resume seek, bookId=$playerBookId, chapterId=$playerChapterId, positionMs=$positionMs"
            )
        }
        // The record stores the seek position and the current playing flag, not the player's
        // possibly stale position.
        saveCurrentPlaybackRecord(reason = "seek_finished", writeBookPosition = true, forceIsPlaying = playState == TtsPlayState.PLAYING, overrideCurrentPositionMs = positionMs.coerceAtLeast(0))
    }

    /**
     * Saves a non-playing record, then pauses. The save reads the player's position before pause()
     * runs, and the external resume override is dropped because the user paused.
     */
    override fun pauseTtsPlay() {
        val playerBookId = TtsPlayerManager.currentPlayingBookId
        val playerChapterId = TtsPlayerManager.currentPlayingChapterId
        val livePositionMs = playbackInfoLiveData.value ?: TtsPlaybackInfo()
        val resolvedPausePositionMs = maxOf(
            TtsPlayerManager.currentPositionMs.coerceAtLeast(0),
            livePositionMs.currentPositionMs.coerceAtLeast(0)
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PAUSE_TRACE] pauseTtsPlay, bookId=$playerBookId, chapterId=$playerChapterId, " +
                "playerPositionMs=${TtsPlayerManager.currentPositionMs}, livePositionMs=${livePositionMs.currentPositionMs}, " +
                "resolvedPausePositionMs=$resolvedPausePositionMs, pendingSeekResumeState=$pendingSeekResumeState"
        )
        clearPendingExternalResumeOverride("pause_api")
        saveCurrentPlaybackRecord(reason = "pause_api", writeBookPosition = true, forceIsPlaying = false)
        TtsPlayerManager.pause()
    }

    /**
     * Start position 0 lets playTtsChapter resume a paused player on the same chapter instead of
     * restarting it.
     */
    override fun playTtsChapter(bookId: Int, chapterId: Int): Boolean {
        return playTtsChapter(bookId, chapterId, startPositionMs = 0)
    }

    /**
     * Works out the start position first, so a request of 0 can use the reader session or the
     * saved record before falling back to the beginning.
     */
    override fun playTtsChapterWithResolvedPosition(bookId: Int, chapterId: Int, requestedStartPositionMs: Int): Boolean {
        val finalStartPositionMs = resolveFinalStartPositionMsForLocalPlay(
            bookId = bookId,
            chapterId = chapterId,
            requestedStartPositionMs = requestedStartPositionMs
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ⑧playTtsChapterWithResolvedPosition → bookId=$bookId, chapterId=$chapterId, requestedStartPositionMs=$requestedStartPositionMs, finalStartPositionMs=$finalStartPositionMs"
        )
        return playTtsChapter(bookId, chapterId, finalStartPositionMs)
    }

    /**
     * Prepares a later playback from a deep link: it points the reader session at the position and
     * writes a paused restore record. Invalid ids or a blank position do nothing.
     */
    override fun prepareReadPositionForPlayback(bookId: Int, chapterId: Int, readPosition: String) {
        if (bookId <= 0 || chapterId <= 0 || readPosition.isBlank()) {
            return
        }
        ensurePlaybackRecordInitialized()
        TtsChapterFeeManager.onBookChanged(bookId)
        val engine = ensureReaderEngineSession(
            bookId = bookId,
            chapterId = chapterId,
            chapterTitle = null,
            source = "deeplink_prepare",
            readPosition = readPosition
        )
        seedReaderEntryRestoreRecord(
            bookId = bookId,
            chapterId = chapterId,
            chapterTitle = null,
            source = "deeplink_prepare",
            readPosition = readPosition,
            readerEngine = engine,
            startPositionMs = 0
        )
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] prepareReadPositionForPlayback, bookId=$bookId, chapterId=$chapterId, readPosition=$readPosition, engineReady=${engine != null}"
        )
        val sessionState = engine?.getCurrentTtsSessionState()
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] prepareReadPositionForPlayback sessionState, bookId=${sessionState?.bookId}, chapterId=${sessionState?.chapterId}, readPosition=${sessionState?.readPosition}"
        )
    }

    override fun removeTtsPlayListener(listener: TtsPlayListener) {
        TtsPlayerManager.removeListener(listener)
    }

    // ==================== 播放相关实现 ====================

    override fun requestPlayChapter(bookId: Int, chapterId: Int, startPositionMs: Int): Boolean {
        // Order of checks: direct resume when paused on the same target, clearing of pending
        // resume state, id validation, trial replay and trial block, network check when no local
        // audio exists, switching mark, stop event, interrupt, snapshot, engine session and start
        // position. Then it plays the local file, or queues a download and returns true before
        // anything is played.
        ILog.i(
            "TtsProvider",
            "[TTS_PAUSE_TRACE] requestPlayChapter invoked, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs, caller=${resolvePlayRequestCaller()}"
        )
        // A negative start position skips the direct resume, so the chapter restarts.
        if (startPositionMs >= 0) {
            val resumeHandled = maybeResumeCurrentPausedPlayback(
                source = "request_play_chapter",
                targetBookId = bookId,
                targetChapterId = chapterId,
                requestedStartPositionMs = startPositionMs
            )
            if (resumeHandled != null) {
                return resumeHandled
            }
        }
        clearPendingSeekResumeState("request_play_chapter")
        clearPendingExternalResumeOverride("request_play_chapter")
        ILog.i(
            "TtsProvider",
            "[TTS_PROGRESS] ⑨requestPlayChapter → bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs, hasLocalFile=${hasTtsChapter(bookId, chapterId)}"
        )
        if (bookId <= 0 || chapterId <= 0) {
            ILog.e("TtsProvider", "requestPlayChapter aborted, invalid params, bookId=$bookId, chapterId=$chapterId")
            return false
        }
        maybeClearTrialEndedForReplay(bookId, chapterId, "request_play_chapter")
        val isTrialBlocked = handleTrialBlockedPlaybackRequest(bookId, chapterId, "request_play_chapter")
        ILog.i(
            "TtsTrialFlow",
            "[TTS_TRIAL_END] requestPlayChapter trial check, bookId=$bookId, chapterId=$chapterId, trialBlocked=$isTrialBlocked, lastTrialChapterId=${TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)}, peekState=${TtsTrialPlaybackGuard.peekState()}, isVip=${IVipProvider.instOrNull()?.isVip == true}"
        )
        if (isTrialBlocked) {
            return false
        }
        val hasLocalResource = hasTtsChapter(bookId, chapterId)
        // Only needed when the audio is not on disk; local playback works offline.
        if (!hasLocalResource && !ensureNetworkAvailableForPlayback("request_play", bookId, chapterId)) {
            return false
        }
        // Must run before the snapshot update below, since it compares against the chapter the
        // snapshot held before this request.
        val shouldWaitForPrepare = markChapterSwitchingIfNeeded(bookId, chapterId)
        stopTrackedChapterPlayIfNeeded(
            targetBookId = bookId,
            targetChapterId = chapterId,
            reason = "play_request"
        )
        interruptCurrentPlaybackForPlayRequest(bookId, chapterId)
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = chapterId
        )
        val engine = IReaderTtsEngine.insOrNull()
        if (engine != null) {
            engine.ensureTtsSession(
                IReaderTtsEngine.TtsSessionRequest(
                    bookId = bookId,
                    chapterId = chapterId,
                    chapterTitle = TtsPlaybackSnapshotStore.get().chapterTitle?.takeIf { it.isNotBlank() },
                    source = "play_request",
                    readPosition = resolvePreferredReadPositionForChapter(bookId, chapterId)
                )
            )
        }
        ILog.i(
            "TtsProvider",
            "[TTS_ENGINE] requestPlayChapter prepared engine session placeholder, bookId=$bookId, chapterId=$chapterId"
        )
        val finalStartPositionMs = resolveStartPositionMsForRequestPlay(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = startPositionMs,
            readerTtsEngine = engine
        )
        if (hasTtsChapter(bookId, chapterId)) {
            val played = playResolvedLocalChapter(
                bookId = bookId,
                chapterId = chapterId,
                resolvedStartPositionMs = finalStartPositionMs,
                source = "request_play_local"
            )
            // A failed local play after a chapter switch clears the switching mark, so the UI does
            // not wait for a chapter that will not start.
            if (!played && shouldWaitForPrepare) {
                clearChapterSwitchingAfterFailedSwitch("request_play_local_failed")
            }
            return played
        }
        ILog.i("TtsProvider", "[TTS_DOWNLOAD] requestPlayChapter enqueue download, bookId=$bookId, chapterId=$chapterId")
        // 没有本地音频时先下载章节，下载完成后再继续原来的播放请求
        enqueueTtsChapterDownload(
            bookId = bookId,
            chapterId = chapterId,
            resultListener = TtsRequestPlayChapterListener(bookId, chapterId, shouldWaitForPrepare, finalStartPositionMs)
        )
        // True here means the download was queued; success or failure is reported later through
        // TtsRequestPlayChapterListener.
        return true
    }

    /**
     * Resets only the live progress of the snapshot's chapter to 0; the player and the saved
     * record are untouched.
     */
    override fun resetPlaybackProgress() {
        val snapshot = TtsPlaybackSnapshotStore.get()
        TtsPlaybackLiveDataStore.syncProgress(
            chapterId = snapshot.chapterId,
            currentPositionMs = 0,
            durationMs = 0
        )
    }

    /**
     * Order of decisions: with no player target, resume as is; with a pending seek for this
     * chapter, resume and consume it; when paused with no external override for this chapter,
     * resume; otherwise compute the latest target and resume or restart depending on
     * shouldRestartOnResume. For example, paused on chapter 4 after the reader moved to another
     * position in chapter 4 follows the target path.
     */
    override fun resumeTtsPlay(): Boolean {
        val currentBookId = TtsPlayerManager.currentPlayingBookId
        val currentChapterId = TtsPlayerManager.currentPlayingChapterId
        if (currentBookId == null || currentChapterId == null) {
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay fallback resume, current book/chapter missing")
            return TtsPlayerManager.resume()
        }
        val pendingSeekResumeState = pendingSeekResumeState
        if (TtsPlayerManager.playState == TtsPlayState.PAUSED
            && pendingSeekResumeState != null
            && pendingSeekResumeState.bookId == currentBookId
            && pendingSeekResumeState.chapterId == currentChapterId
        ) {
            val targetPositionMs = pendingSeekResumeState.positionMs
            val currentPositionMs = TtsPlayerManager.currentPositionMs
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay direct resume by pending seek, "
                    + "bookId=" + currentBookId
                    + ", chapterId=" + currentChapterId
                    + ", positionMs=" + targetPositionMs
                    + ", currentPlayerPositionMs=" + currentPositionMs)
            // The pending seek is cleared before resuming, so it applies to exactly one resume.
            this.pendingSeekResumeState = null
            clearPendingExternalResumeOverride("resume_pending_seek")
            return TtsPlayerManager.resume()
        }
        val pendingExternalResumeOverride = pendingExternalResumeOverride
        if (TtsPlayerManager.playState == TtsPlayState.PAUSED
            && (pendingExternalResumeOverride == null
                || pendingExternalResumeOverride.bookId != currentBookId
                || pendingExternalResumeOverride.chapterId != currentChapterId)
        ) {
            val currentPositionMs = TtsPlayerManager.currentPositionMs
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay direct resume by paused state, "
                    + "bookId=" + currentBookId
                    + ", chapterId=" + currentChapterId
                    + ", currentPlayerPositionMs=" + currentPositionMs)
            clearPendingExternalResumeOverride("resume_paused_direct")
            return TtsPlayerManager.resume()
        }
        val currentPositionMs = TtsPlayerManager.currentPositionMs
        val livePlayState = playbackInfoLiveData.value?.playState
        val livePositionMs = playbackInfoLiveData.value?.currentPositionMs
        val pendingSeekResumeStateForLog = this.pendingSeekResumeState
        ILog.i("TtsProvider",
            "[TTS_PAUSE_TRACE] resumeTtsPlay evaluate, "
                + "bookId=" + currentBookId
                + ", chapterId=" + currentChapterId
                + ", currentPlayerPositionMs=" + currentPositionMs
                + ", livePlayState=" + livePlayState
                + ", livePositionMs=" + livePositionMs
                + ", pendingSeekResumeState=" + pendingSeekResumeStateForLog)
        // Reaching this point means the player is not paused, or the reader moved while it was
        // paused.
        val target = resolveLatestResumeTarget(
            bookId = currentBookId,
            fallbackChapterId = currentChapterId,
        )
        if (target == null) {
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay fallback resume, resume target missing, "
                    + "bookId=" + currentBookId
                    + ", chapterId=" + currentChapterId)
            return TtsPlayerManager.resume()
        }
        if (!shouldRestartOnResume(currentBookId, currentChapterId, target)) {
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] resumeTtsPlay direct resume, "
                    + "bookId=" + currentBookId + ", chapterId=" + currentChapterId)
            clearPendingExternalResumeOverride("resume_direct")
            return TtsPlayerManager.resume()
        }
        clearPendingExternalResumeOverride("resume_restart")
        return restartTtsPlayback(target)
    }

    /**
     * Clears the cached fee entry first, so a failed request leaves no stale entry, and caches the
     * new info only on success. Coroutine cancellation is rethrown so callers are cancelled
     * properly. Other exceptions and a null response return null.
     */
    override suspend fun retryRequestTtsChapterFeeInfo(
        bookId: Int,
        chapterId: Int,
        isShortBook: Boolean,
    ): TtsChapterFeeInfo? {
        if (bookId <= 0 || chapterId <= 0) {
            ILog.e("TtsProvider",
                "retryRequestTtsChapterFeeInfo aborted, invalid params, bookId=" + bookId + ", chapterId=" + chapterId)
            return null
        }

        TtsChapterFeeManager.clearChapterFee(bookId, chapterId)

        try {
            val feeInfo = TtsPlayerChapterFeeRepo.requestChapterFeeInfo(bookId, chapterId, isShortBook)
            if (feeInfo == null) {
                ILog.e("TtsProvider",
                    "retryRequestTtsChapterFeeInfo failed, request result is null, bookId=" + bookId + ", chapterId=" + chapterId)
                return null
            }

            TtsChapterFeeManager.cacheChapterFee(bookId, chapterId, feeInfo)

            ILog.i("TtsProvider", "retryRequestTtsChapterFeeInfo success, bookId=" + bookId + ", chapterId=" + chapterId + ", isShortBook=" + isShortBook + ", source=" + feeInfo.sourceTag)
            return feeInfo
        } catch (error: CancellationException) {
            ILog.i("TtsProvider",
                "retryRequestTtsChapterFeeInfo cancelled, bookId=" + bookId + ", chapterId=" + chapterId)
            throw error
        } catch (error: Exception) {
            ILog.e("TtsProvider", "retryRequestTtsChapterFeeInfo error, bookId=" + bookId + ", chapterId=" + chapterId, error)
            return null
        }
    }

    /**
     * Maps a read position to a start position for the cached chapter. It tries the reader
     * session's position first, when the session is on this chapter. It then tries the saved
     * record's position, but only when the saved record is for this chapter. It returns null when
     * the text map is not cached, no engine exists, or nothing maps.
     */
    override fun resolveStartPositionMsFromSavedRecord(bookId: Int, chapterId: Int): Int? {
        val textAudioMap = getCachedTtsChapterContent(bookId, chapterId)?.txtMap.orEmpty()
        if (textAudioMap.isEmpty()) {
            ILog.i("TtsProvider",
                "[TTS_PROGRESS] \u2463deferredResolve SKIPPED \u2192 txtMap still empty, bookId=" + bookId
                    + ", chapterId=" + chapterId)
            return null
        }
        val ttsEngine = IReaderTtsEngine.insOrNull() ?: return null
        val session = ttsEngine.getCurrentTtsSessionState()
        if (session != null
            && session.bookId == bookId
            && session.chapterId == chapterId
        ) {
            session.readPosition?.trim()?.takeIf { it.isNotEmpty() }?.let { readPosition ->
                val startPositionMs = ttsEngine.resolveTtsStartPosition(
                    IReaderTtsEngine.ResolveTtsStartPositionRequest(
                        bookId = bookId,
                        chapterId = chapterId,
                        readPosition = readPosition,
                        txtMap = textAudioMap,
                    )
                )
                ILog.i("TtsProvider",
                    "[TTS_PROGRESS] \u2463deferredResolve session "
                        + (if (startPositionMs == null) "MISS" else "HIT=$startPositionMs")
                        + ", bookId=" + bookId + ", chapterId=" + chapterId + ", readPosition=" + readPosition)
                if (startPositionMs != null) {
                    return startPositionMs
                }
            }
        }
        val savedPlaybackInfo = getSavedPlaybackInfo(bookId)
        if (savedPlaybackInfo == null
            || savedPlaybackInfo.chapterId != chapterId
        ) {
            return null
        }
        return savedPlaybackInfo.readPosition?.trim()?.takeIf { it.isNotEmpty() }?.let { readPosition ->
            ttsEngine.resolveTtsStartPosition(
                IReaderTtsEngine.ResolveTtsStartPositionRequest(
                    bookId = bookId,
                    chapterId = chapterId,
                    readPosition = readPosition,
                    txtMap = textAudioMap,
                )
            ).also { startPositionMs ->
                ILog.i("TtsProvider",
                    "[TTS_PROGRESS] \u2463deferredResolve "
                        + (if (startPositionMs == null) "MISS" else "HIT=$startPositionMs")
                        + ", bookId=" + bookId + ", chapterId=" + chapterId + ", readPosition=" + readPosition)
            }
        }
    }

    /**
     * Called when the player screen exits. When the snapshot has no target, or points at what the
     * player holds, a normal save runs. When the snapshot points elsewhere, for example after a
     * trial end moved it to the next chapter, the live data is set to that chapter, paused at 0,
     * and a matching non-playing record is saved, so reopening starts there.
     */
    override fun savePlaybackProgress(reason: String) {
        val snapshot = TtsPlaybackSnapshotStore.get()
        val currentPlayingBookId = TtsPlayerManager.currentPlayingBookId
        val currentPlayingChapterId = TtsPlayerManager.currentPlayingChapterId
        if (snapshot.bookId <= 0
            || snapshot.chapterId <= 0
            || (currentPlayingBookId != null
                && snapshot.bookId == currentPlayingBookId
                && currentPlayingChapterId != null
                && snapshot.chapterId == currentPlayingChapterId)) {
            saveCurrentPlaybackRecord(reason = reason.takeIf(String::isNotBlank)?.let { "player_exit_$it" } ?: "player_exit", writeBookPosition = true)
            return
        }
        TtsPlaybackLiveDataStore.syncSnapshot(snapshot)
        TtsPlaybackLiveDataStore.syncProgress(
            chapterId = snapshot.chapterId,
            currentPositionMs = 0,
            durationMs = 0,
        )
        TtsPlaybackLiveDataStore.syncPlayState(
            state = TtsPlayState.PAUSED,
            chapterId = snapshot.chapterId,
        )
        TtsPlaybackRecordManager.save(
            record = TtsPlaybackRecord(
                bookId = snapshot.bookId,
                chapterId = snapshot.chapterId,
                currentPositionMs = 0,
                readPosition = "",
                chapterTitle = snapshot.chapterTitle,
                bookName = snapshot.bookName,
                coverUrl = snapshot.coverUrl,
                source = snapshot.source,
                updatedAt = System.currentTimeMillis(),
                isPlaying = false,
                isShortBook = snapshot.isShortBook == true,
            ),
            reason = "player_exit_override_$reason",
        )
    }

    /**
     * Initialization first, so the foreground manager is registered before the intent is queued.
     */
    override fun scheduleForegroundOpenTtsPlayer(intent: TtsPlayerIntent) {
        ensureInitialized()
        TtsForegroundOpenPlayerManager.schedule(intent)
    }

    override fun seekTo(positionMs: Int): Boolean {
        return TtsPlayerManager.seekTo(positionMs)
    }

    override fun setAutoPlayNextChapterEnabled(enabled: Boolean) {
        autoPlayNextEnabled = enabled
        ILog.i("TtsProvider",
            "setAutoPlayNextChapterEnabled, enabled=" + enabled)
    }

    override fun setTtsPlaybackSpeed(speed: Float): Boolean {
        return TtsPlayerManager.setPlaybackSpeed(speed)
    }

    /**
     * Queues the dialog through the manager rather than showing it now; the manager decides when
     * it appears.
     */
    override fun showTrialEndedPremiumDialog() {
        ensureInitialized()
        TtsTrialEndPremiumDialogManager.requestShow()
    }

    override fun showTtsCashier(intent: TtsCashierIntent): Boolean {
        ensureInitialized()
        return TtsCashierManager.show(intent)
    }

    /**
     * Clears pending state, the saved record, the snapshot and the reader session before stopping,
     * so nothing remains to resume this playback from.
     */
    override fun stopTtsPlay() {
        clearPendingSeekResumeState("stop_api")
        clearPendingExternalResumeOverride("stop_api")
        TtsPlaybackRecordManager.clear(reason = "stop_api")
        TtsPlaybackSnapshotStore.clear()
        IReaderTtsEngine.insOrNull()?.releaseTtsSession(reason = "stop_api")
        TtsPlayerManager.stop()
    }

    override fun syncPlaybackSnapshot(
        bookId: Int,
        chapterId: Int,
        bookName: String?,
        chapterTitle: String?,
        authorName: String?,
        coverUrl: String?,
        source: String,
        chapterCount: Int,
        isShortBook: Boolean?,
        syncService: Boolean,
    ) {
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = chapterId,
            bookName = bookName,
            chapterTitle = chapterTitle,
            authorName = authorName,
            coverUrl = coverUrl,
            source = source,
            chapterCount = chapterCount,
            isShortBook = isShortBook,
        )
        ILog.i("TtsProvider",
            "[TTS_PROGRESS] syncPlaybackSnapshot, bookId=" + bookId + ", chapterId=" + chapterId + ", coverUrl=" + coverUrl
                + ", bookName=" + bookName)
        // The service is asked to sync only when requested and an application context exists.
        if (syncService) {
            AppContext.context?.let { TtsPlaybackService.sync(it) }
        }
    }

    /**
     * Takes a read position reported by the reader for a chapter. An unchanged live position is
     * skipped. While the same chapter is paused, an external resume override is stored so the next
     * resume can restart there. The position is then pushed to the engine session and live data,
     * and the record and shelf are updated on the serial queue.
     */
    override fun updatePlaybackReadPosition(bookId: Int, chapterId: Int, readPosition: String) {
        if (bookId <= 0 || chapterId <= 0 || readPosition.isBlank()) {
            ILog.i("TtsProvider",
                "[TTS_ENGINE] updatePlaybackReadPosition skipped, invalid params, bookId=" + bookId + ", chapterId=" + chapterId + ", readPositionBlank=" + readPosition.isBlank())
            return
        }

        val currentPlaybackInfo = playbackInfoLiveData.value
        if (currentPlaybackInfo != null
            && currentPlaybackInfo.bookId == bookId
            && currentPlaybackInfo.chapterId == chapterId
            && currentPlaybackInfo.readPosition == readPosition
        ) {
            // Even when the position did not change, reader progress on this chapter makes a
            // stored seek position outdated.
            clearPendingSeekResumeStateIfMatched("reader_progress_same", bookId, chapterId)
            ILog.i("TtsProvider",
                "[TTS_ENGINE] updatePlaybackReadPosition skipped, same live readPosition, bookId=" + bookId
                    + ", chapterId=" + chapterId + ", readPosition=" + readPosition)
            return
        }

        clearPendingSeekResumeStateIfMatched("reader_progress_update", bookId, chapterId)
        val currentPlayingBookId = TtsPlayerManager.currentPlayingBookId
        val currentPlayingChapterId = TtsPlayerManager.currentPlayingChapterId
        if (TtsPlayerManager.playState == TtsPlayState.PAUSED
            && currentPlayingBookId != null
            && currentPlayingBookId == bookId
            && currentPlayingChapterId != null
            && currentPlayingChapterId == chapterId
        ) {
            pendingExternalResumeOverride = PendingExternalResumeOverride(
                bookId = bookId,
                chapterId = chapterId,
                readPosition = readPosition,
            )
            ILog.i("TtsProvider",
                "[TTS_PAUSE_TRACE] updatePlaybackReadPosition cache external resume override, "
                    + "bookId=" + bookId + ", chapterId=" + chapterId)
        }
        IReaderTtsEngine.insOrNull()?.updateSessionReadPosition(
            bookId = bookId,
            chapterId = chapterId,
            readPosition = readPosition,
        )
        val changedAtMs = System.currentTimeMillis()
        TtsPlaybackLiveDataStore.syncResolvedReadPosition(
            bookId = bookId,
            chapterId = chapterId,
            readPosition = readPosition,
            updatedAt = changedAtMs,
        )
        recordScope.launch {
            updatePlaybackReadPositionTask(
                bookId = bookId,
                chapterId = chapterId,
                readPosition = readPosition,
            )
        }
    }

    override fun clearCachedTtsChapterFeeInfo(bookId: Int, chapterId: Int) {
        TtsChapterFeeManager.clearChapterFee(bookId, chapterId)
    }

    override suspend fun downloadTtsChapter(
        bookId: Int,
        chapterId: Int,
        progress: ((current: Long, total: Long) -> Unit)?,
        listener: TtsDownloadListener?,
        processListener: TtsProcessListener?,
        resultListener: TtsResultListener?,
    ): File? {
        val subscription = subscribeConfigDownloadSession(
            bookId = bookId,
            chapterId = chapterId,
            progress = progress,
            listener = listener,
            processListener = processListener,
            resultListener = resultListener,
        )
        return try {
            subscription.session.resultDeferred.await()
        } finally {
            subscription.disposable.dispose()
        }
    }

    /**
     * Starts a chapter from local audio. Unlike requestPlayChapter, the trial block is checked
     * before the direct-resume check, so a blocked chapter never resumes. It then clears pending
     * seek, stop and completion tracking, updates the fee context, snapshot and engine session,
     * and plays. Only when play starts does it clear the replayed trial marker, sync the service
     * and preload the next chapter.
     */
    override fun playTtsChapter(
        bookId: Int,
        chapterId: Int,
        startPositionMs: Int,
    ): Boolean {
        ILog.i(
            "TtsProvider",
            "[TTS_PAUSE_TRACE] playTtsChapter invoked, bookId=$bookId, chapterId=$chapterId, startPositionMs=$startPositionMs, caller=${resolvePlayRequestCaller()}",
        )
        maybeClearTrialEndedForReplay(
            bookId = bookId,
            chapterId = chapterId,
            source = "play_tts_chapter",
        )
        val trialBlocked = handleTrialBlockedPlaybackRequest(
            bookId = bookId,
            chapterId = chapterId,
            source = "play_tts_chapter",
        )
        if (trialBlocked) {
            return false
        }
        if (startPositionMs >= 0) {
            val resumeResult = maybeResumeCurrentPausedPlayback(
                source = "play_tts_chapter",
                targetBookId = bookId,
                targetChapterId = chapterId,
                requestedStartPositionMs = startPositionMs,
            )
            if (resumeResult != null) {
                return resumeResult
            }
        }
        clearPendingSeekResumeState(reason = "play_tts_chapter")
        stopTrackedChapterPlayIfNeeded(
            targetBookId = bookId,
            targetChapterId = chapterId,
            reason = "play_request",
        )
        resetChapterPlayCompleteState(
            bookId = bookId,
            chapterId = chapterId,
            reason = "play_request",
        )
        TtsChapterFeeManager.onBookChanged(bookId)
        TtsPlaybackSnapshotStore.update(
            bookId = bookId,
            chapterId = chapterId,
        )
        ensureReaderEngineSession(
            bookId = bookId,
            chapterId = chapterId,
            chapterTitle = TtsPlaybackSnapshotStore.get().chapterTitle,
            source = "play_start",
            readPosition = resolvePreferredReadPositionForChapter(
                bookId = bookId,
                chapterId = chapterId,
            ),
        )
        val started = TtsPlayerManager.play(
            bookId = bookId,
            chapterId = chapterId,
            startPositionMs = startPositionMs,
        )
        if (started) {
            val lastTrialChapterId = TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)
            // For example, with last trial chapter 5, starting chapter 3 clears the marker for
            // chapter 5; starting 6 leaves it.
            if (lastTrialChapterId > 0 && chapterId <= lastTrialChapterId) {
                TtsTrialPlaybackGuard.clearReplayedTrialChapter(lastTrialChapterId)
            }
            AppContext.context?.let { context ->
                TtsPlaybackService.sync(context)
            }
            downloadScope.launch { preloadNextTtsChapter(bookId = bookId, chapterId = chapterId, nextChapterId = chapterId + 1) }
        }
        return started
    }

    /**
     * Writes a read position that the reader reported into the saved record of that chapter and
     * the shelf.
     */
    private suspend fun updatePlaybackReadPositionTask(bookId: Int, chapterId: Int, readPosition: String) {
        // Updates the stored record only when it is for this book and chapter, so a reader
        // position from another chapter never overwrites the playback position.
        val record = TtsPlaybackRecordManager.getRecord()
            ?.takeIf { it.bookId == bookId && it.chapterId == chapterId } ?: return
        val updated = record.copy(readPosition = readPosition, updatedAt = System.currentTimeMillis())
        TtsPlaybackRecordManager.save(updated, "update_read_position")
        syncBookShelfReadPosition(updated, "update_read_position")
    }

    /**
     * Before a record is written, makes sure the reader engine holds a session for the playing
     * chapter, so its read position can be resolved.
     */
    private suspend fun awaitResolveSessionEnsureIfNeeded(allowWait: Boolean, reason: String) {
        // Nothing to prepare when the live data is empty or has no valid target; the engine is
        // touched only on the main thread.
        val info = playbackInfoLiveData.value ?: return
        if (!allowWait || info.bookId <= 0 || info.chapterId <= 0) return
        withContext(Dispatchers.Main) {
            ensureReaderEngineSession(info.bookId, info.chapterId, info.chapterTitle, "record_$reason", info.readPosition)
        }
    }

    private class TtsContextState

    private class LastPlayedChapterState

    private class LastExitedBooklistState

    private class TrialEndedSnapshot

    /**
     * State of one shared download: its subscribers, the result waiters await, and what has been
     * replayed so far. Mutable fields change only under configDownloadSessionLock, and
     * resultDeferred completes once.
     */
    internal class ConfigDownloadSession {
        val subscribers: LinkedHashMap<String, ConfigDownloadSubscriber> = LinkedHashMap()
        val resultDeferred: CompletableDeferred<File?> = CompletableDeferred()

        /**
         * True only between the start of the audio download and completion. replaySessionState
         * uses it to send already-downloading notices.
         */
        var isDownloading: Boolean = false
        var job: Job? = null
        var downloadUrl: String? = null
        var content: TtsChapterContent? = null
    }

    /**
     * One caller's callbacks. Any of them may be null, and notify methods skip the null ones.
     */
    internal class ConfigDownloadSubscriber(
        val subscriberId: String,
        val progress: ((current: Long, total: Long) -> Unit)?,
        val downloadListener: TtsDownloadListener?,
        val processListener: TtsProcessListener?,
        val resultListener: TtsResultListener?,
    )

    /**
     * Where resumeTtsPlay should continue. source is one of "shelf_only", "saved_tts_only",
     * "shelf_latest", "saved_tts_latest" or "fallback_current".
     */
    private data class ResumePlaybackTarget(
        val bookId: Int,
        val chapterId: Int,
        val chapterTitle: String?,
        val preferredReadPosition: String?,
        val fallbackPositionMs: Int,
        val source: String,
    )
}
