/*
 * Handles the result of a download started by an explicit request to play one chapter. On success
 * it plays the local file from resolvedStartPositionMs, but only while the request is still
 * active. When isSameBookChapterSwitch is true, any outcome that does not start playback clears
 * the chapter-switching state. These outcomes are failure, a stale result, a failed start, and a
 * VIP requirement. The VIP case shows the cashier only when the player page is on top and visible.
 */
package com.torbedor.readnovel.tts.impl

import app.runtime.ActivityStack
import com.torbedor.app.log.api.ILog
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerActivity
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.tts.api.TtsResultListener
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import java.io.File

/**
 * isSameBookChapterSwitch decides whether every non-playing outcome must clear the switching state
 * set up by the caller.
 */
internal class TtsRequestPlayChapterListener(
    private val bookId: Int,
    private val chapterId: Int,
    private val isSameBookChapterSwitch: Boolean,
    private val resolvedStartPositionMs: Int,
) : TtsResultListener {

    override fun onFailed() {
        ILog.e(
            "TtsProvider",
            "[TTS_DOWNLOAD] requestPlayChapter download failed, bookId=$bookId, chapterId=$chapterId",
        )
        if (isSameBookChapterSwitch) {
            Tts.clearChapterSwitchingAfterFailedSwitch(reason = "request_play_download_failed")
        }
    }

    override fun onSuccess(file: File) {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] requestPlayChapter download success, bookId=$bookId, chapterId=$chapterId, path=${file.absolutePath}",
        )
        // Staleness is checked against chapterId itself, because this listener serves a direct
        // play request.
        if (!Tts.isTtsChapterRequestStillActive(bookId, chapterId)) {
            ILog.i(
                "TtsProvider",
                "[TTS_DOWNLOAD] requestPlayChapter ignore stale download success, bookId=$bookId, chapterId=$chapterId, path=${file.absolutePath}",
            )
            if (isSameBookChapterSwitch) {
                Tts.clearChapterSwitchingAfterFailedSwitch(reason = "request_play_download_stale")
            }
            return
        }
        // playResolvedLocalChapter returns whether playback actually started. A false result with
        // a same-book switch still has to clear the switching state.
        val isPlayStarted = Tts.playResolvedLocalChapter(
            bookId = bookId,
            chapterId = chapterId,
            resolvedStartPositionMs = resolvedStartPositionMs,
            source = "request_play_download_success",
        )
        if (!isPlayStarted && isSameBookChapterSwitch) {
            Tts.clearChapterSwitchingAfterFailedSwitch(reason = "request_play_download_play_failed")
        }
    }

    /**
     * The switching state is cleared before the page check, so it is reset even when the cashier
     * is skipped.
     */
    override fun onVipRequired() {
        ILog.i(
            "TtsProvider",
            "[TTS_DOWNLOAD] requestPlayChapter vip required, bookId=$bookId, chapterId=$chapterId",
        )
        if (isSameBookChapterSwitch) {
            Tts.clearChapterSwitchingAfterFailedSwitch(reason = "request_play_vip_required")
        }
        val top = ActivityStack.getInstance().getTopActivity()
        // All four conditions must hold. The top activity must be TtsPlayerActivity, Tts must mark
        // the page visible, and the activity must be neither finishing nor destroyed. A null top
        // activity fails the type test.
        val isPlayerPageActive = top is TtsPlayerActivity &&
                Tts.isTtsPlayerPageVisible &&
                !top.isFinishing &&
                !top.isDestroyed
        if (!isPlayerPageActive) {
            ILog.i(
                "TtsProvider",
                "[TTS_DOWNLOAD] skip vip required cashier because player inactive, bookId=$bookId, chapterId=$chapterId, topActivity=${top?.javaClass?.simpleName}, isTtsPlayerPageVisible=${Tts.isTtsPlayerPageVisible}",
            )
            return
        }
        val playbackInfo = Tts.playbackInfoLiveData.value
        // Each title source is used only when its bookId and chapterId both match the request and
        // its title is not blank. For example, live info for chapter 5 is skipped when chapter 6
        // was requested. If every source misses, orEmpty yields an empty title.
        val snapshot = TtsPlaybackSnapshotStore.get()
        // Prefer the live playback title, then the stored snapshot, then the reader engine.
        val chapterTitle = playbackInfo
            ?.takeIf { info -> info.bookId == bookId && info.chapterId == chapterId }
            ?.chapterTitle
            ?.takeIf(String::isNotBlank)
            ?: snapshot
                .takeIf { item -> item.bookId == bookId && item.chapterId == chapterId }
                ?.chapterTitle
                ?.takeIf(String::isNotBlank)
            ?: IReaderTtsEngine.insOrNull()?.getTtsChapterTitle(bookId, chapterId).orEmpty()
        // The source is read from the stored snapshot without the id match that the title lookup
        // applies.
        val sourceType = TtsPlaybackSnapshotStore.get().source
        // The cashier is launched with the player activity as its context, with fallbackToVipPage
        // set to true.
        Tts.showTtsCashier(
            TtsCashierIntent(
                bookId = bookId,
                chapterId = chapterId,
                chapterName = chapterTitle,
                source = sourceType,
                entry = "tts_player",
                trigger = "tts_player_vip_required",
                context = top,
                fallbackToVipPage = true,
            ),
        )
    }
}
