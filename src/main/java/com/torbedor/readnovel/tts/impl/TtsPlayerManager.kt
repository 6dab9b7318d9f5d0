/*
 * Plays one locally stored TTS audio file per chapter through a single MediaPlayer and reports
 * state, progress, completion and errors both to TtsPlaybackLiveDataStore and to registered
 * TtsPlayListener instances. play() validates the file, takes audio focus, releases any previous
 * player and stamps the new one with a request token, so callbacks from older players can be told
 * apart and dropped. pause, resume, seekTo, speed changes and audio-focus events all move the same
 * shared fields and the same playState. Progress is polled on the main looper once a second while
 * playing, and two short time-boxed guards drop samples that lag behind a just-issued seek or
 * resume.
 */
package com.torbedor.readnovel.tts.impl

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.abs

object TtsPlayerManager {
    private const val TAG = "TtsPlayerManager"
    private const val TTS_PAUSE_TRACE_LOG = "[TTS_PAUSE_TRACE]"
    /**
     * Period of the progress polling loop; also how often listeners get onProgressChanged while
     * playing.
     */
    private const val PROGRESS_INTERVAL = 1000L
    /**
     * After resume(), progress samples that lag the resume anchor by more than the tolerance are
     * dropped for at most this long.
     */
    private const val RESUME_STALE_PROGRESS_GUARD_MS = 1000L
    /**
     * A sample within this many ms below the resume anchor counts as caught up. For an anchor of
     * 60000, a sample of 58500 (1500 behind) is dropped, but 59500 (500 behind) clears the guard.
     */
    private const val RESUME_STALE_PROGRESS_TOLERANCE_MS = 1000
    /**
     * Progress is logged only when the position has advanced at least this far since the last
     * logged sample.
     */
    private const val PROGRESS_LOG_INTERVAL = 5000L
    /**
     * While a seek is pending, samples far from the target are dropped for at most this long, then
     * the guard clears itself.
     */
    private const val SEEK_STALE_PROGRESS_GUARD_MS = 1000L
    /**
     * A sample within this distance of the pending seek target, in either direction, counts as the
     * seek having landed.
     */
    private const val SEEK_STALE_PROGRESS_TOLERANCE_MS = 1000

    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArraySet<TtsPlayListener>()
    /**
     * -1 means no sample has been logged yet, so the next progress sample is always logged.
     */
    private var lastProgressLogPositionMs = -1
    private var mediaPlayer: MediaPlayer? = null
    private var currentBookId: Int? = null
    private var currentChapterId: Int? = null
    /**
     * Start offset that onPrepared seeks to. It is applied only when greater than 0.
     */
    private var pendingStartPositionMs: Int = 0
    /**
     * Non-null while a seek is in flight. It switches on the stale-progress filter and disables
     * the pause-position regression fallback.
     */
    private var pendingSeekTargetMs: Int? = null
    private var pendingSeekRequestElapsedMs: Long = 0L
    /**
     * Position read just before resume() restarted the player. It is non-null only while the
     * resume guard is active.
     */
    private var pendingResumeAnchorMs: Int? = null
    private var pendingResumeRequestElapsedMs: Long = 0L
    /**
     * Last position actually handed to listeners. Pause paths use it when the player reports an
     * earlier position than this.
     */
    private var lastDispatchedProgressMs: Int = 0
    /**
     * Bumped by every play() and zeroed by stop(). A player callback acts only while this still
     * equals the token it captured. Volatile so that reads outside the lock see the latest value.
     */
    @Volatile
    private var activePlayRequestToken: Long = 0L
    private var currentPlaybackSpeed: Float = 1f
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Cached result of the last focus request. It is cleared on abandon and on a transient loss,
     * even though the transient case keeps the focus request registered.
     */
    private var hasAudioFocus = false
    /**
     * Set when a transient focus loss paused playback or blocked a pending start. Only then does
     * AUDIOFOCUS_GAIN auto-resume.
     */
    private var pausedByTransientFocusLoss = false
    /**
     * Set when focus is lost during PREPARING so that onPrepared ends in PAUSED instead of
     * starting.
     */
    private var pendingStartBlockedByFocusLoss = false

