package com.torbedor.app.net.api

import com.torbedor.router.api.insOrNull
import java.io.File
import java.io.InputStream
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The app's HTTP settings registered at [IHttp.PATH]; throws when none is registered. */
fun http(): IHttp = httpOrNull() ?: throw IllegalStateException("no IHttp registered at ${IHttp.PATH}")

fun httpOrNull(): IHttp? = IHttp.PATH.insOrNull<IHttp>()

fun httpFetcher(): HttpFetcher = HttpFetcher()

/**
 * Requests [url] and reads the answer as T: HttpResponse, ResponseBody, String, ByteArray,
 * InputStream, or a type parsed from the JSON body. A status of 400 or above throws
 * HttpResponseException; an unreadable answer HttpParseException.
 */
suspend inline fun <reified T> http(url: String, noinline block: IHttpBuilder.() -> Unit = {}): T {
    val response = httpFetcher().fetch {
        setUrl(url)
        block()
    }
    if (response.code >= 400) {
        throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
    }
    return when (T::class) {
        HttpResponse::class -> response as T?
        ResponseBody::class -> response.body as T?
        String::class -> response.body.string() as T?
        ByteArray::class -> response.body.byteArray as T?
        InputStream::class -> response.body.stream as T?
        GenericResult::class -> {
            response.body.string()
            throw HttpParseException(
                -2,
                "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口"
            ).bindResponse(response)
        }

        else -> http().parseObject(response.body.string(), T::class.java)
    } ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
}

/**
 * Requests [url] and reads the common envelope with its body as [type]. A failed request throws
 * HttpException; the server's error code is kept in the result (getOrThrow throws it).
 */
@OptIn(ExperimentalStdlibApi::class)
suspend inline fun <reified T> httpGeneric(
    url: String,
    type: Type = typeOf<T>().javaType,
    noinline block: IHttpBuilder.() -> Unit = {},
): GenericResult<T> = httpFetcher().httpGeneric(url, type, block)

@OptIn(ExperimentalStdlibApi::class)
suspend inline fun <reified T> HttpFetcher.httpGeneric(
    url: String,
    type: Type = typeOf<T>().javaType,
    noinline block: IHttpBuilder.() -> Unit = {},
): GenericResult<T> {
    val response = fetch {
        setUrl(url)
        block()
    }
    if (response.code >= 400) {
        throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
    }
    val body = response.body.string
        ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
    return GenericResult(body, type)
}

/** Like httpGeneric, but a failed request gives null. */
@OptIn(ExperimentalStdlibApi::class)
suspend inline fun <reified T> httpGenericOrNull(
    url: String,
    type: Type = typeOf<T>().javaType,
    noinline block: IHttpBuilder.() -> Unit = {},
): GenericResult<T>? = try {
    httpGeneric<T>(url, type, block)
} catch (e: HttpException) {
    null
}

/** Downloads [url] to [file] on the IO pool and reports to [listener]; cancel the job to stop. */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun downloadAsync(url: String, file: File, resume: Boolean, listener: DownloadListener): Job =
    GlobalScope.launch(Dispatchers.IO) {
        try {
            val result = httpFetcher().download(file, resume, { current, total ->
                listener.onProgressChanged(current, total)
            }) {
                setUrl(url)
                listener.buildRequest(this)
            }
            listener.onSuccess(result)
        } catch (e: CancellationException) {
            listener.onFail(true, HttpException(-1, "cancelled", e))
        } catch (e: HttpException) {
            listener.onFail(false, e)
        } catch (e: Exception) {
            listener.onFail(false, HttpException(-1, e.message, e))
        }
    }
