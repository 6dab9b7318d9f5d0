/*
 * Adapts download callbacks for one config download session: each event is forwarded, with the
 * session given at construction, to the matching Tts.notify call.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.readnovel.tts.api.TtsDownloadListener

import java.io.File

internal class TtsConfigDownloadResultListener(
    private val session: Tts.ConfigDownloadSession
) : TtsDownloadListener {
    override fun onSuccess(file: File) {
        Tts.notifyDownloadSuccess(session, file)
    }

    override fun onFailed() {
        Tts.notifyDownloadFailed(session)
    }

    override fun onAlreadyDownloading() {
        Tts.notifyAlreadyDownloading(session)
    }

    override fun onDownloading(current: Long, total: Long) {
        Tts.notifyDownloading(session, current, total)
    }
}
