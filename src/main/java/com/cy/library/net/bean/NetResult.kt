package com.cy.library.net.bean

import org.json.JSONObject

/**
 * A server answer in the envelope {code, msg, body}; [data] keeps the body as JSON text.
 */
class NetResult(val origin: String?) {
    var code: Int = -1
    var msg: String? = null
    var data: String? = null

    init {
        runCatching { JSONObject(origin ?: "") }.getOrNull()?.let {
            code = it.optInt("code", -1)
            msg = it.optString("msg")
            data = if (it.isNull("body")) null else it.opt("body")?.toString()
        }
    }

    val isSuccess: Boolean get() = code == 0

    override fun toString(): String = "NetResult(code=$code, msg=$msg, data=$data)"
}
