/*
 * Builds one OkHttp call from an IHttpBuilder block and runs it, either reading the whole answer
 * or streaming it into a file. Both paths apply the block to a fresh HttpBuilder and pass it to
 * newCall. newCall builds the URL, picks the method, adds the signer's headers and the body, and
 * derives a client with the builder's timeouts from the shared one. signer and client are
 * process-wide state read on every call, and transport IOExceptions become an HttpException with
 * code -1 at STAGE_REQUEST.
 */
package com.torbedor.app.net.api

import com.torbedor.app.net.appendParams
import com.torbedor.app.net.convertMapToParams
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Runs requests built by an [IHttpBuilder] block over OkHttp: the public URL parameters are
 * appended (unless ignoreP), a POST body is sent as a form (gzip-compressed when the block sets
 * "Content-Encoding: gzip"), and [signer] adds its headers to every request.
 */
class HttpFetcher {

    /** The answered request, whatever its status. Fails with HttpException when there is no answer. */
    suspend fun fetch(block: IHttpBuilder.() -> Unit): HttpResponse = withContext(Dispatchers.IO) {
        // A status of 400 or above is returned here, not thrown.
        execute(block)
    }

    /**
     * Downloads to [file]. With [resume] an existing file is continued from its length (Range);
     * [progress] gets (bytes so far, total).
     */
    suspend fun download(
        file: File,
        resume: Boolean,
        progress: ((currentLength: Long, totalLength: Long) -> Unit)?,
        block: IHttpBuilder.() -> Unit,
    ): File = withContext(Dispatchers.IO) {
        val builder = HttpBuilder().apply(block)
        // Example: with resume and a 1000-byte file the request carries Range: bytes=1000-;
        // otherwise no Range is sent and the file is written from the start.
        val offset = if (resume && file.exists()) file.length() else 0L
        if (offset > 0) builder.appendHeaders(mapOf("Range" to "bytes=$offset-"))
        val (call, url) = newCall(builder)
        try {
            call.execute().use { response ->
                if (response.code >= 400) {
                    throw HttpResponseException(response.code)
                        .bindResponse(HttpResponse(url, response.code, response.headers.toMap(), ResponseBody(null)))
                }
                // Only a 206 answer continues the file. A server that ignores Range answers 200
                // with the whole body, which then overwrites the file from the start.
                val append = offset > 0 && response.code == 206
                val start = if (append) offset else 0L
                val length = response.body?.contentLength() ?: -1L
                // Example: offset 1000 and a 500-byte 206 body give a total of 1500, with progress
                // starting at 1000; an unknown length gives -1.
                val total = if (length >= 0) start + length else -1L
                file.parentFile?.mkdirs()
                var done = start
                FileOutputStream(file, append).use { out ->
                    val input = response.body!!.byteStream()
                    val buffer = ByteArray(8192)
                    while (true) {
                        // Lets a cancelled coroutine stop the loop between reads.
                        coroutineContext.ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        done += n
                        progress?.invoke(done, total)
                    }
                }
                file
            }
        } catch (e: IOException) {
            // The HttpResponseException thrown above is not an IOException, so it passes through
            // unwrapped.
            throw HttpException(-1, e.message, e, HttpException.STAGE_REQUEST)
        }
    }

    companion object {

        /** Headers for a request: (path, query parameters in URL order, form body or null). */
        @JvmStatic
        var signer: ((path: String, query: Map<String, String>, body: String?) -> Map<String, String>)? = null

        /**
         * Each call copies this client via newBuilder and sets the builder's timeouts on the copy,
         * leaving the shared client unchanged.
         */
        @JvmStatic
        var client: OkHttpClient = OkHttpClient.Builder().build()

        private val FORM = "application/x-www-form-urlencoded; charset=utf-8".toMediaType()

        /** Runs the request on the calling thread. */
        @JvmStatic
        fun execute(block: IHttpBuilder.() -> Unit): HttpResponse {
            val (call, url) = newCall(HttpBuilder().apply(block))
            try {
                call.execute().use { response ->
                    val bytes = response.body?.bytes()
                    return HttpResponse(url, response.code, response.headers.toMap(), ResponseBody(bytes))
                }
            } catch (e: IOException) {
                // Falls back to toString, so the exception has a message even when the IOException
                // has none.
                throw HttpException(-1, e.message ?: e.toString(), e, HttpException.STAGE_REQUEST)
            }
        }

        private fun newCall(builder: HttpBuilder): Pair<okhttp3.Call, String> {
            val base = builder.url ?: throw HttpException(-1, "url == null")
            val query = builder.params?.toMutableMap()
            // With ignoreP only the builder's params are appended. Otherwise the IHttp from
            // httpOrNull adds the public parameters, and the plain append is used when that gives
            // null.
            val url = if (builder.ignoreP) {
                base.appendParams(convertMapToParams(query))
            } else {
                httpOrNull()?.appendUrlParams(base, query ?: mutableMapOf())
                    ?: base.appendParams(convertMapToParams(query))
            }
            val httpUrl = try {
                url.toHttpUrl()
            } catch (e: IllegalArgumentException) {
                throw HttpException(-1, "bad url $url", e)
            }
            // A raw body wins over form fields; with neither, form is null and the default method
            // is GET.
            val form = builder.rawBody ?: builder.postBody?.let { convertMapToParams(it) }
            val method = builder.method ?: if (form != null) Method.POST else Method.GET
            val headers = LinkedHashMap(builder.headers)
            val gzip = headers.entries.any { it.key.equals("Content-Encoding", true) && it.value.equals("gzip", true) }
            val queryMap = LinkedHashMap<String, String>()
            // Read back from the final URL, so the signer also sees the public parameters. A
            // repeated name keeps its first value, and a name without a value maps to an empty
            // string.
            for (i in 0 until httpUrl.querySize) {
                queryMap.putIfAbsent(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i) ?: "")
            }
            // Put after the builder's headers, so the signer's value wins on a shared key; GET
            // requests are signed with a null body.
            signer?.invoke(httpUrl.encodedPath, queryMap, if (method == Method.POST) form else null)?.let { headers.putAll(it) }
            val body = if (method == Method.POST) {
                // A Content-Type header takes precedence over rawBodyType, which takes precedence
                // over the form type.
                val type = headers.entries.firstOrNull { it.key.equals("content-type", true) }?.value?.toMediaType()
                    ?: builder.rawBodyType?.toMediaType() ?: FORM
                // A POST without a form still gets an empty body, since OkHttp refuses a POST with
                // none. With gzip, the signer saw the uncompressed text.
                val bytes = (form ?: "").toByteArray()
                (if (gzip) gzip(bytes) else bytes).toRequestBody(type)
            } else null
            val request = Request.Builder()
                .url(httpUrl)
                .headers(headers.toHeaders())
                .method(method.name, body)
                .build()
            val callClient = client.newBuilder()
                .connectTimeout(builder.connectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(builder.writeTimeout.toLong(), TimeUnit.SECONDS)
                .build()
            return callClient.newCall(request) to url
        }

        private fun gzip(bytes: ByteArray): ByteArray {
            val out = ByteArrayOutputStream()
            GZIPOutputStream(out).use { it.write(bytes) }
            return out.toByteArray()
        }
    }
}
