/*
 * Handle returned by ITts.enqueueTtsChapterDownload, with dispose as its only operation.
 */
package com.torbedor.readnovel.tts.api

interface TtsDownloadDisposable {

    fun dispose()
}
