package com.torbedor.component.reader.util

import android.util.Log
import com.torbedor.readFunc.download.task.TaskFailReason
import org.json.JSONObject

/**
 * One trace of the reader's engine path: a code, its message or throwable, the download failure
 * behind it and extra data, written as JSON for the engine callback's trace.
 */
class EngineTraceException private constructor(
    val code: Int,
    message: String?,
    val reason: TaskFailReason?,
    val data: String?,
    cause: Throwable?,
) : Exception(message, cause) {

    constructor(code: Int, message: String, reason: TaskFailReason?, data: String?) :
        this(code, message, reason, data, null)

    constructor(code: Int, throwable: Throwable, data: String?) :
        this(code, throwable.toString(), null, data, throwable)

    fun toJsonStr(): String {
        val json = JSONObject()
        json.put("code", code)
        json.put("message", message)
        if (reason != null) {
            json.put("reason", reason.name)
            json.put("reasonDetail", reason.detail)
        }
        if (data != null) {
            json.put("data", data)
        }
        if (cause != null) {
            json.put("stack", Log.getStackTraceString(cause))
        }
        return json.toString()
    }
}
