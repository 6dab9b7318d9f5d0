/*
 * Deduplicates concurrent TTS chapter audio downloads by book and chapter. The first caller for a
 * key creates a DownloadSession under sessionLock, registers it in the map and runs the real
 * download on Dispatchers.IO. That download goes to a temporary file, which is renamed to the
 * final .mp3 only when non-empty. Later callers for the same key add their listener to that
 * session and await its CompletableDeferred. When the download ends, the session is removed from
 * the map and then completed, so every waiter receives the same File or null.
 */
package com.torbedor.readnovel.tts.impl

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.tts.api.TtsDownloadListener
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tts缓存音频下载管理器。
 *
 * 下载流程：
 * - 先下载到临时 .download 文件；
 * - 下载成功并校验大小通过后，才 rename 为正式 .mp3；
 * - 下载失败或文件为空时直接删除临时文件，避免留下坏缓存。
 *
 * 下载任务按 bookId + chapterId 去重管理：
 * - 如果其他地方已经在下载当前章节，则新的下载请求不会重复发起真实下载；
 * - 新请求只注册回调，等待已有下载任务完成；
 * - 已有任务成功时直接返回正式缓存文件；
 * - 已有任务失败时返回 null，由调用方决定是否兜底播放在线流。
 */
object TtsDownloadManager {

    private const val TAG = "TtsDownloadManager"
    private const val DOWNLOAD_LOG = "[TTS_DOWNLOAD]"

    /**
     * 开始下载前，为单个章节预估预留的缓存空间大小。
     */
    private const val ESTIMATED_DOWNLOAD_BYTES = 10 * 1024 * 1024L

    /**
     * 当前正在下载的任务会话管理 Map。
     * key = buildDownloadKey(bookId, chapterId)，value = 该章节下载会话。
     *
     * Kotlin 协程是非阻塞式的，多个协程 suspend 的时候只会挂起，不会让线程进入 BLOCKED。
     * 当前短区块访问 downloadSessionMap 的操作不存在 suspend 方法，如挂起操作、网络操作等，
     * 因此 synchronized 中这里用 lock 即可，不会阻塞太久。
     */
    private val downloadSessionMap = ConcurrentHashMap<String, DownloadSession>()

    /**
     * 下载会话的锁，保证查询/创建会话、注册回调监听以及移除会话时的原子性。
     */
    private val sessionLock = Any()

    /**
     * 当前章节下载会话。
     *
     * 新请求如果发现同一章节会话正在下载，就在这里注册自己的回调，
     * 并把 resultDeferred 作为下载结果出口返回给新请求。
     */
    private class DownloadSession {
        // Guarded by sessionLock. It is only mutated inside locked blocks, and it is read only
        // through the copy taken in notifyListeners. A listener that joins after the final
        // onSuccess/onFailed notification but before removal gets no terminal callback, only the
        // awaited result.
        val listeners = mutableListOf<TtsDownloadListener>()

        /**
         * 章节下载结果的异步出口，表示该章节下载会话的结果，在该章节 Tts 音频下载完毕或下载失败时，会到达 resultDeferred.complete 操作：
         * - 创建 DownloadSession 并加入 downloadSessionMap Map，加入同一会话的其他请求在 resultDeferred 上 await 挂起；
         * - 开始真实的下载流程；
         * - 获得下载结果后，执行 resultDeferred.complete 操作，恢复等待的协程。
         */
        val resultDeferred = CompletableDeferred<File?>()
    }

    /**
     * 构建当前个具体章节的下载会话 key
     */
    private fun buildDownloadKey(bookId: Int, chapterId: Int): String {
        // Example: bookId 12 and chapterId 345 give "12_345". The underscore keeps pairs such as
        // (1, 23) and (12, 3) from colliding.
        return "${bookId}_${chapterId}"
    }

