/*
 * Fetches the welfare ad strategy from the app's host on the IO dispatcher and turns its nested
 * sign reward entry config into a SignRewardEntryStrategy. The request, status check, body read,
 * JSON path walk and enabled check each end in null rather than a thrown error.
 */
package com.torbedor.readnovel.wallet.impl.manager

import com.google.gson.JsonObject
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载签到领现金入口配置，请求失败或未启用时返回 null
 */
object SignRewardEntryStrategyManager {

    private const val TAG = "SignRewardEntryStrategy"

    suspend fun loadStrategy(): SignRewardEntryStrategy? = withContext(Dispatchers.IO) {
        // Anything thrown here that the inner catch does not handle, such as a JSON field of an
        // unexpected type, is logged below and becomes null.
        runCatching {
            val url = "${http().getHostPath()}/welfare/open/ad/strategy"
            // 网络或解析异常时按无结果处理
            val result = try {
                val fetcher = httpFetcher()
                val response = fetcher.fetch {
                    setUrl(url)
                }
                // A status such as 404 is turned into an exception here, so an error page is never
                // parsed as data.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}")
                        .bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                GenericResult<JsonObject>(body, JsonObject::class.java)
            } catch (e: HttpException) {
                null
            }
            result?.getOrNull() ?.let { data ->
                val strategy = data.getAsJsonObject("display_strategy")
                    ?.getAsJsonObject("sign_reward_entry_strategy")
                // If display_strategy, sign_reward_entry_strategy or sign_reward_entry_conf is
                // absent, the whole call returns null.
                val conf = strategy?.getAsJsonObject("sign_reward_entry_conf") ?: return@runCatching null

                // Missing text fields become empty strings, so the object is still built and
                // isEnabled alone decides whether it is returned.
                val displayText = conf.get("display_text")?.asString ?: ""
                val buttonText = conf.get("claim_button_text")?.asString ?: ""
                val jumpUrl = conf.get("jump_url")?.asString ?: ""

                SignRewardEntryStrategy(displayText, buttonText, jumpUrl).takeIf {
                    it.isEnabled
                }
            }
        }.onFailure {
            ILog.e(TAG, "loadStrategy failed", it)
        }.getOrNull()
    }
}
