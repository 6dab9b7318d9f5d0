/*
 * Holds the shared log tag used for TTS request logging.
 */
package com.torbedor.eva.readUI.ui.tts

object TtsRequestLog {
    const val TAG = "TtsRequest"
}
