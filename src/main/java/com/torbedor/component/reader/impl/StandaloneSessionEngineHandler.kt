/*
 * Hands every message arriving on the given looper to the session's handleEngineMessage, so it is
 * processed on that looper's thread.
 */
package com.torbedor.component.reader.impl

import android.os.Handler
import android.os.Looper
import android.os.Message

internal class StandaloneSessionEngineHandler(
    private val session: ReaderTtsCoreSessionManager.StandaloneSession,
    looper: Looper,
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        session.handleEngineMessage(msg)
    }
}
