/*
 * Fetches the TTS resources for one book chapter over HTTP: an MP3 download URL plus a list of
 * text-to-audio map entries. It turns them into TtsChapterContent and caches each successful
 * result in TtsContentCacheManager. requestTtsChapterContent first validates the ids through
 * resolveResourceRequestParam, then sends a GET with a fixed voice and provider. It maps the
 * body's resource_info through toChapterContent, which makes a relative download_url absolute. The
 * sealed result separates success, the VIP-required business error and every other failure.
 * fetchTtsChapterRawResponse fetches any URL as a raw string, and getCachedTtsChapterContent reads
 * the cache without any network call.
 */
package com.torbedor.readnovel.tts.impl

import com.google.gson.annotations.SerializedName
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.tts.api.model.TtsChapterContent
import com.torbedor.readnovel.tts.api.model.TtsTextAudioMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object TtsRepo {

    private const val TAG = "TtsRepo"
    private const val DOWNLOAD_LOG = "[TTS_DOWNLOAD]"
    private const val TTS_RESOURCE_PATH = "/bookstore/open/book/listen/tts/resource"
    /**
     * Every resource request sends this voice and DEFAULT_PROVIDER; callers cannot choose another
     * voice or provider.
     */
    private const val DEFAULT_PER = "en-US-Chirp3-HD-Achernar"
    private const val DEFAULT_PROVIDER = "google_chirp3"
    /**
     * Both base URLs must end with "/", because resolveTtsResourceMp3Url strips one leading slash
     * from the relative path before appending it.
     */
    private const val TTS_RESOURCE_MP3_BASE_URL_PROD = "https://res.audio-cdn.example/"
    private const val TTS_RESOURCE_MP3_BASE_URL_TEST = "https://res-test.audio-cdn.example/"

    // VIP 权益不足时后端返回的业务错误码
    const val ERROR_CODE_VIP_REQUIRED = 301003

    /**
     * Built only by resolveResourceRequestParam, so both ids are positive whenever an instance
     * exists.
     */
    internal data class TtsResourceRequestParam(
        val bookId: Int,
        val chapterId: Int,
        val per: String,
        val provider: String
    )

    /**
     * TTS 资源接口当前并没有可校验的 bookId / chapterId 信息，因此这里直接认为响应有效即可
     */
    internal fun checkTtsChapterContentMatch(
        bookId: Int,
        chapterId: Int,
        content: TtsChapterContent
    ): Boolean = true

    /**
     * Zero or negative ids give null. For example, bookId=0 makes requestTtsChapterContent return
     * Failed before any network call.
     */
    internal fun resolveResourceRequestParam(
        bookId: Int,
        chapterId: Int
    ): TtsResourceRequestParam? {
        if (bookId <= 0 || chapterId <= 0) return null
        return TtsResourceRequestParam(
            bookId = bookId,
            chapterId = chapterId,
            per = DEFAULT_PER,
            provider = DEFAULT_PROVIDER
        )
    }

    /**
     * 调试包走测试资源域名，正式包走正式资源域名；相对路径统一补成完整 MP3 地址。
     */
    private fun resolveTtsResourceMp3Url(rawUrl: String?): String? {
        // A null, empty or whitespace-only value yields null, so the content then has no download
        // URL; any other value is trimmed first.
        val resolvedRawUrl = rawUrl?.trim()?.takeIf(String::isNotBlank) ?: return null
        if (resolvedRawUrl.startsWith("http://", ignoreCase = true) ||
            resolvedRawUrl.startsWith("https://", ignoreCase = true)
        ) {
            return resolvedRawUrl
        }

        val baseUrl = if (BuildConfigProvider.debug()) {
            TTS_RESOURCE_MP3_BASE_URL_TEST
        } else {
            TTS_RESOURCE_MP3_BASE_URL_PROD
        }
        // In a release build, "/audio/a.mp3" becomes the prod base plus "audio/a.mp3", which
        // avoids a double slash. Only one leading slash is removed.
        val mp3Url = baseUrl + resolvedRawUrl.removePrefix("/")
        ILog.i(
            TAG,
            "$DOWNLOAD_LOG resolveTtsResourceMp3Url relative path -> absolute url, " +
                "rawUrl=$resolvedRawUrl, baseUrl=$baseUrl, resolvedUrl=$mp3Url"
        )
        return mp3Url
    }

    /**
     * Returned by requestTtsChapterContent so callers can tell a missing VIP entitlement apart
     * from other failures.
     */
    sealed interface TtsChapterContentRequestResult {
        data class Success(val content: TtsChapterContent) : TtsChapterContentRequestResult
        data object Failed : TtsChapterContentRequestResult
        data object VipRequired : TtsChapterContentRequestResult // VIP 权益不足
    }

    /**
     * Returns null both for a blank URL, which is rejected without a request, and for any
     * exception during the GET, so callers cannot tell the two apart.
     */
    suspend fun fetchTtsChapterRawResponse(configUrl: String): String? { // 按 url 直拉原始响应，具体字段解析交给上层
        return withContext(Dispatchers.IO) {
            if (configUrl.isBlank()) {
                ILog.e(TAG, "fetchTtsChapterRawResponse aborted, configUrl is blank")
                return@withContext null
            }
            try {
                ILog.i(TAG, "fetchTtsChapterRawResponse start, url=$configUrl")
                val response = http<String>(configUrl) {
                    method = Method.GET
                }
                ILog.i(
                    TAG,
                    "fetchTtsChapterRawResponse success, length=${response.length}"
                )
                response
            } catch (e: Exception) {
                ILog.e(TAG, "fetchTtsChapterRawResponse error, url=$configUrl", e)
                null
            }
        }
    }

    /**
     * Reads only the cache that requestTtsChapterContent fills; the key is the local book and
     * chapter ids.
     */
    fun getCachedTtsChapterContent(bookId: Int, chapterId: Int): TtsChapterContent? {
        return TtsContentCacheManager.getChapterContent(bookId, chapterId)
    }

    suspend fun requestTtsChapterContent(
        bookId: Int,
        chapterId: Int,
    ): TtsChapterContentRequestResult {
        // Validation, the network call and the cache write all run on Dispatchers.IO, so callers
        // may use this from the main thread.
        return withContext(Dispatchers.IO) {
            val requestParam = resolveResourceRequestParam(
                bookId = bookId,
                chapterId = chapterId
            )
            if (requestParam == null) {
                ILog.e(
                    TAG,
                    "requestTtsChapterContent aborted, requestParam invalid, " +
                        "localBookId=$bookId, localChapterId=$chapterId"
                )
                return@withContext TtsChapterContentRequestResult.Failed
            }
            try {
                ILog.i(
                    TAG,
                    "$DOWNLOAD_LOG requestTtsChapterContent start, bookId=$bookId, chapterId=$chapterId, per=${requestParam.per}, provider=${requestParam.provider}"
                )
                // 请求失败时结果为 null，按内容缺失处理
                val generic = httpGenericOrNull<TtsChapterResourceBody>(
                    http().getHostPath() + TTS_RESOURCE_PATH
                ) {
                    method = Method.GET
                    // The request takes its query parameters from requestParam, so the per and
                    // provider values sent match the logged ones.
                    params = mutableMapOf(
                        "book_id" to requestParam.bookId.toString(),
                        "chapter_id" to requestParam.chapterId.toString(),
                        "per" to requestParam.per,
                        "provider" to requestParam.provider
                    )
                }?.getOrThrow(false)
                // Content is null when the response is absent or has no resource_info. Local ids
                // and the requested per are passed in as fallbacks for missing remote fields.
                val content = generic
                    ?.resourceInfo
                    ?.toChapterContent(
                        localBookId = bookId,
                        localChapterId = chapterId,
                        per = requestParam.per
                    )
                if (content == null) {
                    ILog.e(
                        TAG,
                        "$DOWNLOAD_LOG requestTtsChapterContent content is null, bookId=$bookId, chapterId=$chapterId"
                    )
                    return@withContext TtsChapterContentRequestResult.Failed
                }
                ILog.d(
                    TAG,
                    "$DOWNLOAD_LOG requestTtsChapterContent success, bookId=$bookId, chapterId=$chapterId, remoteBookId=${content.bookId}, remoteChapterIndex=${content.chapterIndex}, version=${content.version}, txtMapSize=${content.txtMap.size}, hasDownloadUrl=${!content.downloadUrl.isNullOrBlank()}"
                )
                if (!checkTtsChapterContentMatch(
                        bookId = bookId,
                        chapterId = chapterId,
                        content = content
                    )
                ) {
                    ILog.w(
                        TAG,
                        "$DOWNLOAD_LOG requestTtsChapterContent skip validation, " +
                            "bookId=$bookId, chapterId=$chapterId, " +
                            "remoteBookId=${content.bookId}, remoteChapterIndex=${content.chapterIndex}"
                    )
                }
                // The cache is written before Success is returned, keyed by the local ids rather
                // than remoteBookId, so a later getCachedTtsChapterContent with the same ids finds
                // this content.
                TtsContentCacheManager.cacheChapterContent(
                    bookId = bookId,
                    chapterId = chapterId,
                    content = content
                )
                TtsChapterContentRequestResult.Success(content)
            } catch (e: Exception) {
                // Only an HttpParseException with code 301003 maps to VipRequired. Other parse
                // codes and all other exceptions are logged and become Failed.
                if (e is HttpParseException && e.code == ERROR_CODE_VIP_REQUIRED) { // VIP 权益不足：单独识别
                    ILog.w(
                        TAG,
                        "$DOWNLOAD_LOG requestTtsChapterContent vip required, bookId=$bookId, " +
                            "chapterId=$chapterId, code=${e.code}"
                    )
                    return@withContext TtsChapterContentRequestResult.VipRequired
                }
                ILog.e(
                    TAG,
                    "$DOWNLOAD_LOG requestTtsChapterContent error, bookId=$bookId, chapterId=$chapterId",
                    e
                )
                TtsChapterContentRequestResult.Failed
            }
        }
    }

    private data class TtsChapterResourceResponse(
        @SerializedName("body") val body: TtsChapterResourceBody? = null
    )

    /**
     * Shape that httpGenericOrNull parses for this endpoint. A missing resource_info leaves
     * resourceInfo null, which leads to Failed.
     */
    internal data class TtsChapterResourceBody(
        @SerializedName("resource_info") val resourceInfo: TtsChapterResourceInfo? = null
    )

    /**
     * With Gson, absent fields keep these defaults: book_id 0, txt_map an empty list, and the
     * strings null.
     */
    internal data class TtsChapterResourceInfo(
        @SerializedName("book_id") val bookId: Int = 0,
        @SerializedName("download_url") val downloadUrl: String? = null,
        @SerializedName("per") val per: String? = null,
        @SerializedName("version") val version: String? = null,
        @SerializedName("txt_map") val txtMap: List<TtsTextAudioMap> = emptyList()
    ) {
        fun toChapterContent(
            localBookId: Int,
            localChapterId: Int,
            per: String
        ): TtsChapterContent {
            // A remote book_id of 0 falls back to localBookId. chapterIndex is always the local
            // chapter id as text, such as "12". A blank remote per falls back to the requested
            // one. version "3" becomes 3, while "v3" or null becomes 0.
            return TtsChapterContent(
                bookId = if (bookId > 0) bookId else localBookId,
                chapterIndex = localChapterId.toString(),
                downloadUrl = resolveTtsResourceMp3Url(downloadUrl),
                per = this.per?.takeIf(String::isNotBlank) ?: per,
                txtMap = txtMap,
                version = version?.toIntOrNull() ?: 0
            )
        }
    }
}