    private val audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        onAudioFocusChange(focusChange)
    }

    /**
     * Self-rescheduling poll. Each run reports the current position and posts itself again, and
     * the chain ends on its own once the player or chapter is gone or the state is no longer
     * PLAYING.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            val player = mediaPlayer
            val chapterId = currentChapterId
            if (player == null || chapterId == null) {
                return
            }
            if (playState != TtsPlayState.PLAYING) {
                return
            }
            notifyProgressChanged(chapterId, player.currentPosition, player.duration)
            mainHandler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    var playState: TtsPlayState = TtsPlayState.IDLE
        private set

    val currentPlayingBookId: Int?
        get() = currentBookId

    val currentPlayingChapterId: Int?
        get() = currentChapterId

    /**
     * Reading the position can throw on a player in a bad state, so failures and negative values
     * both fall back to 0.
     */
    val currentPositionMs: Int
        get() = runCatching { mediaPlayer?.currentPosition ?: 0 }
            .getOrDefault(0)
            .coerceAtLeast(0)

    val playbackSpeed: Float
        get() = currentPlaybackSpeed

    fun addListener(listener: TtsPlayListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: TtsPlayListener) {
        listeners.remove(listener)
    }

    /**
     * Relays an auto-advance event to listeners. The error message is only logged and is not
     * passed to listeners.
     */
    fun notifyAutoPlayNextChapter(
        previousChapterId: Int,
        nextChapterId: Int,
        state: TtsAutoPlayNextState,
        errorMessage: String? = null
    ) {
        if (errorMessage != null) ILog.i(TAG, "autoPlayNextChapter $state, error=$errorMessage")
        listeners.forEach { listener ->
            listener.onAutoPlayNextChapter(previousChapterId, nextChapterId, state)
        }
    }

    /**
     * Starts asynchronous preparation and returns true once prepareAsync was issued, not when
     * sound starts. Actual start, the initial seek and the PLAYING state happen later in
     * onPrepared. It returns false for an invalid file, denied focus or a setup exception.
     */
    @JvmOverloads
    @Synchronized
    fun play(bookId: Int, chapterId: Int, startPositionMs: Int = 0): Boolean {
        val targetFile = TtsFileManager.getTtsChapterFile(bookId, chapterId)
        ILog.i(
            TAG,
            "[TTS_PROGRESS] TtsPlayerManager.play → bookId=$bookId, chapterId=$chapterId, " +
                "startPositionMs=$startPositionMs, file=${targetFile.absolutePath}, exists=${targetFile.exists()}, size=${targetFile.takeIf { targetFile.exists() }?.length()}"
        )
        // Rejects a missing path, a directory or an empty file before any player or focus state is
        // touched.
        if (!targetFile.exists() || !targetFile.isFile || targetFile.length() <= 0L) {
            ILog.e(TAG, "play aborted, local file invalid, bookId=$bookId, chapterId=$chapterId, path=${targetFile.absolutePath}")
            updatePlayState(TtsPlayState.ERROR, chapterId)
            notifyPlayError(chapterId, "local file invalid")
            return false
        }

        // Focus is requested before the old player is released. If focus is denied, whatever was
        // playing before stays as it was. An already-held focus is reused without a new request.
        if (!requestAudioFocus(bookId, chapterId, "play")) {
            ILog.e(TAG, "play aborted, audio focus denied, bookId=$bookId, chapterId=$chapterId")
            return false
        }
        TtsFileManager.markTtsChapterAccess(bookId, chapterId)
        // Releasing first resets every pending flag and guard. The new token is taken afterward,
        // so callbacks still queued from the released player fail isActivePlayer.
        releasePlayer()
        val requestToken = nextPlayRequestToken()
        currentBookId = bookId
        currentChapterId = chapterId
        pendingStartPositionMs = startPositionMs.coerceAtLeast(0)
        pendingStartBlockedByFocusLoss = false
        lastProgressLogPositionMs = -1
        // Seeds the regression floor with the start offset. A pause right after starting at 30000
        // therefore never reports less than 30000, even if the player briefly reads 0.
        lastDispatchedProgressMs = pendingStartPositionMs
        clearPendingResumeGuard("play_request")
        updatePlayState(TtsPlayState.PREPARING, chapterId)

        return try {
            val player = MediaPlayer()
            mediaPlayer = player
            player.setDataSource(targetFile.absolutePath)
            // A stale prepare belongs to a player that play() has already replaced, so that player
            // is released here instead of being started.
            player.setOnPreparedListener {
                if (!isActivePlayer(it, requestToken)) {
                    ILog.w(
                        TAG,
                        "ignore stale onPrepared, bookId=$bookId, chapterId=$chapterId, token=$requestToken, activeToken=$activePlayRequestToken"
                    )
                    releaseStalePlayer(it, "prepared_stale")
                    return@setOnPreparedListener
                }
                // Seeks to the start offset before start(). The seek is not registered as pending,
                // so the stale-progress filter does not cover it.
                if (pendingStartPositionMs > 0) {
                    runCatching {
                        it.seekTo(pendingStartPositionMs)
                        ILog.i(TAG, "[TTS_PROGRESS] play seekTo initial position, bookId=$bookId, chapterId=$chapterId, startPositionMs=$pendingStartPositionMs")
                    }.onFailure { throwable ->
                        ILog.e(TAG, "play initial seek error, bookId=$bookId, chapterId=$chapterId, startPositionMs=$pendingStartPositionMs", throwable)
                    }
                }
                ILog.i(TAG, "[TTS_PROGRESS] play prepared, bookId=$bookId, chapterId=$chapterId, duration=${it.duration}, startPositionMs=$pendingStartPositionMs")
                applyPlaybackSpeedInternal(it, currentPlaybackSpeed)
                // Focus was lost, or a transient loss arrived during PREPARING. The player stays
                // prepared but PAUSED. For a transient loss, pausedByTransientFocusLoss is still
                // set, so the next AUDIOFOCUS_GAIN resumes it.
                if (!hasAudioFocus || pendingStartBlockedByFocusLoss) {
                    ILog.w(
                        TAG,
                        "play prepared but start blocked, bookId=$bookId, chapterId=$chapterId, hasAudioFocus=$hasAudioFocus, pendingStartBlockedByFocusLoss=$pendingStartBlockedByFocusLoss"
                    )
                    pendingStartBlockedByFocusLoss = false
                    runCatching { if (it.isPlaying) it.pause() }
                    updatePlayState(TtsPlayState.PAUSED, chapterId)
                    return@setOnPreparedListener
                }
                it.start()
                updatePlayState(TtsPlayState.PLAYING, chapterId)
                startProgressLoop()
            }
            // Compares against the field, not the callback argument: once mediaPlayer is replaced
            // or nulled, a late completion is ignored. Completion gives up focus and leaves the
            // player allocated in COMPLETED.
            player.setOnCompletionListener {
                val activePlayer = mediaPlayer
                if (activePlayer == null || !isActivePlayer(activePlayer, requestToken)) {
                    return@setOnCompletionListener
                }
                ILog.i(TAG, "play completed, bookId=$bookId, chapterId=$chapterId")
                stopProgressLoop()
                clearPendingSeek("play_completed")
                abandonAudioFocus("play_completed")
                updatePlayState(TtsPlayState.COMPLETED, chapterId)
                notifyPlayCompleted(chapterId)
            }
            // Once the seek lands, the pending target is cleared and the real position is pushed
            // at once, without waiting for the next poll.
            player.setOnSeekCompleteListener { mp ->
                if (!isActivePlayer(mp, requestToken)) {
                    ILog.w(
                        TAG,
                        "ignore stale onSeekComplete, bookId=$bookId, chapterId=$chapterId, token=$requestToken, activeToken=$activePlayRequestToken"
                    )
                    return@setOnSeekCompleteListener
                }
                val activeChapterId = currentChapterId
                    ?: return@setOnSeekCompleteListener
                val positionMs = runCatching { mp.currentPosition }.getOrDefault(0)
                val duration = runCatching { mp.duration }.getOrDefault(0)
                ILog.i(
                    TAG,
                    "[TTS_PROGRESS] seekTo complete, bookId=$currentBookId, chapterId=$activeChapterId, " +
                        "pendingTargetMs=${pendingSeekTargetMs}, currentPositionMs=$positionMs, duration=$duration"
                )
                clearPendingSeek("seek_complete")
                notifyProgressChanged(activeChapterId, positionMs, duration)
            }
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener. A null player skips the staleness check and is treated as the
            // active one.
            player.setOnErrorListener { mp, what, extra ->
                if (mp != null && !isActivePlayer(mp, requestToken)) {
                    ILog.w(
                        TAG,
                        "ignore stale onError, bookId=$bookId, chapterId=$chapterId, token=$requestToken, activeToken=$activePlayRequestToken, what=$what, extra=$extra"
                    )
                    releaseStalePlayer(mp, "error_stale")
                    return@setOnErrorListener true
                }
                ILog.e(TAG, "play error, bookId=$bookId, chapterId=$chapterId, what=$what, extra=$extra")
                stopProgressLoop()
                clearPendingSeek("play_error")
                abandonAudioFocus("play_error")
                updatePlayState(TtsPlayState.ERROR, chapterId)
                notifyPlayError(chapterId, "what=$what, extra=$extra")
                true
            }
            // mediaPlayer is assigned right after creation. If setDataSource or prepareAsync
            // throws, the catch blocks run and release the new player.
            player.prepareAsync()
            ILog.i(TAG, "[TTS_PROGRESS] play start prepare, bookId=$bookId, chapterId=$chapterId, startPositionMs=$pendingStartPositionMs, path=${targetFile.absolutePath}")
            true
        } catch (error: IOException) {
            ILog.e(TAG, "play io error, bookId=$bookId, chapterId=$chapterId", error)
            stopProgressLoop()
            clearPendingSeek("play_io_error")
            abandonAudioFocus("play_io_error")
            releasePlayer()
            updatePlayState(TtsPlayState.ERROR, chapterId)
            notifyPlayError(chapterId, error.message)
            false
        } catch (error: Exception) {
            ILog.e(TAG, "play error, bookId=$bookId, chapterId=$chapterId", error)
            stopProgressLoop()
            clearPendingSeek("play_exception")
            abandonAudioFocus("play_exception")
            releasePlayer()
            updatePlayState(TtsPlayState.ERROR, chapterId)
            notifyPlayError(chapterId, error.message)
            false
        }
    }

    /**
     * Acts only from PLAYING. The position synced to the store goes through the regression check,
     * so a paused UI never jumps backward.
     */
    @Synchronized
    fun pause() {
        val player = mediaPlayer ?: return
        if (playState != TtsPlayState.PLAYING) {
            return
        }
        // A user pause cancels any transient-loss marker, so a later AUDIOFOCUS_GAIN will not
        // restart playback against the user's choice.
        pausedByTransientFocusLoss = false
        runCatching {
            player.pause()
            val pausedPosition = runCatching { player.currentPosition }.getOrDefault(0).coerceAtLeast(0)
            val pausedDuration = runCatching { player.duration }.getOrDefault(0).coerceAtLeast(0)
            val stablePausedPosition = resolvePausedPositionForStateSync(pausedPosition)
            currentChapterId?.let { chapterId ->
                TtsPlaybackLiveDataStore.syncProgress(chapterId, stablePausedPosition, pausedDuration)
                ILog.i(
                    TAG,
                    "$TTS_PAUSE_TRACE_LOG pause sync progress, chapterId=$chapterId, pausedPosition=$pausedPosition, resolvedPausedPosition=$stablePausedPosition, pausedDuration=$pausedDuration, lastDispatchedProgressMs=$lastDispatchedProgressMs"
                )
            }
            stopProgressLoop()
            abandonAudioFocus("pause")
            updatePlayState(TtsPlayState.PAUSED, currentChapterId)
            ILog.i(TAG, "pause success, chapterId=$currentChapterId")
        }.onFailure { error ->
            ILog.e(TAG, "pause error, chapterId=$currentChapterId", error)
        }
    }

    /**
     * Only a PAUSED player can be resumed. Focus must be granted or reused first. A failure here
     * moves the state to ERROR rather than back to PAUSED.
     */
    @Synchronized
    fun resume(): Boolean {
        val player = mediaPlayer ?: return false
        if (playState != TtsPlayState.PAUSED) {
            return false
        }
        if (!requestAudioFocus(currentBookId, currentChapterId, "resume")) {
            ILog.e(TAG, "resume aborted, audio focus denied, chapterId=$currentChapterId")
            return false
        }
        return runCatching {
            val positionBeforeResume = runCatching { player.currentPosition }.getOrDefault(0).coerceAtLeast(0)
            player.start()
            // The anchor and its timestamp arm the resume guard. For up to
            // RESUME_STALE_PROGRESS_GUARD_MS, samples that read earlier than the pre-resume
            // position are dropped.
            pendingResumeAnchorMs = positionBeforeResume
            pendingResumeRequestElapsedMs = SystemClock.elapsedRealtime()
            updatePlayState(TtsPlayState.PLAYING, currentChapterId)
            startProgressLoop()
            ILog.i(
                TAG,
                "$TTS_PAUSE_TRACE_LOG resume success, chapterId=$currentChapterId, resumeAnchorMs=$positionBeforeResume"
            )
        }.onFailure { error ->
            ILog.e(TAG, "resume error, chapterId=$currentChapterId", error)
            clearPendingResumeGuard("resume_error")
            abandonAudioFocus("resume_error")
            updatePlayState(TtsPlayState.ERROR, currentChapterId)
            notifyPlayError(currentChapterId, error.message)
        }.isSuccess
    }

    /**
     * Resets to IDLE even when no player exists. Zeroing the token invalidates any callback still
     * in flight.
     */
    @Synchronized
    fun stop() {
        if (mediaPlayer == null) {
            updatePlayState(TtsPlayState.IDLE, null)
            currentBookId = null
            currentChapterId = null
            activePlayRequestToken = 0L
            return
        }
        ILog.i(TAG, "stop, chapterId=$currentChapterId")
        stopProgressLoop()
        abandonAudioFocus("stop")
        clearPendingResumeGuard("stop")
        releasePlayer()
        currentBookId = null
        currentChapterId = null
        activePlayRequestToken = 0L
        updatePlayState(TtsPlayState.IDLE, null)
    }

    /**
     * Clamps speed to 0.5..2.5, so 3.0 becomes 2.5 and 0.2 becomes 0.5. The value is always cached
     * and applied to later players in onPrepared. With no player, this returns true without
     * touching audio.
     */
    @Synchronized
    fun setPlaybackSpeed(speed: Float): Boolean {
        val targetSpeed = speed.coerceIn(0.5F, 2.5F)
        currentPlaybackSpeed = targetSpeed
        val player = mediaPlayer
        if (player == null) {
            ILog.i(TAG, "setPlaybackSpeed cache only, speed=$targetSpeed")
            return true
        }
        // The state is captured before applying the params, because applying them can set a paused
        // player running. If the player was paused, it is forced back into PAUSED afterward.
        val wasPausedBefore = playState == TtsPlayState.PAUSED
        return runCatching {
            applyPlaybackSpeedInternal(player, targetSpeed)
            if (wasPausedBefore) {
                ensurePausedAfterSpeedChanged(player)
            }
            ILog.i(TAG, "setPlaybackSpeed success, chapterId=$currentChapterId, speed=$targetSpeed")
        }.onFailure { error ->
            ILog.e(TAG, "setPlaybackSpeed error, chapterId=$currentChapterId, speed=$targetSpeed", error)
        }.isSuccess
    }

    /**
     * Clamps the target to 0..duration when the duration is known. For example, 95000 on a 90000
     * ms chapter becomes 90000. Listeners get the target position right away, before the seek
     * completes.
     */
    fun seekTo(positionMs: Int): Boolean {
        synchronized(this) {
            val player = mediaPlayer ?: return false
            return runCatching {
                val duration = runCatching { player.duration }.getOrDefault(0).coerceAtLeast(0)
                val beforeSeekPosition = runCatching { player.currentPosition }.getOrDefault(0).coerceAtLeast(0)
                val targetPosition = if (duration > 0) positionMs.coerceIn(0, duration) else positionMs.coerceAtLeast(0)
                // A new seek supersedes any resume guard. Otherwise a jump backward would be
                // filtered as stale post-resume progress.
                clearPendingResumeGuard("seek_request")
                pendingSeekTargetMs = targetPosition
                pendingSeekRequestElapsedMs = SystemClock.elapsedRealtime()
                player.seekTo(targetPosition)
                ILog.i(
                    TAG,
                    "seekTo request, bookId=$currentBookId, chapterId=$currentChapterId, currentPositionBeforeSeek=$beforeSeekPosition, targetPositionMs=$targetPosition, duration=$duration, playState=$playState"
                )
                currentChapterId?.let { activeChapterId ->
                    notifyProgressChanged(activeChapterId, targetPosition, duration)
                }
                // The notifyProgressChanged call above sees the sample equal to the target and
                // clears the pending seek as reached. Re-arming it here keeps the guard active
                // until onSeekComplete or the timeout.
                pendingSeekTargetMs = targetPosition
                pendingSeekRequestElapsedMs = SystemClock.elapsedRealtime()
            }.onFailure { error ->
                ILog.e(TAG, "seekTo error, chapterId=$currentChapterId, positionMs=$positionMs", error)
                clearPendingSeek("seek_error")
            }.isSuccess
        }
    }

    /**
     * Drops the current player and points the context at another chapter in PAUSED state without
     * loading a file. A later play() is needed before anything can be resumed.
     */
    fun pauseAndSwitchContext(bookId: Int, chapterId: Int) {
        if (mediaPlayer != null && playState == TtsPlayState.PLAYING) {
            runCatching {
                mediaPlayer?.pause()
            }
            stopProgressLoop()
            abandonAudioFocus("pause_and_switch")
        }
        releasePlayer()
        currentBookId = bookId
        currentChapterId = chapterId
        pendingStartPositionMs = 0
        lastDispatchedProgressMs = 0
        playState = TtsPlayState.PAUSED
        updatePlayState(playState, chapterId)
        ILog.i(TAG, "pauseAndSwitchContext, bookId=$bookId, chapterId=$chapterId")
    }

    /**
     * Starts from the player's current params when they can be read, so only speed and pitch
     * change. Pitch is pinned to 1 so faster speech does not rise in tone.
     */
    private fun applyPlaybackSpeedInternal(player: MediaPlayer, speed: Float) {
        val currentParams = runCatching {
            player.playbackParams
        }.getOrElse {
            PlaybackParams()
        }
        val params = currentParams
            .setSpeed(speed)
            .setPitch(1f)
        player.playbackParams = params
    }

    /**
     * Re-pauses after a speed change on a paused player, and resyncs the store position through
     * the same regression check the pause paths use.
     */
    private fun ensurePausedAfterSpeedChanged(player: MediaPlayer) {
        runCatching {
            if (player.isPlaying) {
                player.pause()
            }
            val pausedPosition = runCatching { player.currentPosition }.getOrDefault(0).coerceAtLeast(0)
            val pausedDuration = runCatching { player.duration }.getOrDefault(0).coerceAtLeast(0)
            val stablePausedPosition = resolvePausedPositionForStateSync(pausedPosition)
            currentChapterId?.let { chapterId ->
                TtsPlaybackLiveDataStore.syncProgress(chapterId, stablePausedPosition, pausedDuration)
            }
            stopProgressLoop()
            updatePlayState(TtsPlayState.PAUSED, currentChapterId)
            ILog.i(
                TAG,
                "$TTS_PAUSE_TRACE_LOG keep paused after speed change, chapterId=$currentChapterId, pausedPosition=$pausedPosition, resolvedPausedPosition=$stablePausedPosition, pausedDuration=$pausedDuration"
            )
        }.onFailure { error ->
            ILog.e(TAG, "ensurePausedAfterSpeedChanged error, chapterId=$currentChapterId", error)
        }
    }

    /**
     * Returns the player position unless it lags what listeners already saw. With lastDispatched
     * 45000 and a player reading 44000, it returns 45000. During a pending seek, the player value
     * is used as is, because lastDispatched may still hold the pre-seek position.
     */
    private fun resolvePausedPositionForStateSync(pausedPosition: Int): Int {
        val safePausedPosition = pausedPosition.coerceAtLeast(0)
        if (pendingSeekTargetMs != null) {
            return safePausedPosition
        }
        val lastDispatchedPosition = lastDispatchedProgressMs
        if (lastDispatchedPosition <= safePausedPosition) {
            return safePausedPosition
        }
        ILog.w(
            TAG,
            "$TTS_PAUSE_TRACE_LOG pause position regressed, chapterId=$currentChapterId, pausedPosition=$safePausedPosition, lastDispatchedProgressMs=$lastDispatchedPosition"
        )
        return lastDispatchedPosition
    }

    /**
     * Transient losses pause but keep the focus request so AUDIOFOCUS_GAIN can arrive. A permanent
     * loss pauses and abandons focus. A gain acts only after a transient pause.
     */
    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                ILog.w(TAG, "audio focus transient loss, focusChange=$focusChange, chapterId=$currentChapterId")
                when (playState) {
                    TtsPlayState.PLAYING -> handleAudioFocusTransientLoss(focusChange)
                    // Nothing is playing yet, so these flags make onPrepared stop in PAUSED and
                    // let a later gain resume it.
                    TtsPlayState.PREPARING -> {
                        pendingStartBlockedByFocusLoss = true
                        pausedByTransientFocusLoss = true
                    }
                    else -> Unit
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                ILog.w(TAG, "audio focus permanent loss, chapterId=$currentChapterId")
                pausedByTransientFocusLoss = false
                when (playState) {
                    TtsPlayState.PLAYING -> handleAudioFocusLoss(focusChange)
                    // Only the block flag is set here. Abandoning focus clears hasAudioFocus,
                    // which onPrepared also checks, and no auto-resume is armed.
                    TtsPlayState.PREPARING -> {
                        pendingStartBlockedByFocusLoss = true
                        abandonAudioFocus("focus_loss_preparing")
                    }
                    else -> abandonAudioFocus("focus_loss_without_playing")
                }
            }

            // hasAudioFocus is set back to true before resume(), so resume reuses the focus
            // instead of requesting it again.
            AudioManager.AUDIOFOCUS_GAIN -> {
                ILog.i(TAG, "audio focus gain, chapterId=$currentChapterId")
                if (!pausedByTransientFocusLoss) {
                    return
                }
                pausedByTransientFocusLoss = false
                hasAudioFocus = true
                if (playState == TtsPlayState.PAUSED) {
                    ILog.i(TAG, "auto resume after transient focus loss, chapterId=$currentChapterId")
                    resume()
                }
            }
        }
    }

    /**
     * Handles a permanent loss: pause, sync a non-regressing position, stop polling and give focus
     * back. A later resume() must request focus again.
     */
    private fun handleAudioFocusLoss(focusChange: Int) {
        val player = mediaPlayer
        if (player == null) {
            abandonAudioFocus("focus_loss_no_player")
            return
        }
        runCatching {
            player.pause()
            val pausedPosition = runCatching { player.currentPosition }.getOrDefault(0).coerceAtLeast(0)
            val pausedDuration = runCatching { player.duration }.getOrDefault(0).coerceAtLeast(0)
            val stablePausedPosition = resolvePausedPositionForStateSync(pausedPosition)
            currentChapterId?.let { chapterId ->
                TtsPlaybackLiveDataStore.syncProgress(chapterId, stablePausedPosition, pausedDuration)
                ILog.i(
                    TAG,
                    "$TTS_PAUSE_TRACE_LOG handleAudioFocusLoss sync progress, focusChange=$focusChange, chapterId=$chapterId, pausedPosition=$pausedPosition, resolvedPausedPosition=$stablePausedPosition, pausedDuration=$pausedDuration, lastDispatchedProgressMs=$lastDispatchedProgressMs"
                )
            }
            stopProgressLoop()
            abandonAudioFocus("focus_loss_$focusChange")
            updatePlayState(TtsPlayState.PAUSED, currentChapterId)
            ILog.i(TAG, "handleAudioFocusLoss paused, focusChange=$focusChange, chapterId=$currentChapterId")
        }.onFailure { error ->
            ILog.e(TAG, "handleAudioFocusLoss error, focusChange=$focusChange, chapterId=$currentChapterId", error)
        }
    }

    /**
     * Unlike a permanent loss, focus is not abandoned here. The listener stays registered so that
     * the matching AUDIOFOCUS_GAIN can trigger the auto-resume.
     */
    private fun handleAudioFocusTransientLoss(focusChange: Int) {
        val player = mediaPlayer ?: return
        runCatching {
            player.pause()
            val pausedPosition = runCatching { player.currentPosition }.getOrDefault(0).coerceAtLeast(0)
            val pausedDuration = runCatching { player.duration }.getOrDefault(0).coerceAtLeast(0)
            val stablePausedPosition = resolvePausedPositionForStateSync(pausedPosition)
            currentChapterId?.let { chapterId ->
                TtsPlaybackLiveDataStore.syncProgress(chapterId, stablePausedPosition, pausedDuration)
                ILog.i(
                    TAG,
                    "$TTS_PAUSE_TRACE_LOG handleAudioFocusTransientLoss sync progress, focusChange=$focusChange, chapterId=$chapterId, pausedPosition=$pausedPosition, resolvedPausedPosition=$stablePausedPosition, pausedDuration=$pausedDuration"
                )
            }
            stopProgressLoop()
            hasAudioFocus = false
            pausedByTransientFocusLoss = true
            updatePlayState(TtsPlayState.PAUSED, currentChapterId)
            ILog.i(TAG, "handleAudioFocusTransientLoss paused, focusChange=$focusChange, chapterId=$currentChapterId")
        }.onFailure { error ->
            ILog.e(TAG, "handleAudioFocusTransientLoss error, focusChange=$focusChange, chapterId=$currentChapterId", error)
        }
    }

    /**
     * Returns true at once if focus is already held. It also returns true without any request when
     * no context or AudioManager is available, so playback is not blocked in that case.
     */
    private fun requestAudioFocus(bookId: Int?, chapterId: Int?, reason: String): Boolean {
        if (hasAudioFocus) {
            ILog.i(TAG, "requestAudioFocus reuse, reason=$reason, bookId=$bookId, chapterId=$chapterId")
            return true
        }
        val context = AppContext.getContext()
        if (context == null) {
            ILog.w(TAG, "requestAudioFocus skipped, context null, reason=$reason, bookId=$bookId, chapterId=$chapterId")
            return true
        }
        // The AudioManager is looked up once and cached. The by-name lookup is a fallback if the
        // class-based lookup returns null.
        val manager = audioManager ?: (context.getSystemService(AudioManager::class.java)
            ?: context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager).also {
            audioManager = it
        }
        if (manager == null) {
            ILog.w(TAG, "requestAudioFocus skipped, manager null, reason=$reason, bookId=$bookId, chapterId=$chapterId")
            return true
        }
        val focusResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The focus request is built once and reused, so a later abandon refers to the same
            // request object that was registered.
            val request = audioFocusRequest ?: AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setOnAudioFocusChangeListener(audioFocusChangeListener)
                .build()
                .also { audioFocusRequest = it }
            manager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            manager.requestAudioFocus(
                audioFocusChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
        // Any result other than GRANTED, including a delayed grant, counts as denied.
        hasAudioFocus = focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        ILog.i(
            TAG,
            "requestAudioFocus result, reason=$reason, bookId=$bookId, chapterId=$chapterId, granted=$hasAudioFocus, requestResult=$focusResult"
        )
        return hasAudioFocus
    }

    /**
     * Skips the call only when neither focus nor a request object exists. A failing abandon is
     * logged, and hasAudioFocus is cleared regardless.
     */
    private fun abandonAudioFocus(reason: String) {
        val manager = audioManager ?: return
        if (!hasAudioFocus && audioFocusRequest == null) {
            return
        }
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest?.let(manager::abandonAudioFocusRequest)
            } else {
                @Suppress("DEPRECATION")
                manager.abandonAudioFocus(audioFocusChangeListener)
            }
        }.onFailure { error ->
            ILog.e(TAG, "abandonAudioFocus error, reason=$reason, chapterId=$currentChapterId", error)
        }
        hasAudioFocus = false
        ILog.i(TAG, "abandonAudioFocus success, reason=$reason, chapterId=$currentChapterId")
    }

    /**
     * Single exit point for progress. Stale samples are dropped before reaching the store, the
     * regression floor or listeners.
     */
    private fun notifyProgressChanged(chapterId: Int, currentPositionMs: Int, durationMs: Int) {
        if (shouldIgnoreStaleProgress(currentPositionMs, durationMs)) {
            return
        }
        // Logging is throttled by position, not by time. With the last log at 10000, the next log
        // happens at the first sample of 15000 or more. A backward seek does not trigger a new log
        // until the position passes the old mark again.
        if (lastProgressLogPositionMs < 0 || currentPositionMs - lastProgressLogPositionMs >= PROGRESS_LOG_INTERVAL) {
            lastProgressLogPositionMs = currentPositionMs
            ILog.i(TAG, "play progress, chapterId=$chapterId, currentPosition=$currentPositionMs, duration=$durationMs")
        }
        TtsPlaybackLiveDataStore.syncProgress(chapterId, currentPositionMs, durationMs)
        // Updated only for accepted samples, so dropped stale values never raise the pause floor.
        lastDispatchedProgressMs = currentPositionMs.coerceAtLeast(0)
        listeners.forEach { listener ->
            listener.onProgressChanged(chapterId, currentPositionMs, durationMs)
        }
    }

    /**
     * Seek guard first: a sample outside the tolerance within the window is dropped, and anything
     * else clears it. The resume guard then drops samples lagging the anchor by more than the
     * tolerance. Samples ahead of the anchor always pass.
     */
    private fun shouldIgnoreStaleProgress(currentPositionMs: Int, durationMs: Int): Boolean {
        val targetPositionMs = pendingSeekTargetMs
        if (targetPositionMs != null) {
            val guardElapsedMs = SystemClock.elapsedRealtime() - pendingSeekRequestElapsedMs
            // The timeout only clears the pending seek. The sample is then still checked against
            // the resume guard.
            if (guardElapsedMs > SEEK_STALE_PROGRESS_GUARD_MS) {
                clearPendingSeek("seek_guard_timeout")
            } else if (abs(currentPositionMs - targetPositionMs) > SEEK_STALE_PROGRESS_TOLERANCE_MS) {
                ILog.w(
                    TAG,
                    "ignore stale progress during seek, chapterId=$currentChapterId, currentPosition=$currentPositionMs, pendingTargetMs=$targetPositionMs, duration=$durationMs, elapsedMs=$guardElapsedMs"
                )
                return true
            } else {
                clearPendingSeek("seek_target_reached")
            }
        }
        val resumeAnchorPositionMs = pendingResumeAnchorMs
        if (resumeAnchorPositionMs != null) {
            val resumeGuardElapsedMs = SystemClock.elapsedRealtime() - pendingResumeRequestElapsedMs
            if (resumeGuardElapsedMs > RESUME_STALE_PROGRESS_GUARD_MS) {
                clearPendingResumeGuard("resume_guard_timeout")
                return false
            }
            // Positive when the sample is behind the anchor. Anchor 60000 and sample 58000 give
            // 2000, which exceeds the 1000 tolerance, so the sample is dropped.
            val positionDeltaMs = resumeAnchorPositionMs - currentPositionMs
            if (positionDeltaMs <= RESUME_STALE_PROGRESS_TOLERANCE_MS) {
                clearPendingResumeGuard("resume_progress_caught_up")
                return false
            }
            ILog.w(
                TAG,
                "$TTS_PAUSE_TRACE_LOG ignore stale progress after resume, chapterId=$currentChapterId, currentPosition=$currentPositionMs, resumeAnchorMs=$resumeAnchorPositionMs, duration=$durationMs, deltaMs=$positionDeltaMs, elapsedMs=$resumeGuardElapsedMs"
            )
            return true
        }
        return false
    }

    private fun clearPendingResumeGuard(reason: String) {
        if (pendingResumeAnchorMs == null) {
            return
        }
        ILog.i(
            TAG,
            "$TTS_PAUSE_TRACE_LOG clearPendingResumeGuard, reason=$reason, chapterId=$currentChapterId, resumeAnchorMs=$pendingResumeAnchorMs"
        )
        pendingResumeAnchorMs = null
        pendingResumeRequestElapsedMs = 0L
    }

    private fun clearPendingSeek(reason: String) {
        if (pendingSeekTargetMs == null) {
            return
        }
        ILog.i(
            TAG,
            "clearPendingSeek, reason=$reason, chapterId=$currentChapterId, pendingTargetMs=$pendingSeekTargetMs"
        )
        pendingSeekTargetMs = null
        pendingSeekRequestElapsedMs = 0L
    }

    private fun notifyPlayCompleted(chapterId: Int) {
        listeners.forEach { listener ->
            listener.onPlayCompleted(chapterId)
        }
    }

    private fun notifyPlayError(chapterId: Int?, message: String?) {
        TtsPlaybackLiveDataStore.syncError(chapterId, message)
        listeners.forEach { listener ->
            listener.onPlayError(chapterId, message)
        }
    }

    /**
     * Every state change goes through here, so the store and all listeners see the same transition
     * in the same order.
     */
    private fun updatePlayState(state: TtsPlayState, chapterId: Int?) {
        playState = state
        TtsPlaybackLiveDataStore.syncPlayState(state, chapterId)
        listeners.forEach { listener ->
            listener.onPlayStateChanged(state, chapterId)
        }
    }

    /**
     * Removes any queued run first, so at most one polling chain is ever scheduled.
     */
    private fun startProgressLoop() {
        stopProgressLoop()
        mainHandler.post(progressRunnable)
    }

    private fun stopProgressLoop() {
        mainHandler.removeCallbacks(progressRunnable)
    }

    /**
     * Clears all per-player bookkeeping before freeing the player, so nothing from the old chapter
     * leaks into the next play().
     */
    private fun releasePlayer() {
        stopProgressLoop()
        pendingStartPositionMs = 0
        pendingStartBlockedByFocusLoss = false
        pausedByTransientFocusLoss = false
        clearPendingSeek("release_player")
        clearPendingResumeGuard("release_player")
        lastProgressLogPositionMs = -1
        lastDispatchedProgressMs = 0
        runCatching {
            mediaPlayer?.reset()
            mediaPlayer?.release()
        }.onFailure { error ->
            ILog.e(TAG, "releasePlayer error", error)
        }
        mediaPlayer = null
    }

    /**
     * Both checks are needed: identity rejects replaced players, and the token rejects callbacks
     * after stop() zeroed it.
     */
    private fun isActivePlayer(player: MediaPlayer, requestToken: Long): Boolean {
        return mediaPlayer === player && activePlayRequestToken == requestToken
    }

    /**
     * Frees a superseded player that never became the active one, without touching the shared
     * fields.
     */
    private fun releaseStalePlayer(player: MediaPlayer, reason: String) {
        runCatching {
            player.reset()
            player.release()
        }.onFailure { error ->
            ILog.e(TAG, "releaseStalePlayer error, reason=$reason", error)
        }
    }

    /**
     * Increments under play()'s lock. stop() resets it to 0, so tokens can repeat after a stop,
     * but never while the same player is active.
     */
    private fun nextPlayRequestToken(): Long {
        activePlayRequestToken += 1L
        return activePlayRequestToken
    }
}
