/*
 * Fetches a chapter's fee details from the fee-preview endpoint and turns the reply into a
 * TtsChapterFeeInfo for the TTS player. requestChapterFeeInfo runs on the IO dispatcher: it checks
 * the ids, posts the form parameters, and parses the body into a NewFeeResultBean through
 * GenericResult. toFeeInfo then maps that bean. Invalid ids, HTTP errors, empty bodies and other
 * exceptions all end in a null return instead of a thrown error.
 */
package com.torbedor.readnovel.tts.impl.ui

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.tts.api.model.TtsChapterFeeInfo
import reader.book.ServerUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state besides the log tag, so callers can call it repeatedly without any setup order.
 */
internal object TtsPlayerChapterFeeRepo {

    private const val TAG = "TtsPlayerChapterFeeRepo"

    /**
     * 直接通过接口请求[Dispatchers.IO]线程发起请求，获取章节资费信息。
     */
    suspend fun requestChapterFeeInfo(
        bookId: Int,
        chapterId: Int,
        isShortBook: Boolean,
    ): TtsChapterFeeInfo? = withContext(Dispatchers.IO) {
        // Ids must be positive; zero or negative returns null before any network call is made.
        if (bookId <= 0 || chapterId <= 0) {
            ILog.e(
                TAG,
                "requestChapterFeeInfo aborted, invalid params, bookId=$bookId, chapterId=$chapterId",
            )
            return@withContext null
        }

        try {
            ILog.i(
                TAG,
                "requestChapterFeeInfo start, bookId=$bookId, chapterId=$chapterId, isShortBook=$isShortBook",
            )
            val url = ServerUrls.URL_CHAP_FEE_PREVIEW
            // HTTP errors yield a null result; other failures go to the outer catch
            val result = try {
                val response = httpFetcher().fetch {
                    setUrl(url) // 设置url
                    setPostBody(
                        buildMap {
                            put("book_id", bookId.toString())
                            put("chapter_id", chapterId.toString())
                            put("put_user", GlobalSwitch.buildPutUserStringParam())
                            // Short books send download type "5" and every other book sends "2",
                            // so the server can price the chapter differently.
                            put("download_type", if (isShortBook) "5" else "2")
                        },
                    )
                }
                // Only statuses of 400 and above are treated as failures; any lower status goes on
                // to body parsing.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == " + response.code).bindResponse(response)
                }

                // A null body is turned into a parse exception, so the inner catch maps it to null
                // just like a bad status.
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                GenericResult(body, NewFeeResultBean::class.java)
            } catch (e: HttpException) {
                null
            }

            // The .also call is not null-safe, so the finish log fires even when parsing fails,
            // showing success=false.
            result?.getOrNull()?.toFeeInfo(
                bookId = bookId,
                chapterId = chapterId,
                isShortBook = isShortBook,
            ).also { info ->
                ILog.i(
                    TAG,
                    "requestChapterFeeInfo finish, bookId=$bookId, chapterId=$chapterId, success=${info != null}, needPay=${info?.needPay}",
                )
            }
        } catch (e: Exception) {
            ILog.e(
                TAG,
                "requestChapterFeeInfo error, bookId=$bookId, chapterId=$chapterId",
                e,
            )
            null
        }
    }

    private fun NewFeeResultBean.toFeeInfo(
        bookId: Int,
        chapterId: Int,
        isShortBook: Boolean,
    ): TtsChapterFeeInfo {
        // Missing charging info makes isCanBuy false and leaves both prices null; needPay is
        // simply the inverse of isFree.
        val chargeInfo = chargingInfo
        val downloadInfo = this.downloadInfo
        return TtsChapterFeeInfo(
            bookId = bookId,
            chapterId = chapterId,
            isShortBook = isShortBook,
            needPay = !isFree,
            isCanBuy = chargeInfo?.isCanBuy == true,
            singlePrice = chargeInfo?.price,
            originalPrice = chargingInfo?.originalPrice,
            previewUrl = downloadInfo?.chapterPreReadUrl,
            downloadUrl = downloadInfo
                ?.downloadUrl
                ?.takeIf(String::isNotBlank),
            sourceTag = "tts_player_prefetch_repo",
        )
    }
}
