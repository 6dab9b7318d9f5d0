package com.torbedor.eva.read.recommend.textloader

import android.content.Context
import app.runtime.MD5Util
import com.torbedor.app.net.api.http

/**
 * Loads a text by its URL, from the disk cache when it has it, else from the network, and keeps
 * what it loaded. Cache keys are the URL's MD5.
 */
class TextCacheManager private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: TextCacheManager? = null

        fun get(context: Context): TextCacheManager =
            instance ?: synchronized(this) {
                instance ?: TextCacheManager(context.applicationContext).also { instance = it }
            }
    }

    private val cache: TextCache = DiskTextCache(context, this)

    fun md5(key: String): String = MD5Util.getMD5(key.toByteArray())

    /**
     * The text of [url], or null when it can't be loaded.
     */
    suspend fun load(url: String): String? {
        if (url.isBlank()) return null
        cache.get(url)?.let { return it }
        val text = runCatching { http<String>(url) }.getOrNull() ?: return null
        cache.put(url, text)
        return text
    }
}
