package com.torbedor.eva.read.recommend.textloader

/**
 * A store of loaded texts by key.
 */
interface TextCache {
    suspend fun get(key: String): String?

    fun put(key: String, value: String)

    fun clear()
}
