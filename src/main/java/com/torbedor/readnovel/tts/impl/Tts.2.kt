package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.readnovel.sdk.ext.NetworkUtil
import com.torbedor.readnovel.sdk.ext.isNetworkAvailable
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard
import com.torbedor.readnovel.wallet.api.IVipProvider

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ForegroundMonitor
import app.runtime.ToastUtils

object Tts : ITts {

    private const val TAG = "TtsProvider"

    private var chapterPlayCompleteState: ChapterPlayCompleteState? = null

    private var pendingExternalResumeOverride: PendingExternalResumeOverride? = null

    @Volatile
    private var pendingSeekResumeState: PendingSeekResumeState? = null

    @Volatile
    private var playbackRecordInitialized = false

    private val configDownloadSessionLock = Any()

    private val configDownloadSessionMap = ConcurrentHashMap<String, ConfigDownloadSession>()

    private val chapterPlayCompleteLock = Any()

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
        val livePlaybackInfo = playbackInfoLiveData.value?.takeIf { it.bookId == bookId }
        val snapshot = TtsPlaybackSnapshotStore.get()
        val recordPlaybackInfo = TtsPlaybackRecordManager.getSavedPlaybackInfo(bookId)
        val bookItem: IBookItem? = IBookShelf.insOrNull()?.getBookItem(bookId)
        // Each field takes the first non-blank value in a fixed order: explicit argument, live
        // info, snapshot, saved record, shelf item. Snapshot values count only when the snapshot
        // is for this same bookId.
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
        // Author and chapter count come only from live info and the snapshot. The record and shelf
        // fallbacks are not used for them.
        val authorName = livePlaybackInfo?.authorName?.takeIf { it.isNotBlank() }
            ?: snapshot.authorName?.takeIf { snapshot.bookId == bookId && it.isNotBlank() }
        val chapterCount = livePlaybackInfo?.chapterCount?.takeIf { it > 0 }
            ?: snapshot.chapterCount.takeIf { snapshot.bookId == bookId && it > 0 }
        // Short-book status is sticky: one source saying so is enough. The fee cache is checked
        // for both the current chapter and chapterId + 1, so either chapter's entry can set it.
        val isShortBook = passedIsShortBook == true
            || livePlaybackInfo?.takeIf { it.bookId == bookId }?.isShortBook == true
            || (snapshot.bookId == bookId && snapshot.isShortBook == true)
            || TtsChapterFeeManager.getChapterFee(bookId, chapterId)?.isShortBook == true
            || TtsChapterFeeManager.getChapterFee(bookId, chapterId + 1)?.isShortBook == true
            || bookItem?.isShortBook == true
        // Null is returned only when nothing at all can be shown. A missing chapterCount is stored
        // as 0.
        if (bookName.isNullOrBlank() && coverUrl.isNullOrBlank() && authorName.isNullOrBlank() && !isShortBook && (chapterCount ?: 0) <= 0) {
            // 这里只有在既没有 bookName，也没有 cover/author/chapterCount 等可展示字段时才返回空。
            ILog.i(TAG, "[TTS_ENGINE] buildTtsPlayerEntryDetailData skipped, bookId=$bookId, chapterId=$chapterId")
            return null
        }
        return BookDetailData(
            bookId = bookId,
            bookName = bookName,
            coverUrl = coverUrl,
            authorName = authorName,
            chapterCount = chapterCount ?: 0,
            isShortBook = isShortBook
        ).also {
            ILog.i(TAG, "[TTS_ENGINE] buildTtsPlayerEntryDetailData success, bookId=$bookId, chapterId=$chapterId, isShortBook=${it.isShortBook}, chapterCount=${it.chapterCount}")
        }
    }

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
        val isVip = IVipProvider.instOrNull()?.isVip() == true
        val lastTrialChapterId = TtsTrialPlaybackGuard.getLastTrialChapterId(bookId)
        // A non-VIP listener inside the trial range can always move on, and no fee lookup is made.
        // A lastTrialChapterId of zero or less means there is no trial range. VIP users always go
        // through the fee check below.
        if (!isVip && lastTrialChapterId > 0 && nextChapterId <= lastTrialChapterId) {
            ILog.i(TAG, "canConsumeNextChapterForTts allow by trial boundary, scene=$scene, bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, lastTrialChapterId=$lastTrialChapterId")
            return true
        }
        // If the next chapter's fee info cannot be resolved, the chapter is blocked rather than
        // allowed.
        val nextFeeInfo = resolveNextChapterFeeInfo(bookId, currentChapterId, nextChapterId, scene) ?: return false
        // 业务规则：仅“需要付费 && 当前 VIP 不可读”才禁止消费；其余非 VIP 章节一律允许。
        val canConsume = !nextFeeInfo.needPay || nextFeeInfo.vipReadable
        ILog.i(TAG, "canConsumeNextChapterForTts result, scene=$scene, bookId=$bookId, currentChapterId=$currentChapterId, nextChapterId=$nextChapterId, needPay=${nextFeeInfo.needPay}, vipReadable=${nextFeeInfo.vipReadable}, isCanBuy=${nextFeeInfo.isCanBuy}, isShortBook=${nextFeeInfo.isShortBook}, source=${nextFeeInfo.sourceTag}, result=$canConsume")
        return canConsume
    }

    private fun cancelConfigDownloadSession(sessionKey: String) {
        // The session is removed under the lock, so only one caller gets it back and goes on to
        // cancel it. Waiters on its deferred then receive null.
        val session = synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.remove(sessionKey)
        } ?: return
        session.job?.cancel()
        completeConfigDownloadSession(sessionKey, session, null)
    }

    private fun clearChapterPlayCompleteState(chapterId: Int?, reason: String?) {
        synchronized(chapterPlayCompleteLock) {
            val currentState = chapterPlayCompleteState ?: return
            // A null or non-positive chapterId clears any state. A positive id clears only state
            // for that same chapter. The log is written only when something was cleared.
            if (chapterId != null && chapterId > 0 && currentState.chapterId != chapterId) {
                return
            }
            chapterPlayCompleteState = null
        }
        ILog.i(TAG, "clearChapterPlayCompleteState, reason=$reason, chapterId=$chapterId")
    }

    internal fun clearChapterSwitchingAfterFailedSwitch(reason: String?) {
        TtsPlaybackSnapshotStore.clearChapterSwitching(reason)
        val playState = TtsPlayerManager.playState
        // Only an idle or error player needs the service to re-check idle state after a failed
        // switch.
        if (playState == TtsPlayState.IDLE || playState == TtsPlayState.ERROR) {
            AppContext.context?.let { context ->
                TtsPlaybackService.reevaluateIdleState(context)
            }
        }
    }

    private fun clearPendingExternalResumeOverride(reason: String?) {
        if (pendingExternalResumeOverride == null) {
            return
        }
        ILog.i(TAG, "[TTS_PAUSE_TRACE] clearPendingExternalResumeOverride, reason=$reason, state=$pendingExternalResumeOverride")
        pendingExternalResumeOverride = null
    }

    private fun clearPendingSeekResumeState(reason: String?) {
        if (pendingSeekResumeState == null) {
            return
        }
        ILog.i(TAG, "[TTS_ENGINE] clearPendingSeekResumeState, reason=$reason, state=$pendingSeekResumeState")
        pendingSeekResumeState = null
    }

    /**
     * The pending seek state is dropped only when both bookId and chapterId match it.
     */
    private fun clearPendingSeekResumeStateIfMatched(reason: String?, bookId: Int, chapterId: Int) {
        val state = pendingSeekResumeState ?: return
        if (state.bookId == bookId && state.chapterId == chapterId) {
            clearPendingSeekResumeState(reason)
        }
    }

    private fun completeConfigDownloadSession(
        sessionKey: String,
        session: ConfigDownloadSession,
        result: File?
    ): File? {
        // The session may already be gone from the map. The deferred is completed only once, so a
        // later call cannot overwrite the first result.
        synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.remove(sessionKey)
            session.isDownloading = false
        }
        if (!session.resultDeferred.isCompleted) {
            session.resultDeferred.complete(result)
        }
        return result
    }

    private fun currentPlaybackSource(): String {
        val livePlaybackInfo = playbackInfoLiveData.value
        val liveSource = livePlaybackInfo?.source
        // A non-blank live source wins. Otherwise the snapshot source is used, or an empty string.
        if (!liveSource.isNullOrBlank()) {
            return livePlaybackInfo?.source.orEmpty()
        }
        return TtsPlaybackSnapshotStore.get().source.orEmpty()
    }

    private fun ensureNetworkAvailableForPlayback(reason: String, bookId: Int, chapterId: Int): Boolean {
        val context = AppContext.context
        // Without a context the check cannot run, so playback is allowed.
        if (context == null) {
            ILog.w(TAG, "[TTS_ENGINE] ensureNetworkAvailableForPlayback context null, reason=$reason, bookId=$bookId, chapterId=$chapterId")
            return true
        }
        // If getNetType throws, the type is treated as unknown, and unknown counts as no network.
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
     * This uses double-checked locking on the Tts object with a volatile flag. The flag is set
     * last, so a thread that sees true also sees the listener registered and the state restored.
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
            playbackRecordInitialized = true
            ILog.i(TAG, "[TTS_RECORD] ensurePlaybackRecordInitialized success")
        }
    }

    private fun ensureReaderEngineSession(
        bookId: Int,
        chapterId: Int,
        chapterTitle: String?,
        source: String?,
        readPosition: String?
    ): IReaderTtsEngine? {
        val engine = IReaderTtsEngine.insOrNull() ?: return null
        // A read position made only of whitespace is treated as no position.
        val normalizedReadPosition = readPosition?.trim()?.takeIf { it.isNotEmpty() }
        val currentSessionState = engine.getCurrentTtsSessionState()
        // Reuse the current session when it is on the same chapter and no other read position is requested
        if (currentSessionState != null && currentSessionState.bookId == bookId && currentSessionState.chapterId == chapterId) {
            if (normalizedReadPosition.isNullOrBlank() || currentSessionState.readPosition == normalizedReadPosition) {
                return engine
            }
        }
        val ensured = engine.ensureTtsSession(
            IReaderTtsEngine.TtsSessionRequest(
                bookId = bookId,
                chapterId = chapterId,
                chapterTitle = chapterTitle,
                source = source,
                readPosition = normalizedReadPosition
            )
        )
        ILog.i(TAG, "[TTS_ENGINE] ensureReaderEngineSession ${if (ensured) "success" else "failed"}, bookId=$bookId, chapterId=$chapterId, source=$source, readPosition=$normalizedReadPosition")
        // A failed ensure returns null, the same as when no engine is available.
        if (!ensured) {
            return null
        }
        return engine
    }

    private fun handleAccountChanged(previousAccountName: String?, currentAccountName: String?) {
        val currentPlayState = TtsPlayerManager.playState
        // The map is read under the same lock that guards session add and remove.
        val hasActiveDownloads = synchronized(configDownloadSessionLock) {
            configDownloadSessionMap.isNotEmpty()
        }
        ILog.i(TAG, "[TTS_ENGINE] account changed, oldAccount=$previousAccountName, newAccount=$currentAccountName, playState=$currentPlayState, hasActiveDownloads=$hasActiveDownloads")
        // Nothing is stopped when the player is idle and no config download is running.
        if (currentPlayState == TtsPlayState.IDLE && !hasActiveDownloads) {
            return
        }
        stopPlaybackForAccountChanged(
            previousAccountName = previousAccountName,
            currentAccountName = currentAccountName,
            currentPlayState = currentPlayState,
            hasActiveDownloads = hasActiveDownloads
        )
    }
}
