/*
 * Gives the reader's download layer the app configuration, request signing, server URLs and native
 * book-file operations. sign splits a URL into its path and query. convertMapToParams puts the
 * query and post data into a fixed form, and getSignHeaders joins them with the path and a
 * millisecond timestamp before passing the string to the http module's signer. The other overrides
 * pass straight through to AppInstance, ServerUrls, core or http.
 */
package com.torbedor.component.reader.impl

import android.content.Context
import android.net.Uri

import com.torbedor.app.net.api.http
import com.torbedor.iReader.JNI.core
import com.torbedor.router.annotation.Provider
import com.torbedor.utils.LOG

import reader.AppInstance

import java.net.URLEncoder

import reader.api.ReaderConfigProvider
import reader.book.ServerUrls

@Provider(path = "/func/IDownEnvProviderImpl")
class DownEnvProvider : ReaderConfigProvider {

    override fun getRootDirName(): String? {
        return AppInstance.getInstance().rootDirName
    }

    override fun getDefHttpMethod(): String {
        return "get"
    }

    override fun getDefHttpHeaders(): HashMap<String, String> {
        return hashMapOf<String, String>(
            "X-AppId" to AppInstance.getInstance().getAppID()
        )
    }


    override fun sign(url: String?, postData: HashMap<String, String>?): HashMap<String, String> {
        val uri = Uri.parse(url)
        val path = uri.path ?: ""
        val queryParamsMap = mutableMapOf<String, String>()
        uri.queryParameterNames?.forEach {
            var p = uri.getQueryParameter(it)
            // A query parameter with no value is kept as an empty string, and convertMapToParams
            // later drops it as blank.
            queryParamsMap[it] = p.orEmpty()
        }
        // Post data is sorted and URL-encoded. Null post data gives null, which becomes an empty
        // first part of the signed string.
        return getSignHeaders(path, queryParamsMap, convertMapToParams(postData), false)
    }

    // 接口签名
    private fun getSignHeaders(
        path: String,
        queryParams: MutableMap<String, String>,
        postBody: String?,
        isEva: Boolean
    ): HashMap<String, String> {
        val timestamp = System.currentTimeMillis().toString()

        // The order is post body, query, path, timestamp, joined by '&'. The query is sorted but
        // not encoded. With no body, path /a/b and query y=2&x=1, the string is "&x=1&y=2&/a/b&T",
        // where T is the timestamp.
        val signStrArray = mutableListOf<String>()
        signStrArray.add(postBody ?: "")
        signStrArray.add(convertMapToParams(queryParams, encode = false) ?: "")
        signStrArray.add(path)
        signStrArray.add(timestamp)

        val signStr = signStrArray.joinToString(separator = "&")

        val digestAlg = if (isEva) {
            "RSA-SHA256/EVA"
        } else {
            "RSA-SHA256"
        }

        val digest = http().sign(digestAlg, signStr)
        LOG.I("eva_net_sign", "原始字符：${signStr} 签名：${digest}")

        // The timestamp header carries the same value that was signed, so the receiver can build
        // the same string again.
        val headers = hashMapOf<String, String>(
            "X-AppId" to AppInstance.getInstance().appID,
            "X-SIG-Timestamp" to timestamp,
            "X-SIG-Alg" to "RSA-SHA256",
            "X-SIG-Sign" to digest
        )
        return headers
    }

    /**
     * Builds key=value pairs joined by '&', sorted by key and URL-encoded unless told otherwise.
     * Pairs with blank values are left out. A null map gives null, and a map of only blank values
     * gives "". For example, {b=2, a="", c="x y"} gives "b=2&c=x+y".
     */
    fun convertMapToParams(
        params: MutableMap<String, String>?,
        sort: Boolean = true,
        encode: Boolean = true
    ): String? {
        if (params == null) return null
        val keys = if (sort) {
            params.keys.sorted()
        } else {
            params.keys.toList()
        }
        val kv = StringBuilder()

        keys.forEach {
            val value = if (encode) {
                URLEncoder.encode(params[it])
            } else {
                params[it]
            }
            if (!value.isNullOrBlank()) {
                kv.append("&")
                    .append(it)
                    .append("=")
                    .append(value)
            }
        }
        if (kv.isEmpty()) {
            return ""
        }
        // substring(1) drops the '&' added before the first pair.
        return kv.substring(1)
    }

    //------------------------ 底层软层实体接口 -----------------------------------

    override fun getApplicationContext(): Context? {
        return AppInstance.getInstance().getApplicationContext()
    }

    override fun appendChapFile(
        bookPathName: String?,
        chapPathName: String?,
        bookId: Int
    ): Boolean {
        return core.appendChapFile(bookPathName, chapPathName, bookId, null)
    }

    override fun appendEpubFile(bookPathName: String?, chapPathName: String?): Boolean {
        return core.appendEpubFile(bookPathName, chapPathName)
    }

    override fun getEpubZipDownloadUrl(): String? {
        return ServerUrls.bookPreDownloadUrl
    }

    override fun getEpubResDownloadUrl(): String? {
        return ServerUrls.bookPubDownloadUrl
    }

    override fun getEpubHeadDownloadUrl(): String? {
        return ServerUrls.headDownloadUrl
    }

    override fun getSerialEpubPubResVersion(pubResPathName: String?): Int {
        return core.getSerialEpubPubResVersion(pubResPathName)
    }

    override fun getChapListUrl(): String? {
        return ServerUrls.chapterListVersionUrl
    }

    override fun appendURLParam(url: String?): String? {
        return http().appendUrlParams(url)
    }

}
