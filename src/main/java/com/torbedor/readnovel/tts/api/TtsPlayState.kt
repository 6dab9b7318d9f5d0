/*
 * Playback states, where isPlaying is true only for PLAYING and not for PREPARING or PAUSED.
 */
package com.torbedor.readnovel.tts.api

enum class TtsPlayState {
    IDLE, PREPARING, PLAYING, PAUSED, COMPLETED, ERROR;

    val isPlaying: Boolean get() = this == PLAYING
}
