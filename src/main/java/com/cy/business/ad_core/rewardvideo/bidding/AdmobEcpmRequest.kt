/*
 * Fetches an eCPM value for an AdMob ad unit from the eCPM endpoint and suspends until an
 * EcpmResultListener built around the continuation gets a success or failure callback. The request
 * runs in a GlobalScope job on the IO dispatcher, so it is not a child of the caller's coroutine.
 * The body is checked for an error status, read as text, wrapped in a NetResult typed as
 * EcpmResponse and passed to onSuccess, and every thrown error is routed to onFail.
 */
package com.cy.business.ad_core.rewardvideo.bidding

import com.cy.common.base.constant.SDK
import com.cy.common.base.util.URL
import com.cy.library.net.NetListener
import com.cy.library.net.bean.NetResult
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.ResponseBody
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import java.io.InputStream
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun requestAdmobEcpm(
    adId: String,
): RewardBiddingManager.AdmobEcpmResult {

    return suspendCancellableCoroutine { continuation ->
        val url = URL.ecpmGetUrl
        // The query names AdMob as the platform along with the ad unit id being priced.
        val params = mutableMapOf(
            "ad_platform" to SDK.AdMob.platform,
            "ad_id" to adId
        )

        val resultListener = EcpmResultListener(continuation)

        GlobalScope.launch(Dispatchers.IO) {
            try {
                val httpRequest = EcpmRequestBlock(url, params, null)

                val fetchBlock = EcpmFetchBlock(url, httpRequest)
                val fetcher = httpFetcher()

                val response = fetcher.fetch(fetchBlock)
                // Any status of 400 or above, such as 404, becomes an HttpResponseException that
                // carries that code and the bound response.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}")
                        .bindResponse(response)
                }

                // Convert the response to the requested result type (String)
                val resultType: KClass<*> = String::class
                // Since resultType is String::class, this yields response.body.string(); a null
                // result throws HttpParseException with code -1 instead.
                val result = when (resultType) {
                    HttpResponse::class -> response as String?
                    ResponseBody::class -> response.body as String?
                    String::class -> response.body.string()
                    ByteArray::class -> response.body.byteArray as String?
                    InputStream::class -> response.body.stream as String?
                    GenericResult::class -> {
                        response.body.string()
                        throw HttpParseException(
                            -2,
                            "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口"
                        ).bindResponse(response)
                    }

                    else -> http().parseObject(response.body.string(), String::class.java)
                } ?: throw HttpParseException(
                    -1,
                    "HttpResponse 解析结果为null"
                ).bindResponse(response)

                // The value from getOrThrow and the raw origin go to onSuccess, and anything
                // thrown while parsing lands in the catch below.
                val netResult = NetResult(result, RewardBiddingManager.EcpmResponse::class.java)
                netResult.getOrThrow().let {
                    resultListener?.onSuccess(it, netResult.origin)
                }
            } catch (e: Throwable) {
                // HttpException errors keep their own code, and their message falls back to the
                // cause's message and then to "nil"; any other error reports -999 with its full
                // stack trace.
                if (e is HttpException) {
                    resultListener?.onFail(
                        code = e.code,
                        msg = e.message ?: e.cause?.message ?: "nil"
                    )
                } else {
                    resultListener?.onFail(
                        code = -999,
                        msg = e.stackTraceToString()
                    )
                }
            }
        }
    }
}
