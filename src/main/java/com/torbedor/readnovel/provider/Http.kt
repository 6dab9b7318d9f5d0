/*
 * Implements IHttp: picks the base URL for each host kind and build mode, merges the shared public
 * parameters from UrlParamsUtil into request URLs, turns response text into JSON objects, strings
 * or Gson-mapped types, and signs data through JNISecurity. Loading the object runs
 * notifyUrlParams, which refreshes the public parameters and then the ad strategy, so that refresh
 * happens before the first call into this object completes.
 */
package com.torbedor.readnovel.provider

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.appendParams
import com.torbedor.app.net.convertMapToParams
import com.torbedor.readnovel.UrlParamsUtil
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.security.JNISecurity
import java.lang.reflect.Type
import org.json.JSONArray
import org.json.JSONObject

internal object Http : IHttp {
    init {
        // Runs once, when the object is first accessed, with the fixed tag "Http.init".
        notifyUrlParams("Http.init")
    }

    override fun notifyUrlParams(from: String?) {
        UrlParamsUtil.notifyUrlPublicParams()
        AdSDKInit.loadStrategy(from)
    }

    override fun getHostPath(host: IHttp.Host): String {
        // Debug builds use the sandbox addresses; host kinds other than PHP and H5 get urlSandbox
        // even in release builds.
        val path = when (host) {
            IHttp.Host.PHP -> {
                if (!BuildConfigProvider.debug()) {
                    BuildConfigProvider.url
                } else {
                    BuildConfigProvider.urlSandbox
                }
            }

            IHttp.Host.H5 -> {
                if (!BuildConfigProvider.debug()) {
                    BuildConfigProvider.urlH5
                } else {
                    BuildConfigProvider.urlH5Sandbox
                }
            }

            else -> BuildConfigProvider.urlSandbox
        }
        // A base ending in "/" raises an exception instead of being returned.
        if (path.endsWith("/")) {
            throw Exception("$host 域名异常，不能以 \"/\" 结尾")
        }
        return path
    }

    override fun convertParamsToUrl(
        params: MutableMap<String, String>?,
        sort: Boolean,
        encode: Boolean,
    ): String? {
        return convertMapToParams(params, sort, encode)
    }

    override fun getUrlParam(key: String): String? {
        return UrlParamsUtil.paramsMap[key]
    }

    override fun appendUrlParams(
        url: String?,
        params: MutableMap<String, String>?,
    ): String? {
        // With no params the cached public string is appended; otherwise the public values are
        // written into the caller's map in place, overwriting any shared keys, and the whole map
        // is rendered.
        var allParams = UrlParamsUtil.paramsStr
        if (params != null) {
            params.putAll(UrlParamsUtil.paramsMap)
            allParams = convertMapToParams(params)
        }
        // 域名包含 ireadercdn.com 时不拼接公共参数
        if (url?.lowercase()?.contains("ireadercdn.com") == true) {
            return url
        }
        // A null url gives null.
        return url?.appendParams(allParams)
    }

    @Throws(HttpParseException::class)
    override fun <T> parseObject(json: String?, type: Type): T? {
        // Null input returns null without error; JSONObject, JSONArray and String targets bypass
        // Gson, and any failure, including from the JSON types, is wrapped in HttpParseException
        // with code -1.
        json ?: return null
        try {
            @Suppress("UNCHECKED_CAST")
            return when {
                type == JSONObject::class.java -> JSONObject(json) as T
                type == JSONArray::class.java -> JSONArray(json) as T
                type == String::class.java -> json as T
                else -> gson.fromJson(json, type)
            }
        } catch (e: Exception) {
            throw HttpParseException(-1, "Gson 解析数据异常", e)
        }
    }

    /**
     * Only "RSA-SHA256" is supported; any other name, or any exception while signing, yields an
     * empty string.
     */
    override fun sign(alg: String, origin: String): String = runCatching {
        when (alg) {
            "RSA-SHA256" -> signRsaSha256(origin)

            else -> ""
        }
    }.getOrDefault("")

    @Throws(Exception::class)
    private fun signRsaSha256(origin: String): String {
        val data = origin.toByteArray()
        // The edition is picked from the build flavor and the debug flag, with unlisted flavors
        // taking the last branch; the hash bytes are Base64-encoded without line breaks.
        val edition = if (BuildConfigProvider.debug()) {
            when (BuildConfigProvider.flavor) {
                "tastenovel" -> JNISecurity.EDITION.OVERSEA_TASTENOVEL_SANDBOX
                "novelmates" -> JNISecurity.EDITION.OVERSEA_SUBSCRIBE_SANDBOX
                "novelnest" -> JNISecurity.EDITION.OVERSEA_NOVELNEST_SANDBOX
                "novelpack" -> JNISecurity.EDITION.OVERSEA_NOVELPACK_SANDBOX
                "moonstories" -> JNISecurity.EDITION.OVERSEA_MOONSTORIES_SANDBOX
                else -> JNISecurity.EDITION.OVERSEA_FATEDNOVEL_SANDBOX

            }
        } else {
            when (BuildConfigProvider.flavor) {
                "tastenovel" -> JNISecurity.EDITION.OVERSEA_TASTENOVEL_RELEASE
                "novelmates" -> JNISecurity.EDITION.OVERSEA_SUBSCRIBE_RELEASE
                "novelnest" -> JNISecurity.EDITION.OVERSEA_NOVELNEST_RELEASE
                "novelpack" -> JNISecurity.EDITION.OVERSEA_NOVELPACK_RELEASE
                "moonstories" -> JNISecurity.EDITION.OVERSEA_MOONSTORIES_RELEASE
                else -> JNISecurity.EDITION.OVERSEA_FATEDNOVEL_RELEASE
            }
        }
        return Base64.encodeToString(JNISecurity.hash(edition, data), Base64.NO_WRAP)
    }

    /**
     * The ChannelRegionData adapter is handed its own default Gson instance, not this configured
     * one.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            ChannelRegionData::class.java,
            ChannelRegionData.GsonTypeAdapter(Gson())
        )
        .create()
}
