package com.torbedor.app.net.api

import java.lang.reflect.Type
import org.json.JSONObject

/**
 * The common reply envelope {"code": 0, "msg": "...", "body": ...}, with body read as [type].
 * Code 0 is success; any other code is the server's error, kept with its message.
 */
class GenericResult<T>(json: String?, type: Type) {

    var code: Int = -1
        private set

    var msg: String = ""
        private set

    var data: T? = null
        private set

    private var error: HttpException? = null

    /** With a class for the body, its type is the result's type. */
    constructor(json: String?, clazz: Class<T>) : this(json, clazz as Type)

    init {
        try {
            val root = JSONObject(json ?: throw HttpParseException(-1, "HttpResponse 解析结果为null"))
            code = root.optInt("code", -1)
            msg = root.optString("msg", root.optString("message", ""))
            if (code == 0) {
                val body = root.opt("body")
                data = if (body == null || body == JSONObject.NULL) null else http().parseObject<T>(body.toString(), type)
            } else {
                error = HttpParseException(code, "$msg, code:$code")
            }
        } catch (e: HttpException) {
            error = e
        } catch (e: Exception) {
            error = HttpParseException(-1, "数据格式异常", e)
        }
    }

    val isSuccess: Boolean get() = error == null && data != null

    /** The body, or the failure: the server's error code, unreadable JSON, or no body. */
    fun getOrThrow(): T {
        error?.let { throw it }
        return data ?: throw HttpParseException(code, "body == null")
    }

    /** As [getOrThrow]; with requireBody false a reply without body gives null. */
    fun getOrThrow(requireBody: Boolean): T? {
        error?.let { throw it }
        return if (requireBody) getOrThrow() else data
    }

    fun getOrNull(): T? = if (error == null) data else null

    fun exceptionOrNull(): HttpException? = error

    override fun toString(): String = "GenericResult(code=$code, msg=$msg, data=$data)"
}
