/*
 * Plays a sound once through a new MediaPlayer with notification audio usage. It picks a network
 * or asset source, prepares asynchronously, and releases the player when playback ends or fails.
 */
package com.torbedor.readnovel.push.impl.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import com.torbedor.app.log.api.ILog

/**
 * Plays a notification's own sound once: a URL (a push's sound) or a file of the app's assets
 * (a custom notification's, e.g. "coins.mp3").
 */
object NotificationSoundManager {

    fun playSound(context: Context, sound: String) {
        // Declared outside runCatching so that a failure after creation, such as a missing asset,
        // can still release the player.
        var created: MediaPlayer? = null
        runCatching {
            val player = MediaPlayer().also { created = it }
            player.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            )
            // A value containing a scheme separator is passed to MediaPlayer as it stands;
            // "coins.mp3" has none, so it is opened from assets.
            if (sound.contains("://")) {
                player.setDataSource(sound)
            } else {
                // Offset and length select the file within the packed assets, and the asset
                // descriptor is closed as soon as the data source is set.
                context.assets.openFd(sound).use { player.setDataSource(it.fileDescriptor, it.startOffset, it.length) }
            }
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { it.release() }
            // Returning true marks the error as handled, so the completion listener does not run
            // and release is not called a second time.
            player.setOnErrorListener { mp, _, _ -> mp.release(); true }
            player.prepareAsync()
        }.onFailure {
            created?.release()
            ILog.w("PushService", "playSound $sound failed: ${it.message}")
        }
    }
}
