package com.torbedor.googlebilling.repo

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.HttpBuilder
import com.torbedor.app.net.api.HttpFetcher
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http

/**
 * Trade calls: a JSON body POSTed to a path on the host picked by its level; the answer is the
 * trade envelope {"code": 200, "message": "...", "data": ...}.
 */
object Ajax {

    /** The business host. */
    const val LEVEL_1 = 1

    fun call(params: JsonElement, path: String, level: Int): Call = Call(params, path, level)

    class Call internal constructor(private val params: JsonElement, private val path: String, private val level: Int) {

        /** Runs the call on this thread: the answer's JSON object, or null when there is none. */
        fun get(): JsonObject? = try {
            val response = HttpFetcher.execute {
                setUrl(http().getHostPath(IHttp.Host.PHP) + path)
                method = Method.POST
                (this as HttpBuilder).setRawBody(this@Call.params.toString(), "application/json; charset=utf-8")
            }
            if (response.code >= 400) null
            else response.body.string?.let { JsonParser.parseString(it) as? JsonObject }
        } catch (e: Exception) {
            ILog.e("Ajax", "call $path (level $level) failed", e)
            null
        }
    }
}

object NetParams {
    const val KEY_DATA = "data"
}

private fun JsonObject?.orThrow(): JsonObject = this ?: throw IllegalStateException("no response")

/** The member as an int, 0 when absent or not a number; throws for no response. */
fun JsonObject?.optInt(key: String): Int =
    orThrow().get(key)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt ?: 0

/** The member as text, [fallback] when absent or null; throws for no response. */
fun JsonObject?.optString(key: String, fallback: String = ""): String =
    orThrow().get(key)?.takeIf { it !is JsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: fallback

/** The member when it is a T, else null; throws for no response. */
inline fun <reified T> JsonObject?.getOrNull(key: String): T? {
    val value = (this ?: throw IllegalStateException("no response")).get(key)
    return if (value == null || value is JsonNull) null else value as? T
}

fun List<JsonObject>.toJsonArray(): JsonArray = JsonArray().also { array -> forEach { array.add(it) } }
