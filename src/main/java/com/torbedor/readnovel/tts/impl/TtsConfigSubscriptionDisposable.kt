/*
 * Disposing removes the stored subscriber id from the config download session under the stored
 * key, through Tts.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.readnovel.tts.api.TtsDownloadDisposable

internal class TtsConfigSubscriptionDisposable(
    private val sessionKey: String,
    private val subscriberId: String
) : TtsDownloadDisposable {
    override fun dispose() {
        Tts.removeConfigSubscriber(sessionKey, subscriberId)
    }
}
