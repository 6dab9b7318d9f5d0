/*
 * Requests a chapter fee preview from the server for a ChapFeeIntent and reports the outcome
 * through FeeManager.FeeResultCallback. getFee starts a coroutine on the IO dispatcher and returns
 * at once. Inside the coroutine it builds a POST body from the intent, fetches it, checks the
 * status and parses the reply into a FeeResultBean. Any exception on that path is caught and
 * turned into a FAIL FeeResult whose detail holds the stack trace text, and both callbacks run on
 * an IO thread.
 */
package com.torbedor.component.reader.impl

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.component.reader.impl.fee.bean.FeeResultBean
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider
import com.torbedor.utils.LOG
import java.io.PrintWriter
import java.io.StringWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import reader.api.FeeManager
import reader.book.ServerUrls
import fee.ChapFeeIntent

@Module("read_component_impl_common_protocol")
@Provider(path = "/func/FeeServiceAPIProviderImpl")
class FeeServiceAPIProvider : FeeManager<AbsFeeIntent> {

    /**
     * Precondition: intent must be a ChapFeeIntent. Otherwise the cast throws ClassCastException
     * here, before any coroutine starts, and the callback is never called.
     */
    override fun getFee(intent: AbsFeeIntent, callback: FeeManager.FeeResultCallback?) {
        getFee(intent as ChapFeeIntent, callback)
    }

    override fun cancelFee(intent: AbsFeeIntent?) {
        cancelFee(intent as ChapFeeIntent?)
    }

    fun cancelFee(intent: ChapFeeIntent?) {
    }

    fun getFee(intent: ChapFeeIntent, callback: FeeManager.FeeResultCallback?) {
        // GlobalScope ties the request to no lifecycle, so nothing cancels it once started;
        // onSuccess and onFail run on an IO thread, not the caller's.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val url = ServerUrls.URL_CHAP_FEE_PREVIEW
                val httpResponse = httpFetcher().fetch(
                    httpGenericRequest(url) { builder: IHttpBuilder ->
                        var downloadType: Int
                        LOG.I("Fee", "Fee start:" + intent.getChapId())
                        run {
                            // LinkedHashMap keeps insertion order, so book_id is always the first
                            // field posted.
                            val postBody: MutableMap<String, String> = LinkedHashMap()
                            postBody["book_id"] = intent.getBookId().toString()
                            when (intent.feeType) {
                                AbsFeeIntent.FeeType.CHAP -> {
                                    downloadType = 2 // 单章
                                    // With chapId 4 the body gets download_type 2 and chapter_id
                                    // 5.
                                    postBody["download_type"] = downloadType.toString()
                                    // 服务端是客户端+1
                                    postBody["chapter_id"] =
                                        (intent.getChapId() + 1).toString()
                                    val autoFee: Boolean = intent.isAutoFee()
                                    // auto is added only when true; when false the key is left out
                                    // rather than sent as 0.
                                    if (autoFee) {
                                        postBody["auto"] = "1" // 自动订阅模式
                                    }
                                }

                                AbsFeeIntent.FeeType.PACK ->                                     /* 按包计费 */ {
                                    downloadType = 15
                                    postBody["download_type"] =
                                        downloadType.toString() // 按包计费
                                    // 服务端是客户端+1
                                    val chapCount: Int = intent.getChapCount()
                                    // Example with chapId 4: chapCount 3 posts start_id 5 and
                                    // end_id 8, while chapCount 0 or negative posts only start_id
                                    // 5.
                                    if (chapCount > 0) /* 多章 */ {
                                        postBody["start_id"] =
                                            (intent.getChapId() + 1).toString()
                                        postBody["end_id"] =
                                            (intent.getChapId() + intent.getChapCount() + 1).toString()
                                    } else {
                                        postBody["start_id"] =
                                            (intent.getChapId() + 1).toString()
                                    }
                                }

                                else -> {}
                            }
                            // For any other fee type only book_id is set, and the body is still
                            // posted.
                            builder.setPostBody(postBody)
                        }
                    })
                // Statuses of 400 and above are thrown here so they reach the catch block and end
                // in onFail like any other failure.
                if (httpResponse.code >= 400) throw HttpResponseException(httpResponse.code)
                // A null body string is treated as a parse failure with code -1.
                val result = httpResponse.body.string ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
                val feeResultBean = GenericResult(result, FeeResultBean::class.java).getOrThrow()
                // onSuccess runs inside the try, so an exception it throws is caught below and
                // also triggers onFail for the same intent.
                callback?.onSuccess(feeResultBean, intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // With no callback the failure is only printed, though the request was still sent.
                if (callback != null) {
                    val feeResult: FeeResult = FeeResult(AbsFeeResult.FeeStatus.FAIL)
                    feeResult.setFailReason(AbsFeeResult.FailReason.FEE_API_FETCH_ERR)
                    // The detail carries the full stack trace text from getStackTraceString.
                    feeResult.getFailReason().setDetail(getStackTraceString(e))
                    callback.onFail(feeResult, intent)
                }
            }
        }
    }

    /**
     * Renders a throwable's stack trace as a string; null gives an empty string.
     */
    fun getStackTraceString(ex: Throwable?): String {
        if (ex == null) {
            return ""
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)
        // This PrintWriter does not flush automatically, so flushing moves any buffered text into
        // sw before it is read.
        pw.flush()
        return sw.toString()
    }

}
