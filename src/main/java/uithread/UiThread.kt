package uithread

import com.cy.common.base.util.MainThreadQueue
import com.torbedor.readnovel.sdk.ext.isMainThread

/**
 * Runs block on the main thread: at once when the caller is on it, otherwise queued there.
 */
fun runOnUiThread(block: () -> Unit) {
    if (isMainThread()) block() else MainThreadQueue.post(block)
}
