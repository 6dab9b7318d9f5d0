/*
 * Callbacks for one chapter audio download: progress as current and total counts, the finished
 * file, an already-running download, and failure.
 */
package com.torbedor.readnovel.tts.api

import java.io.File

interface TtsDownloadListener {

    fun onDownloading(current: Long, total: Long)

    fun onSuccess(file: File)

    fun onAlreadyDownloading()

    fun onFailed()
}
