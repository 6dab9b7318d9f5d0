/*
 * Keeps the playback foreground service in step with playback events. Preparing, playing, paused
 * and completed states, plus the auto-play and completion callbacks, start or sync
 * TtsPlaybackService. Idle, error and play errors stop it. Both actions fetch the app context
 * first, then catch and log any exception, so a failing service call never propagates to the code
 * dispatching listener events.
 */
package com.torbedor.readnovel.tts.impl

import android.content.Intent
import app.runtime.AppContext
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.tts.api.TtsAutoPlayNextState
import com.torbedor.readnovel.tts.api.TtsPlayListener
import com.torbedor.readnovel.tts.api.TtsPlayState

/**
 * 播放链路的前后台收口。
 *
 * 根据 API 层定义好的状态事件启动、同步或停止前台服务。
 */
internal object TtsPlaybackForegroundBridge : TtsPlayListener {

    private const val TAG = "TtsPlaybackFgBridge"

    override fun onPlayStateChanged(state: TtsPlayState, chapterId: Int?) {
        when (state) {
            TtsPlayState.PREPARING,
            TtsPlayState.PLAYING,
            TtsPlayState.PAUSED,
            TtsPlayState.COMPLETED,
            -> startOrSyncService("state=$state, chapterId=$chapterId")

            TtsPlayState.IDLE,
            TtsPlayState.ERROR,
            -> stopService("state=$state, chapterId=$chapterId")
        }
    }

    /**
     * Progress ticks do not affect the service, so they are ignored.
     */
    override fun onProgressChanged(
        chapterId: Int,
        currentPosition: Int,
        duration: Int,
    ) = Unit

    override fun onPlayError(chapterId: Int?, message: String?) {
        stopService("playError chapterId=$chapterId, message=$message")
    }

    override fun onAutoPlayNextChapter(
        fromChapterId: Int,
        toChapterId: Int,
        state: TtsAutoPlayNextState,
    ) {
        startOrSyncService("autoPlay from=$fromChapterId to=$toChapterId state=$state")
    }

    override fun onPlayCompleted(chapterId: Int) {
        startOrSyncService("completed chapterId=$chapterId")
    }

    fun startOrSyncService(reason: String) {
        // With no app context the call returns silently, without even the info log.
        val context = AppContext.getContext() ?: return
        ILog.i(TAG, "startOrSyncService, reason=$reason")
        runCatching {
            TtsPlaybackService.sync(context)
        }.onFailure {
            ILog.e(TAG, "startOrSyncService error, reason=$reason", it)
        }
    }

    fun stopService(reason: String) {
        val context = AppContext.getContext() ?: return
        ILog.i(TAG, "stopService, reason=$reason")
        runCatching {
            // stopService returns whether a running service matching the intent was stopped. false
            // only means none was running.
            val stopped = context.stopService(Intent(context, TtsPlaybackService::class.java))
            ILog.i(TAG, "stopService finish, stopped=$stopped, reason=$reason")
        }.onFailure {
            ILog.e(TAG, "stopService error, reason=$reason", it)
        }
    }
}
