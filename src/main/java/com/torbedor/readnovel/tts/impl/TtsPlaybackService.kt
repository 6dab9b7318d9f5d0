/*
 * Reads TtsPlayerManager.playState on each start command. In the IDLE or ERROR state it stops
 * itself; otherwise it posts a notification built from TtsPlaybackSnapshotStore and runs in the
 * foreground. Callers use sync to send a start and reevaluateIdleState to stop the service from a
 * Context when the player is idle or failed.
 */
package com.torbedor.readnovel.tts.impl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.torbedor.readnovel.tts.api.TtsPlayState

/**
 * Foreground service that keeps listening alive while the app is in the background. Each start
 * shows the current chapter in its notification; an idle or failed player stops it.
 */
class TtsPlaybackService : Service() {

    companion object {
        private const val CHANNEL_ID = "tts_playback"
        /**
         * startForeground needs a nonzero id; reusing this one id replaces the same notification.
         */
        private const val NOTIFICATION_ID = 0x4001

        /**
         * sync always sends a start, and onStartCommand then decides whether to run in the
         * foreground or stop.
         */
        fun sync(context: Context) {
            context.startService(Intent(context, TtsPlaybackService::class.java))
        }

        /**
         * sync is not needed in the IDLE or ERROR state; in any other state this does nothing.
         */
        fun reevaluateIdleState(context: Context) {
            val state = TtsPlayerManager.playState
            if (state == TtsPlayState.IDLE || state == TtsPlayState.ERROR) {
                context.stopService(Intent(context, TtsPlaybackService::class.java))
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val state = TtsPlayerManager.playState
        if (state == TtsPlayState.IDLE || state == TtsPlayState.ERROR) {
            stopSelf()
            return START_NOT_STICKY
        }
        // Without a NotificationManager it returns before startForeground, so the service does not
        // run in the foreground.
        val manager = getSystemService(NotificationManager::class.java) ?: return START_NOT_STICKY
        // Creating a channel that already exists does not fail, so repeating this on every start
        // is allowed; LOW importance posts without sound.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW))
        val snapshot = TtsPlaybackSnapshotStore.get()
        // The book name and chapter title come from the stored snapshot, empty when null; the
        // notification is ongoing only while the state is PLAYING.
        val notification = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle(snapshot.bookName.orEmpty())
            .setContentText(snapshot.chapterTitle.orEmpty())
            .setOngoing(state == TtsPlayState.PLAYING)
            .build()
        // Each start command replaces the notification under the same id, so every sync refreshes
        // its title and text.
        startForeground(NOTIFICATION_ID, notification)
        // After the process is killed, the system does not restart the service; a new sync call is
        // needed.
        return START_NOT_STICKY
    }
}
