/*
 * Works out what a floating text-to-speech player should show and do for the current playback.
 * Playback info comes from the ITts instance's live data, or from an empty TtsPlaybackInfo when no
 * instance or value exists. The player's own state is used only when it is on the same book and
 * chapter as that info. A chapter that TtsChapterAssetManager reports as unreadable turns any
 * non-playing state into PAUSED, and the same check decides whether a tap opens the full player
 * instead of toggling.
 */
package com.torbedor.eva.readUI.ui.tts

import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo

object ReadTtsFloatPlayerHelper {

    private const val TAG = "TtsTrialFlow"

    // 默认悬浮球可见状态集合：正准备、播放中、暂停、播放完成、错误、空闲
    private val defaultVisibleStates: Set<TtsPlayState> = setOf(
        TtsPlayState.PREPARING, TtsPlayState.PLAYING, TtsPlayState.PAUSED, TtsPlayState.COMPLETED,
        TtsPlayState.ERROR, TtsPlayState.IDLE
    )

    fun currentPlayState(): TtsPlayState {
        return resolvePlaybackState(currentPlaybackInfo())
    }

    fun currentPlaybackInfo(): TtsPlaybackInfo {
        // Callers never get null: a missing player or an unset live data both yield a default
        // TtsPlaybackInfo.
        return ITts.insOrNull()?.playbackInfoLiveData?.value ?: TtsPlaybackInfo()
    }

    fun hasDisplayablePlayback(playbackInfo: TtsPlaybackInfo = currentPlaybackInfo()): Boolean {
        return playbackInfo.hasActiveBook() && playbackInfo.hasActiveChapter()
    }

    fun isVisiblePlaybackState(
        state: TtsPlayState,
        visibleStates: Set<TtsPlayState> = defaultVisibleStates
    ): Boolean {
        return state in visibleStates
    }

    fun resolveFloatCoverUrl(fallbackCoverUrl: String?): String? {
        // A blank cover URL counts as missing, so "  " falls back to the caller's URL.
        return currentPlaybackInfo().coverUrl?.takeIf { it.isNotBlank() } ?: fallbackCoverUrl
    }

    fun resolvePlaybackState(playbackInfo: TtsPlaybackInfo = currentPlaybackInfo()): TtsPlayState {
        // With no player, the state stored in the playback info is returned unchanged.
        val tts = ITts.insOrNull() ?: return playbackInfo.playState
        val currentPlayingBookId = tts.getCurrentPlayingBookId()
        val currentPlayingChapterId = tts.getCurrentPlayingChapterId()
        var resolvedState = tts.getTtsPlayState()
        // 仅当播放器正在播放同一书籍同一章节时才采用播放器状态
        if (currentPlayingBookId == null ||
            currentPlayingChapterId == null ||
            currentPlayingBookId != playbackInfo.bookId ||
            currentPlayingChapterId != playbackInfo.chapterId
        ) {
            resolvedState = playbackInfo.playState
        }
        // canReadChapter returns a nullable Boolean, and only an explicit false applies here. For
        // example, an IDLE state on an unreadable chapter becomes PAUSED, while PLAYING is kept as
        // it is.
        if (TtsChapterAssetManager.canReadChapter(playbackInfo.bookId, playbackInfo.chapterId) == false) {
            if (resolvedState != TtsPlayState.PLAYING) {
                return TtsPlayState.PAUSED
            }
        }
        return resolvedState
    }

    /**
     * Returns false while playing or without an active book and chapter; otherwise the chapter's
     * readability decides.
     */
    fun shouldOpenPlayerInsteadOfToggle(
        playbackInfo: TtsPlaybackInfo,
        currentState: TtsPlayState,
    ): Boolean {
        if (currentState == TtsPlayState.PLAYING) {
            return false
        }
        if (!playbackInfo.hasActiveBook() || !playbackInfo.hasActiveChapter()) {
            return false
        }
        return when (TtsChapterAssetManager.canReadChapter(playbackInfo.bookId, playbackInfo.chapterId)) {
            true -> false
            false -> true
            // When readability is unknown, an ended trial for the book sends the tap to the full
            // player.
            null -> ReadTtsManager.hasTrialEndedForBook(playbackInfo.bookId)
        }
    }

    /**
     * Defaults are evaluated in order, so the default state is resolved from the playbackInfo
     * actually passed in.
     */
    fun shouldShowShell(
        playbackInfo: TtsPlaybackInfo = currentPlaybackInfo(),
        state: TtsPlayState = resolvePlaybackState(playbackInfo),
        visibleStates: Set<TtsPlayState> = defaultVisibleStates,
    ): Boolean {
        return hasDisplayablePlayback(playbackInfo) && isVisiblePlaybackState(state, visibleStates)
    }

    /**
     * Only PREPARING shows loading; every idle, finished or failed state shows the paused button.
     */
    fun toButtonState(state: TtsPlayState): TtsFloatPlayerView.ButtonState {
        return when (state) {
            TtsPlayState.PREPARING -> TtsFloatPlayerView.ButtonState.LOADING
            TtsPlayState.PLAYING -> TtsFloatPlayerView.ButtonState.PLAYING
            TtsPlayState.PAUSED,
            TtsPlayState.COMPLETED,
            TtsPlayState.IDLE,
            TtsPlayState.ERROR -> TtsFloatPlayerView.ButtonState.PAUSED
        }
    }

    /**
     * Uses the player's raw state, not resolvePlaybackState. Returns false with no player, while
     * preparing, or without an active book and chapter; true after pausing; otherwise the result
     * of the resume or play request.
     */
    fun togglePlayback(): Boolean {
        val tts = ITts.insOrNull() ?: return false
        val info = currentPlaybackInfo()
        val currentState = tts.getTtsPlayState()
        return when (currentState) {
            TtsPlayState.PREPARING -> false
            TtsPlayState.PLAYING -> {
                tts.pauseTtsPlay()
                return true
            }
            TtsPlayState.PAUSED -> {
                tts.resumeTtsPlay()
            }
            TtsPlayState.COMPLETED,
            TtsPlayState.IDLE,
            TtsPlayState.ERROR -> {
                if (info.hasActiveBook() && info.hasActiveChapter()) {
                    // After COMPLETED, play restarts at 0; otherwise it uses the stored position
                    // clamped to at least 0, so -1 becomes 0.
                    tts.requestPlayChapter(
                        bookId = info.bookId,
                        chapterId = info.chapterId,
                        startPositionMs = if (tts.getTtsPlayState() == TtsPlayState.COMPLETED) 0 else info.currentPositionMs.coerceAtLeast(0),
                    )
                } else {
                    false
                }
            }
        }
    }
}
