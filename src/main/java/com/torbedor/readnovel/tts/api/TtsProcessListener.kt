/*
 * Covers the two steps for a chapter: requesting its content, then downloading the audio from the
 * URL given to onDownloadStart. It mirrors TtsDownloadListener, with request events added.
 */
package com.torbedor.readnovel.tts.api

import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import java.io.File

interface TtsProcessListener {

    fun onRequestStart()

    fun onRequestSuccess(content: TtsChapterContent)

    fun onRequestFailed()

    fun onDownloadStart(downloadUrl: String)

    fun onDownloading(current: Long, total: Long)

    fun onDownloadSuccess(file: File)

    fun onAlreadyDownloading()

    fun onDownloadFailed()
}
