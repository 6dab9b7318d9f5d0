/*
 * Connects TTS playback to the reader engine and to two server endpoints. The chapter catalog and
 * titles come from IReaderTtsEngine when an instance exists. Book detail and the TTS chapter asset
 * are fetched over HTTP on Dispatchers.IO. Both fetches follow one shape: reject a non-positive
 * bookId, send book_id as a parameter, turn status 400 and above into an HttpException, treat any
 * HttpException as a null result, and log and return null on other exceptions.
 */
package com.torbedor.eva.readUI.ui.tts

import android.content.Context
import app.resources.StringIds
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.eva.readUI.ui.chap.ChapAsset
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.reader.api.IReaderTtsEngine
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A chapter is readable only when its id is positive and TtsChapterAssetManager gives a definite
 * true for it against this asset; a null answer counts as not readable.
 */
internal fun ChapAsset.chapterCanReadForTts(bookId: Int, chapterId: Int): Boolean {
    return when {
        chapterId <= 0 -> false
        else -> TtsChapterAssetManager.canReadChapter(
            bookId = bookId,
            chapterId = chapterId,
            chapterAsset = this
        ) ?: false
    }
}

/**
 * TTS 播放接入层：封装 reader API 以及书籍详情、章节资产的网络请求。
 */
object ReadTtsPlaybackBridge {
    fun getCatalogChapters(bookId: Int): List<IReaderTtsEngine.TtsCatalogChapter> {
        // A non-positive bookId returns an empty list without touching the engine. A missing
        // engine instance also yields an empty list rather than null.
        if (bookId <= 0) return emptyList()
        val engine = IReaderTtsEngine.insOrNull()
        val chapters = engine?.getTtsCatalogChapters(bookId).orEmpty()
        ILog.i("TtsRequest", "getCatalogChapters, bookId=$bookId, size=${chapters.size}")
        return chapters
    }

    suspend fun requestBookDetail(bookId: Int): BookDetailModel? = withContext(Dispatchers.IO) {
        if (bookId <= 0) {
            ILog.e("TtsRequest", "requestBookDetail aborted, invalid bookId=$bookId")
            return@withContext null
        }
        return@withContext try {
            ILog.i("TtsRequest", "requestBookDetail start, bookId=$bookId")
            // The detail path depends on GlobalSwitch.isSafeAudit(): detail_rec when it is on,
            // detail otherwise. The chosen URL is logged when the request finishes.
            val detailUrl = http().getHostPath() +
                    if (GlobalSwitch.isSafeAudit()) {
                        "/bookstore/open/book/detail_rec"
                    } else {
                        "/bookstore/open/book/detail"
                    }
            // HTTP 层异常视为无结果，其它异常交给外层处理
            val result = try {
                val response = httpFetcher().fetch {
                    url = detailUrl
                    params = mutableMapOf("book_id" to bookId.toString())
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                GenericResult(body, BookDetailModel::class.java)
            } catch (e: HttpException) {
                null
            }
            result?.getOrNull()
                .also { detail ->
                    ILog.i(
                        "TtsRequest",
                        "requestBookDetail finish, bookId=$bookId, hasBook=${detail?.book != null}, url=$detailUrl"
                    )
                }
        } catch (e: Exception) {
            ILog.e("TtsRequest", "requestBookDetail error, bookId=$bookId", e)
            null
        }
    }

    suspend fun requestChapterAsset(bookId: Int): ChapAsset? = withContext(Dispatchers.IO) {
        if (bookId <= 0) {
            ILog.e("TtsRequest", "requestChapterAsset aborted, invalid bookId=$bookId")
            return@withContext null
        }
        return@withContext try {
            ILog.i("TtsRequest", "requestTtsChapterAsset start, bookId=$bookId")
            val detailUrl = http().getHostPath() + "/trade/open/asset/tts/chapters"
            // HTTP 层异常视为无结果，其它异常交给外层处理
            val result = try {
                val response = httpFetcher().fetch {
                    url = detailUrl
                    params = mutableMapOf("book_id" to bookId.toString())
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                GenericResult(body, ChapAsset::class.java)
            } catch (e: HttpException) {
                null
            }
            // Whatever getOrThrow throws here is caught by the catch blocks below, so it still
            // ends in null unless it is a cancellation.
            val asset = result?.getOrThrow(false)
            val sizeOfList = asset?.assetList?.size ?: 0
            ILog.i("TtsRequest", "requestTtsChapterAsset success, bookId=$bookId, assetSize=$sizeOfList, isAsset=${asset?.isAsset}, response=$asset")
            asset

        } catch (cancel: CancellationException) {
            // Cancellation is rethrown before the general Exception catch, so the calling
            // coroutine stops instead of receiving null.
            ILog.i("TtsRequest", "requestTtsChapterAsset cancelled, bookId=$bookId")
            throw cancel
        }
        catch (e: Exception) {
            ILog.e("TtsRequest", "requestTtsChapterAsset error, bookId=$bookId", e)
            null
        }
    }

    /**
     * Chooses a display title in a fixed order. First comes the engine's trimmed title if it is
     * non-empty. Next comes the caller's current title, when chapterId matches currentChapterId
     * and that title is not blank. Last comes the fallback string formatted with chapterId.
     * Example: chapterId 12, currentChapterId 12, and an engine title of "  " that trims to empty,
     * so a current title of "Ch 12" is returned. With currentChapterId 11, the fallback for 12 is
     * returned instead.
     */
    fun resolveCatalogTitle(
        context: Context,
        bookId: Int,
        chapterId: Int,
        currentChapterId: Int,
        currentChapterTitle: String?,
        queryEngineTitle: Boolean = true
    ): String {
        // Passing queryEngineTitle = false skips the engine lookup entirely.
        if (queryEngineTitle) {
            IReaderTtsEngine.insOrNull()?.getTtsChapterTitle(bookId, chapterId)?.trim()?.let {
                if (it.isNotEmpty()) return it
            }
        }
        if (chapterId == currentChapterId && !currentChapterTitle.isNullOrBlank()) {
            return currentChapterTitle
        }
        return context.getString(StringIds.chapterFallbackTitle, chapterId)
    }
}