    /**
     * 当前章节下载会话的 Deferred 结果出口，完成后，会原子性地将当前章节下载会话出口从管理 Map 中删除。
     */
    private fun completeAndRemoveSession(downloadKey: String, session: DownloadSession, result: File?) {
        // The session is removed before completion. After removal, no caller can join a session
        // whose result is already being delivered, so a later request starts a fresh session and
        // download.
        synchronized(sessionLock) {
            downloadSessionMap.remove(downloadKey)
        }
        // This runs outside the lock. It resumes every coroutine suspended in await with this same
        // value.
        session.resultDeferred.complete(result)
    }

    /**
     * 让当前章节下载会话出口中注册的回调集合执行 action 对应逻辑。
     */
    private fun notifyListeners(session: DownloadSession, action: (TtsDownloadListener) -> Unit) {
        // The copy is taken under the lock so that joiners adding listeners concurrently cannot
        // disturb the iteration. Callbacks then run outside the lock, so a slow listener does not
        // block session lookups.
        val snapshot: List<TtsDownloadListener> = synchronized(sessionLock) { session.listeners.toList() }
        snapshot.forEach(action)
    }

    /**
     * 下载章节，会在本地成功完成下载后，返回缓存音频文件。
     *
     * 返回值语义：
     * - 返回缓存音频文件表示本章节已可用，包括本次下载成功，以及等待的其他下载请求成功；
     * - 返回 null 表示下载失败。
     */
    suspend fun downloadChapter(
        bookId: Int,
        chapterId: Int,
        downloadUrl: String,
        progress: ((Long, Long) -> Unit)? = null,
        listener: TtsDownloadListener? = null,
    ): File? = withContext(Dispatchers.IO) {
        val key = buildDownloadKey(bookId, chapterId)

        // 先查当前章节下载会话，如果下载会话已经存在，说明有其他返回正在下载，不重复创建下载会话
        val (session, waitForExistingSession) = synchronized(sessionLock) {
            // The lookup and the insert share one locked block, so two callers cannot both miss
            // the map and both start a download.
            val existedSession = downloadSessionMap[key]
            if (existedSession != null) {
                // 已有下载任务，注册当前的回调，等待已有会话结果
                listener?.let { existedSession.listeners.add(it) }
                ILog.w(TAG, "$DOWNLOAD_LOG downloadChapter join existing session, bookId=$bookId, chapterId=$chapterId, listenerSize=${existedSession.listeners.size}")
                listener?.onAlreadyDownloading()
                existedSession to true
            } else {
                // 当前没有该章节的下载任务，创建新的下载会话并加入管理 Map 后，开始下载流程
                val createdSession = DownloadSession().apply {
                    listener?.let { listeners.add(it) }
                }
                downloadSessionMap[key] = createdSession
                createdSession to false
            }
        }

        // Joiners skip all file work and never touch the temp or target files, which belong to the
        // session owner.
        if (waitForExistingSession) {
            // 当前还有正在下载的任务时，说明真正下载由其他协程完成，这里 await 等待已有会话结果。
            // 其他下载请求也会返回下载完毕的缓存音频文件，保证不重复下载
            return@withContext session.resultDeferred.await()
        }

        // Example: bookId 7 and chapterId 3 give <book dir>zytts/7/3.mp3 and <book
        // dir>zytts/7/3.mp3.download.
        val targetFile = TtsFileManager.getTtsChapterFile(bookId, chapterId)
        val tempFile = TtsFileManager.getTtsChapterTempFile(bookId, chapterId)
        // This stays null unless the rename branch succeeds, so both the failure branches and the
        // catch below end with null.
        var result: File? = null
        // The reservation passed below is 10 * 1024 * 1024 = 10,485,760 bytes per chapter.
        try {
            // 下载前为本次下载预留缓存空间
            TtsCacheCleaner.trimBeforeDownload(ESTIMATED_DOWNLOAD_BYTES, "download_${bookId}_$chapterId")
            TtsFileManager.ensureTtsBookDir(bookId)
            // Both the old .mp3 and any leftover temp file are deleted first, so a stale target
            // cannot survive a failed new download.
            TtsFileManager.clearTtsChapterDownloadFiles(bookId, chapterId)
            ILog.i(TAG, "$DOWNLOAD_LOG downloadChapter start, bookId=$bookId, chapterId=$chapterId, url=$downloadUrl, tempPath=${tempFile.absolutePath}, targetPath=${targetFile.absolutePath}")

            // 调用下载接口，挂起等待结果，网络异常时视为下载失败
            val downloadedFile = try {
                // Each progress tick goes to the caller's progress lambda and then to every
                // session listener. An HttpException is mapped to null and takes the normal
                // failure branch, while other exceptions reach the outer catch.
                httpFetcher().download(
                    tempFile,
                    false,
                    { currentLength: Long, totalLength: Long ->
                        progress?.invoke(currentLength, totalLength)
                        // 进度回调同步通知当前会话回调
                        notifyListeners(session) { it.onDownloading(currentLength, totalLength) }
                    },
                ) {
                    setUrl(downloadUrl)
                }
            } catch (e: HttpException) {
                null
            }

            // 下载成功后，将下载的临时文件重命名为目标的缓存文件
            result = if (downloadedFile != null && downloadedFile.exists() && downloadedFile.length() > 0) {
                // A failed renameTo, a missing target, or a zero-length target after the rename
                // all count as failure.
                if (downloadedFile.renameTo(targetFile) && targetFile.exists() && targetFile.length() > 0) {
                    // 标记当前章节音频文件的访问时间
                    TtsFileManager.markTtsChapterAccess(bookId, chapterId)
                    ILog.i(TAG, "$DOWNLOAD_LOG downloadChapter success, bookId=$bookId, chapterId=$chapterId, fileSize=${targetFile.length()}, targetPath=${targetFile.absolutePath}")
                    // Listeners hear onSuccess before completeAndRemoveSession resumes the
                    // awaiting callers.
                    targetFile.also { file -> notifyListeners(session) { it.onSuccess(file) } }
                } else {
                    // 文件重命名后结果异常，这里直接清理掉，后续再重新下载
                    ILog.e(TAG, "$DOWNLOAD_LOG downloadChapter rename failed, bookId=$bookId, chapterId=$chapterId, tempExists=${tempFile.exists()}, targetExists=${targetFile.exists()}")
                    TtsFileManager.clearTtsChapterDownloadFiles(bookId, chapterId)
                    notifyListeners(session) { it.onFailed() }
                    null
                }
            } else {
                // 下载失败，说明本地 mp3 文件此时没有任何用处，清理，防止浪费空间
                ILog.e(
                    TAG,
                    "$DOWNLOAD_LOG downloadChapter failed, bookId=$bookId, chapterId=$chapterId, tempExists=${tempFile.exists()}, tempSize=${tempFile.length()}",
                )
                TtsFileManager.clearTtsChapterDownloadFiles(bookId, chapterId)
                notifyListeners(session) { it.onFailed() }
                null
            }
        } catch (e: Throwable) {
            // 下载过程出现未知异常
            ILog.e(TAG, "$DOWNLOAD_LOG downloadChapter error, bookId=$bookId, chapterId=$chapterId", e)
            // Here result is still null. Execution continues to completeAndRemoveSession, so
            // waiters are never left suspended.
            TtsFileManager.clearTtsChapterDownloadFiles(bookId, chapterId)
            notifyListeners(session) { it.onFailed() }
        }

        // 当前结束时，将此次章节的下载结果通知出去，唤醒等待当前章节下载结果的操作。同时从管理 Map 中删除对应会话，避免下载重复
        completeAndRemoveSession(key, session, result)
        return@withContext result
    }

    /**
     * 当前是否存在该章节的下载会话
     *
     * 无需加锁。
     * 因为不依赖复合操作，只是对单个 key 来进行一次 get 操作，而 ConcurrentHashMap 的 get 操作本身就保证可见性。
     */
    fun isChapterDownloading(bookId: Int, chapterId: Int): Boolean {
        // This is true from session creation until removal, which includes the time while
        // listeners are being notified. The answer can be outdated as soon as it returns.
        return downloadSessionMap.containsKey(buildDownloadKey(bookId, chapterId))
    }
}
