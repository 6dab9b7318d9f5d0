package com.torbedor.app.net.api

import com.torbedor.router.api.IProvider
import java.lang.reflect.Type

/**
 * The app's HTTP settings: host paths, public URL parameters, parsing and signing. The app
 * registers one at [PATH]; [http] finds it.
 */
interface IHttp : IProvider {

    /** The app's hosts: PHP is the business API, H5 the web pages. */
    enum class Host {
        PHP,
        H5,
    }

    /** Rebuilds the public URL parameters; [from] names the caller, for the log. */
    fun notifyUrlParams(from: String?)

    /** The base URL of [host], without a trailing "/". */
    fun getHostPath(host: Host = Host.PHP): String

    fun convertParamsToUrl(
        params: MutableMap<String, String>?,
        sort: Boolean = true,
        encode: Boolean = true,
    ): String?

    /** Sorted and URL-encoded "k=v&..." of [params]. */
    fun convertParamsToSortedUrl(params: MutableMap<String, String>?): String? =
        convertParamsToUrl(params, true, true)

    /** One public URL parameter, e.g. "p29". */
    fun getUrlParam(key: String): String?

    /** [url] with the public URL parameters (and [params], which get them too) appended. */
    fun appendUrlParams(url: String?, params: MutableMap<String, String>? = null): String?

    @Throws(HttpParseException::class)
    fun <T> parseObject(json: String?, type: Type): T?

    /** Base64 signature of [origin] with [alg]. */
    fun sign(alg: String, origin: String): String

    /**
     * GETs [url] (with the public parameters). Fails with the transport error or, for a status of
     * 400 or above, with an HttpResponseException.
     */
    fun get(url: String, block: IHttpBuilder.() -> Unit = {}): Result<HttpResponse> = runCatching {
        HttpFetcher.execute {
            setUrl(url)
            method = Method.GET
            block()
        }.also {
            if (it.code >= 400) throw HttpResponseException(it.code).bindResponse(it)
        }
    }

    companion object {
        const val PATH = "/main/net/http"
    }
}
