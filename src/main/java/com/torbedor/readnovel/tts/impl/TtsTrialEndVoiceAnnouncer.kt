/*
 * Plays a bundled audio clip announcing that a TTS trial has ended, at most once per trial state
 * unless the scene is "external_play_action". announceCurrentTrialEndIfNeeded builds a key from
 * the trial guard's state. schedulePlay runs or posts the playback on the main thread, delaying it
 * for "player_page". playAssetInternal replaces any current MediaPlayer and prepares the new one
 * asynchronously. lastAnnouncedStateKey is recorded only when playback actually starts. It is
 * checked both before scheduling and again when the queued runnable fires, so a delayed duplicate
 * is dropped.
 */
package com.torbedor.readnovel.tts.impl

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsTrialPlaybackGuard

object TtsTrialEndVoiceAnnouncer {

    private const val TAG = "TtsTrialFlow"

    private const val TRIAL_END_VOICE_ASSET_PATH = "tts/trial_ended.mp3"

    /**
     * Delay applied only to the "player_page" scene before the clip plays.
     */
    private const val PLAYER_PAGE_ANNOUNCE_DELAY_MS = 300L

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set only in the prepared callback when playback begins, so a failed or superseded attempt
     * does not block a retry for the same state.
     */
    private var lastAnnouncedStateKey: String? = null

    private data class PendingSpeech(
        val stateKey: String,
        val scene: String,
        val assetPath: String
    )

