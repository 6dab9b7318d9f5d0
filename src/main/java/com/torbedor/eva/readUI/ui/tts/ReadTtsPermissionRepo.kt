/*
 * Asks the server whether the signed-in account may use TTS and reduces every outcome to a
 * Boolean. HTTP errors, parse errors and any other exception all come back as false, so callers
 * cannot tell a denial from a failed request.
 */
package com.torbedor.eva.readUI.ui.tts

import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.common.account.account

/**
 * TTS 权限接口访问
 */
object ReadTtsPermissionRepo {
    private const val TAG = "ReadTtsPermissionRepo"
    private const val PATH_LISTEN_PERMISSION = "/bookstore/open/book/listen/permission"

    /**
     * 请求当前用户 TTS 权限
     *
     * @return true 表示有 TTS 权限，false 表示无权限或请求失败
     */
    suspend fun requestCurrentUserListenPermission(): Boolean {
        val account = account().name
        // An empty account name means no request is made at all; the check returns false at once.
        if (account.isEmpty()) {
            ILog.i(TAG, "当前账号为空，暂不支持 TTS")
            return false
        }
        return try {
            val requester = http()
            val requestUrl = requester.getHostPath() + PATH_LISTEN_PERMISSION
            val genericResult: GenericResult<Boolean>? = try {
                val response = httpFetcher().fetch {
                    this.url = requestUrl
                    this.method = Method.GET
                }
                // Status 400 and above is turned into an exception so that the inner catch below
                // maps it to a null result.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}")
                        .bindResponse(response)
                }
                // 响应体按字符串取出，再交由 GenericResult 按 Boolean 解析
                val body: String = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                GenericResult<Boolean>(body, Boolean::class.javaObjectType)
            } catch (ex: HttpException) {
                null
            }
            // Comparing with true maps both a null result and a parsed false to false.
            val result = genericResult?.getOrNull() == true
            ILog.i(TAG, "请求 TTS 权限接口完成，account=$account, result=$result")
            result
        } catch (ex: Exception) {
            ILog.e(TAG, "请求 TTS 权限接口异常，account=$account", ex)
            false
        }
    }
}
