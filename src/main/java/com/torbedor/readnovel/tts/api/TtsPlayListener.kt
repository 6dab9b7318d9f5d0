/*
 * Observer added through ITts.addTtsPlayListener. Chapter ids are nullable only in the state and
 * error callbacks.
 */
package com.torbedor.readnovel.tts.api

interface TtsPlayListener {

    fun onPlayStateChanged(state: TtsPlayState, chapterId: Int?)

    fun onProgressChanged(chapterId: Int, currentPosition: Int, duration: Int)

    fun onPlayCompleted(chapterId: Int)

    fun onPlayError(chapterId: Int?, message: String?)

    fun onAutoPlayNextChapter(
        fromChapterId: Int,
        toChapterId: Int,
        state: TtsAutoPlayNextState
    )
}