    /**
     * The current player. Callbacks compare themselves against it to tell whether a newer request
     * has replaced them.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun announceCurrentTrialEndIfNeeded(scene: String): Boolean {
        val state = TtsTrialPlaybackGuard.peekState() ?: return false
        // States with a non-positive book id, chapter id or timestamp are treated as incomplete
        // and never announced.
        if (state.bookId <= 0 || state.chapterId <= 0 || state.updatedAt <= 0L) {
            return false
        }
        // Example: bookId 12, chapterId 34, updatedAt 1000 gives "12_34_1000". For
        // "external_play_action", "_external_play_action_<elapsedRealtime>" is appended, so each
        // key is unique and the duplicate check never matches.
        val allowRepeat = scene == "external_play_action"
        val stateKey = buildString {
            append(state.bookId)
            append('_')
            append(state.chapterId)
            append('_')
            append(state.updatedAt)
            if (allowRepeat) {
                append('_')
                append(scene)
                append('_')
                append(SystemClock.elapsedRealtime())
            }
        }
        if (!allowRepeat && lastAnnouncedStateKey == stateKey) {
            ILog.i(TAG, "[TTS_TRIAL_END] skip duplicate trial end voice, scene=$scene, stateKey=$stateKey")
            return false
        }
        // Returning true means only that playback was queued; it may still be skipped at run time
        // or fail.
        schedulePlay(PendingSpeech(stateKey = stateKey, scene = scene, assetPath = TRIAL_END_VOICE_ASSET_PATH))
        return true
    }

    fun debugSpeakTrialEndText(text: String = ""): String {
        // A non-blank argument is used as an asset path, not as text to speak. Each call gets a
        // fresh key, so debug plays are never deduplicated.
        val assetPath = if (text.isBlank()) TRIAL_END_VOICE_ASSET_PATH else text
        val pending = PendingSpeech(
            stateKey = "debug_${SystemClock.elapsedRealtime()}",
            scene = "manual_debug",
            assetPath = assetPath
        )
        schedulePlay(pending)
        return "debugSpeakTrialEndText queued, assetPath=$assetPath, scene=${pending.scene}, stateKey=${pending.stateKey}"
            .also { ILog.i(TAG, "[TTS_TRIAL_END] $it") }
    }

    private fun schedulePlay(pending: PendingSpeech) {
        // Queued runs carry the key as their handler token, which is what this removal matches
        // against.
        mainHandler.removeCallbacksAndMessages(pending.stateKey)
        val delayMs = if (pending.scene == "player_page") PLAYER_PAGE_ANNOUNCE_DELAY_MS else 0L
        val action = Runnable {
            // Checked again at run time because a playback with the same key may have started
            // during the delay.
            if (lastAnnouncedStateKey == pending.stateKey) {
                ILog.i(TAG, "[TTS_TRIAL_END] skip delayed duplicate trial end voice, scene=${pending.scene}, stateKey=${pending.stateKey}")
            } else {
                playAssetInternal(pending)
            }
        }
        // On the main thread with no delay, the clip plays synchronously. Every other case is
        // posted, so playback always runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (delayMs > 0L) {
                mainHandler.postAtTime(action, pending.stateKey, SystemClock.uptimeMillis() + delayMs)
            } else {
                action.run()
            }
        } else {
            if (delayMs > 0L) {
                mainHandler.postAtTime(action, pending.stateKey, SystemClock.uptimeMillis() + delayMs)
            } else {
                mainHandler.post(action)
            }
        }
        if (delayMs > 0L) {
            ILog.i(TAG, "[TTS_TRIAL_END] schedule delayed trial end voice, scene=${pending.scene}, stateKey=${pending.stateKey}, delayMs=$delayMs")
        }
    }

    private fun playAssetInternal(pending: PendingSpeech) {
        // Releases any earlier player first, so only one announcement plays at a time.
        releasePlayer("new_request")
        val context = AppContext.getContext()
        // If the asset cannot be opened, the error is logged and no player is created.
        val assetFileDescriptor = runCatching {
            context.assets.openFd(pending.assetPath)
        }.onFailure { error ->
            ILog.e(TAG, "[TTS_TRIAL_END] open trial end voice asset failed, scene=${pending.scene}, stateKey=${pending.stateKey}, assetPath=${pending.assetPath}", error)
        }.getOrNull() ?: return

        // Stored before preparation so the callbacks below can detect that they have been
        // superseded.
        val player = MediaPlayer().also { mediaPlayer = it }
        runCatching {
            // The descriptor is closed once setDataSource has taken it.
            assetFileDescriptor.use {
                player.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                player.setDataSource(
                    assetFileDescriptor.fileDescriptor,
                    assetFileDescriptor.startOffset,
                    assetFileDescriptor.length
                )
            }

            player.setOnPreparedListener {
                // A newer request replaced this player while it was preparing, so it is discarded
                // without playing.
                if (mediaPlayer != player) {
                    it.release()
                    return@setOnPreparedListener
                }
                lastAnnouncedStateKey = pending.stateKey
                it.start()
                ILog.i(TAG, "[TTS_TRIAL_END] trial end voice asset start, scene=${pending.scene}, stateKey=${pending.stateKey}, assetPath=${pending.assetPath}")
            }
            player.setOnCompletionListener {
                ILog.i(TAG, "[TTS_TRIAL_END] trial end voice asset completed, scene=${pending.scene}, stateKey=${pending.stateKey}")
                if (mediaPlayer == it) {
                    releasePlayer("completed")
                } else {
                    it.release()
                }
            }
            player.setOnErrorListener { mp, what, extra ->
                ILog.w(TAG, "[TTS_TRIAL_END] trial end voice asset error, scene=${pending.scene}, stateKey=${pending.stateKey}, what=$what, extra=$extra")
                if (mediaPlayer == mp) {
                    releasePlayer("error")
                } else {
                    mp.release()
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            player.prepareAsync()
            ILog.i(TAG, "[TTS_TRIAL_END] trial end voice asset prepare, scene=${pending.scene}, stateKey=${pending.stateKey}, assetPath=${pending.assetPath}")
        }.onFailure { error ->
            ILog.e(TAG, "[TTS_TRIAL_END] prepare trial end voice asset failed, scene=${pending.scene}, stateKey=${pending.stateKey}, assetPath=${pending.assetPath}", error)
            // Any setup failure releases the player. Through releasePlayer if it is still current,
            // directly otherwise.
            if (mediaPlayer == player) {
                releasePlayer("prepare_failed")
            } else {
                player.release()
            }
        }
    }

    private fun releasePlayer(reason: String) {
        val player = mediaPlayer ?: return
        // Cleared before release so callbacks from this player see a mismatch and do not touch the
        // next one. Failures in reset or release are only logged.
        mediaPlayer = null
        runCatching {
            player.reset()
            player.release()
        }.onFailure { error ->
            ILog.e(TAG, "[TTS_TRIAL_END] release trial end voice player failed, reason=$reason", error)
        }
        ILog.i(TAG, "[TTS_TRIAL_END] release trial end voice player, reason=$reason")
    }
}
