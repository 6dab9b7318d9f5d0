/*
 * Fetches recommended book lists from three bookstore endpoints and returns each as a parsed
 * model, or null. Each suspend function switches to the IO dispatcher and appends its endpoint
 * constant to the host path from http(). It then sends its own params through a new httpFetcher,
 * throws on status codes of 400 or more and on a null body string, and wraps the body in a
 * GenericResult for the target class. Exceptions are caught in two layers rather than returned, so
 * callers get null both when nothing was recommended and when the request failed.
 */
package com.torbedor.eva.read.recommend.model

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state. Each call creates its own fetcher, so calls don't share anything and can
 * run at the same time.
 */
object RecommendBookRepo {
    /**
     * 拼接推荐接口 path
     */
    private const val PATH_SPLICED_RECOMMEND = "/bookstore/open/book/splice_recommend"
    /**
     * Endpoint for getRecommendBookListForDialog, which parses into RecommendBookList instead of
     * RecommendBookInfo.
     */
    private const val PATH_SPLICED_RECOMMEND_FOR_DIALOG = "/bookstore/open/book/retain_recommend"
    /**
     * Endpoint for getRecommendBookListForTtsPlayer, which sends last_id, type and page_size
     * instead of book and shelf ids.
     */
    private const val PATH_TTS_RECOMMEND = "/bookstore/open/tts_recommend"

    suspend fun getRecommendBookList(
        bookId: String,
        lastId: String,
        bookShelfIds: String
    ): RecommendBookInfo? {
        return withContext(Dispatchers.IO) {
            // Stays null unless every step below succeeds and getOrNull yields a value.
            var recommendBookList: RecommendBookInfo? = null

            try {
                val fullPath = http().getHostPath() + PATH_SPLICED_RECOMMEND
                // 请求失败（HttpException）时按无结果处理
                val result = try {
                    val fetcher = httpFetcher()
                    val response = fetcher.fetch {
                        url = fullPath
                        // In debug builds last_id is always sent empty. For example, lastId "123"
                        // is sent as "" when BuildConfigProvider.debug() is true and as "123"
                        // otherwise.
                        params = mutableMapOf(
                            "book_id" to bookId,
                            "book_shelf_ids" to bookShelfIds,
                            "last_id" to if (BuildConfigProvider.debug()) "" else lastId
                        )
                    }
                    // Statuses of 400 and above are turned into an exception for the catch blocks
                    // below. Lower codes, including redirects, go on to body parsing.
                    if (response.code >= 400) {
                        throw HttpResponseException(response.code,
                            "http code == ${response.code}"
                        ).bindResponse(response)
                    }

                    // A missing body string is treated as a parse failure with code -1 instead of
                    // being parsed.
                    val body = response.body.string
                        ?: throw HttpParseException(-1,
                            "HttpResponse 解析结果为null"
                        ).bindResponse(response)

                    // GenericResult pairs the raw body with the target class, and getOrNull later
                    // gives the parsed object or null.
                    GenericResult(body, RecommendBookInfo::class.java)
                } catch (e: HttpException) {
                    null
                }
                // Null either when the inner catch produced no result or when GenericResult yields
                // nothing.
                recommendBookList = result?.getOrNull()
            } catch (e: Exception) {
                // Catches exceptions thrown outside the inner HttpException catch, such as from
                // http() or getOrNull. It only prints them, so the function still returns null.
                e.printStackTrace()
            }
            recommendBookList
        }
    }

    suspend fun getRecommendBookListForDialog(bookId: String, bookShelfIds: String, isShortBook: Boolean): RecommendBookList? {
        return withContext(Dispatchers.IO) {
            var recommendBookList: RecommendBookList? = null

            try {
                val fullPath = http().getHostPath() + PATH_SPLICED_RECOMMEND_FOR_DIALOG
                // 请求失败（HttpException）时按无结果处理
                val result = try {
                    val fetcher = httpFetcher()
                    val response = fetcher.fetch {
                        url = fullPath
                        // content_type is "short_book" when isShortBook is true and an empty
                        // string otherwise.
                        params = mutableMapOf(
                            "book_id" to bookId,
                            "book_shelf_ids" to bookShelfIds,
                            "content_type" to if (isShortBook) "short_book" else ""
                        )
                    }
                    if (response.code >= 400) {
                        throw HttpResponseException(response.code,
                            "http code == ${response.code}"
                        ).bindResponse(response)
                    }

                    val body = response.body.string
                        ?: throw HttpParseException(-1,
                            "HttpResponse 解析结果为null"
                        ).bindResponse(response)

                    GenericResult(body, RecommendBookList::class.java)
                } catch (e: HttpException) {
                    null
                }
                recommendBookList = result?.getOrNull()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            recommendBookList
        }
    }

    /**
     * 获取TTS播放推荐书籍列表
     * 
     * @param lastBookId 最后一本书的ID
     * @param type 推荐类型，默认为"player"
     * @param pageSize 每页返回的推荐书籍数量，默认为20
     * @return 推荐书籍列表，如果请求失败则返回null
     */
        suspend fun getRecommendBookListForTtsPlayer(lastBookId: String, type: String? = "player", pageSize: Int? = 20): RecommendBookList? {
        return withContext(Dispatchers.IO) {
            var ttsRecommendBookList: RecommendBookList? = null

            try {
                ILog.i("TtsRequest", "requestTtsRecommend start, lastBookId=$lastBookId, type=$type, pageSize=$pageSize")
                val fullPath = http().getHostPath() + PATH_TTS_RECOMMEND
                // 请求失败（HttpException）时按无结果处理
                val result = try {
                    val fetcher = httpFetcher()
                    val response = fetcher.fetch {
                        url = fullPath
                        // page_size goes through toString, so 20 is sent as "20" and a null
                        // pageSize as the text "null". A null type goes into the map as a null
                        // value.
                        params = mutableMapOf(
                            "last_id" to lastBookId,
                            "type" to type,
                            "page_size" to pageSize.toString()
                        )
                    }
                    if (response.code >= 400) {
                        throw HttpResponseException(response.code,
                            "http code == ${response.code}"
                        ).bindResponse(response)
                    }
                    val body = response.body.string
                        ?: throw HttpParseException(-1,
                            "HttpResponse 解析结果为null"
                        ).bindResponse(response)

                    GenericResult(body, RecommendBookList::class.java)
                } catch (e: HttpException) {
                    null
                }
                val recommendBookList = result?.getOrNull()
                // Logged whether or not parsing produced a list. A null result or a null list is
                // logged with count 0.
                ILog.i("TtsRequest", "requestTtsRecommend success, lastBookId=$lastBookId, count=${recommendBookList?.list?.size ?: 0}, response=$recommendBookList")
                if (recommendBookList != null) {
                    // Copies the response-level requestId onto every item, so each item carries
                    // the id of the response it came from when it is used on its own.
                    recommendBookList.list?.forEach {
                        it.requestId = recommendBookList.requestId
                    }
                }
                ttsRecommendBookList = recommendBookList
            } catch (e: Exception) {
                // Logs the failing request's parameters with the exception, and
                // ttsRecommendBookList stays null.
                ILog.e("TtsRequest", "requestTtsRecommend error, lastBookId=$lastBookId, type=$type, pageSize=$pageSize", e)
                e.printStackTrace()
            }

            ttsRecommendBookList
        }
    }


}
