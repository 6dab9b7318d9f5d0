/*
 * Supplies JNIHandler with the session's engineHandler, read from the session on each getHandler
 * call.
 */
package com.torbedor.component.reader.impl

import android.os.Handler
import com.torbedor.iReader.JNI.JNIHandler

internal class StandaloneSessionJniHandler(
    private val session: ReaderTtsCoreSessionManager.StandaloneSession,
) : JNIHandler() {
    override fun getHandler(): Handler = session.engineHandler
}
