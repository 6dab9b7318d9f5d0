package com.torbedor.app.net

import java.net.URLEncoder

/**
 * "k=v&..." of [params]: null gives null. Entries whose value is blank are left out, keys are
 * never encoded, values are URL-encoded (UTF-8) when [encode]; [sort] orders by key.
 * For example {b="2", a="x y", c=""} gives "a=x+y&b=2".
 */
fun convertMapToParams(
    params: Map<String, String?>?,
    sort: Boolean = true,
    encode: Boolean = true,
): String? {
    if (params == null) return null
    val keys = if (sort) params.keys.sorted() else params.keys.toList()
    return keys.mapNotNull { key ->
        val value = params[key]
        if (value.isNullOrBlank()) null
        else "$key=" + if (encode) URLEncoder.encode(value, "UTF-8") else value
    }.joinToString("&")
}

/** This URL with [params] ("k=v&...") appended after "?" or "&"; blank params change nothing. */
fun String.appendParams(params: String?): String {
    if (params.isNullOrBlank()) return this
    val sep = when {
        !contains('?') -> "?"
        endsWith("?") || endsWith("&") -> ""
        else -> "&"
    }
    return this + sep + params
}

/** A value as a public URL parameter: its text, trimmed, or "" for null. */
fun param(value: Any?): String = value?.toString()?.trim().orEmpty()

fun String?.param(): String = param(this)
