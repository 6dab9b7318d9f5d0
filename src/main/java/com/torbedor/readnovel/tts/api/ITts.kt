/*
 * Declares the TTS service that other modules reach through the router at PATH, and insOrNull
 * returns null when no provider comes back. Its members cover playback control, saving and
 * restoring read positions, chapter audio download, cached audio and config files, chapter fee
 * info, and opening player or cashier screens. Callers get playback updates in two ways:
 * registered TtsPlayListener callbacks and the playbackInfoLiveData stream.
 */
package com.torbedor.readnovel.tts.api

import androidx.lifecycle.LiveData
import com.torbedor.readnovel.tts.api.model.TtsCashierIntent
import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import com.torbedor.readnovel.tts.api.model.TtsChapterFeeInfo
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import java.io.File

interface ITts : IProvider {

    companion object {
        const val PATH = "/tts/provider"

        fun insOrNull(): ITts? {
            return ITts::class.insOrNull(PATH)
        }
    }

    fun ensureInitialized()

    fun getTtsPlaybackSpeed(): Float

    fun getTtsPlayState(): TtsPlayState

    fun setTtsPlaybackSpeed(speed: Float): Boolean

    fun getCurrentPlayingBookId(): Int?

    fun getCurrentPlayingChapterId(): Int?

    fun updatePlaybackReadPosition(bookId: Int, chapterId: Int, readPosition: String)

    fun prepareReadPositionForPlayback(bookId: Int, chapterId: Int, readPosition: String)

    fun savePlaybackProgress(reason: String = "")

    fun resolveStartPositionMsFromSavedRecord(bookId: Int, chapterId: Int): Int?

    fun onTtsPlayerPageVisibilityChanged(visible: Boolean)

    fun onTtsReaderVisibilityChanged(visible: Boolean, page: String = "", pageType: String = "")

    fun onTtsChapterChangeStart(targetChapterId: Int)

    fun setAutoPlayNextChapterEnabled(enabled: Boolean)

    fun seekTo(positionMs: Int): Boolean

    fun resumeTtsPlay(): Boolean

    fun pauseTtsPlay()

    fun stopTtsPlay()

    /**
     * requestPlayChapter, the second playTtsChapter overload and
     * playTtsChapterWithResolvedPosition all take a start position in milliseconds. The two that
     * have defaults start at 0 when it is left out.
     */
    fun requestPlayChapter(bookId: Int, chapterId: Int, startPositionMs: Int = 0): Boolean

    fun resetPlaybackProgress()

    fun playTtsChapter(bookId: Int, chapterId: Int): Boolean

    fun playTtsChapter(bookId: Int, chapterId: Int, startPositionMs: Int): Boolean

    fun playTtsChapterWithResolvedPosition(
        bookId: Int,
        chapterId: Int,
        requestedStartPositionMs: Int = 0
    ): Boolean

    fun isTtsChapterDownloading(bookId: Int, chapterId: Int): Boolean

    fun cancelTtsChapterDownload(bookId: Int, chapterId: Int)

    /**
     * Returns a handle that disposes the queued download. Every callback is optional and defaults
     * to null.
     */
    fun enqueueTtsChapterDownload(
        bookId: Int,
        chapterId: Int,
        progress: ((Long, Long) -> Unit)? = null,
        listener: TtsDownloadListener? = null,
        processListener: TtsProcessListener? = null,
        resultListener: TtsResultListener? = null
    ): TtsDownloadDisposable

    /**
     * Suspends until it has a File or null. The overload below takes an explicit downloadUrl and
     * accepts only the progress callback and a TtsDownloadListener.
     */
    suspend fun downloadTtsChapter(
        bookId: Int,
        chapterId: Int,
        progress: ((Long, Long) -> Unit)? = null,
        listener: TtsDownloadListener? = null,
        processListener: TtsProcessListener? = null,
        resultListener: TtsResultListener? = null
    ): File?

    suspend fun downloadTtsChapter(
        bookId: Int,
        chapterId: Int,
        downloadUrl: String,
        progress: ((Long, Long) -> Unit)? = null,
        listener: TtsDownloadListener? = null
    ): File?

    fun onTtsSeekFinished(positionMs: Int)

    /**
     * Only bookId and chapterId are required. The nullable metadata fields default to null, and
     * syncService defaults to false.
     */
    fun syncPlaybackSnapshot(
        bookId: Int,
        chapterId: Int,
        bookName: String? = null,
        chapterTitle: String? = null,
        authorName: String? = null,
        coverUrl: String? = null,
        source: String = "",
        chapterCount: Int = 0,
        isShortBook: Boolean? = null,
        syncService: Boolean = false
    )

    fun onTtsPlaybackSpeedChanged(speed: Float)

    fun getCurrentPlayingCoverUrl(): String?

    fun getTtsRootDir(): String

    fun getTtsBookDir(bookId: Int): String

    /**
     * Each chapter has an audio file and a config file. Each is exposed both as a File and as a
     * path string, with a matching has-check.
     */
    fun getTtsChapterFile(bookId: Int, chapterId: Int): File

    fun getTtsChapterPath(bookId: Int, chapterId: Int): String

    fun getCachedTtsChapterContent(bookId: Int, chapterId: Int): TtsChapterContent?

    fun getLatestPlaybackInfo(): TtsPlaybackInfo?

    fun getSavedPlaybackInfo(bookId: Int): TtsPlaybackInfo?

    val playbackInfoLiveData: LiveData<TtsPlaybackInfo>

    fun getTtsChapterConfigFile(bookId: Int, chapterId: Int): File

    fun getTtsChapterConfigPath(bookId: Int, chapterId: Int): String

    fun hasTtsChapter(bookId: Int, chapterId: Int): Boolean

    fun hasTtsChapterConfig(bookId: Int, chapterId: Int): Boolean

    fun clearTtsBookFileCache(bookId: Int)

    fun clearTtsBookCache(bookId: Int)

    fun cancelAllTtsDownloadTasks()

    /**
     * Pair each add with removeTtsPlayListener for the same instance.
     */
    fun addTtsPlayListener(listener: TtsPlayListener)

    fun removeTtsPlayListener(listener: TtsPlayListener)

    fun getCachedTtsChapterFeeInfo(bookId: Int, chapterId: Int): TtsChapterFeeInfo?

    fun clearCachedTtsChapterFeeInfo()

    /**
     * Clears one chapter's cached fee info, while the no-argument overload clears all of it.
     */
    fun clearCachedTtsChapterFeeInfo(bookId: Int, chapterId: Int)

    suspend fun retryRequestTtsChapterFeeInfo(
        bookId: Int,
        chapterId: Int,
        isShortBook: Boolean
    ): TtsChapterFeeInfo?

    fun isCurrentUserSupportTts(): Boolean

    fun showTtsCashier(intent: TtsCashierIntent): Boolean

    fun announceTrialEndedVoiceIfNeeded(scene: String = ""): Boolean

    fun debugPlayMockChapter(startPositionMs: Int = 0): String

    fun debugSpeakTrialEndVoice(text: String = ""): String

    suspend fun debugFetchMockChapterRawResponse(): String?

    fun gotoTtsPlayer(intent: TtsPlayerIntent)

    fun scheduleForegroundOpenTtsPlayer(intent: TtsPlayerIntent)

    fun showTrialEndedPremiumDialog()
}
