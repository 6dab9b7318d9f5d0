/*
 * Suspends while Tts runs the config download session for this book and chapter, arguments
 * unchanged.
 */
package com.torbedor.readnovel.tts.impl

internal suspend fun runSubscribedConfigDownloadSession(
    sessionKey: String,
    session: Tts.ConfigDownloadSession,
    bookId: Int,
    chapterId: Int
) {
    Tts.runConfigDownloadSession(sessionKey, session, bookId, chapterId)
}
