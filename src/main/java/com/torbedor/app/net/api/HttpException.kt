package com.torbedor.app.net.api

/**
 * A failed request. [code] is the HTTP status, the server's error code, or -1 when there is
 * neither; [stage] tells where it failed (STAGE_*).
 */
open class HttpException @JvmOverloads constructor(
    val code: Int,
    message: String? = null,
    cause: Throwable? = null,
    val stage: Int = STAGE_REQUEST,
) : Exception(message, cause) {

    /** The response the failure came with, once bound. */
    var response: HttpResponse? = null
        internal set

    companion object {
        /** No answer: connection refused or dropped, timeout. */
        const val STAGE_REQUEST = 1

        /** An HTTP status of 400 or above. */
        const val STAGE_RESPONSE = 2

        /** The answer could not be read as what was asked for, or carried an error code. */
        const val STAGE_PARSE = 3
    }

    override fun toString(): String = "${javaClass.simpleName}(code=$code, stage=$stage, message=$message)"
}

class HttpResponseException @JvmOverloads constructor(
    code: Int,
    message: String? = "http code == $code",
    cause: Throwable? = null,
) : HttpException(code, message, cause, STAGE_RESPONSE)

class HttpParseException @JvmOverloads constructor(
    code: Int,
    message: String? = null,
    cause: Throwable? = null,
) : HttpException(code, message, cause, STAGE_PARSE)

/** Binds [response] to this exception and returns it, so it can be thrown in one expression. */
fun <E : HttpException> E.bindResponse(response: HttpResponse?): E {
    this.response = response
    return this
}
