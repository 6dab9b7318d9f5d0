/*
 * Runs two checks against the server rule: a chapter address fetched live, then again after the
 * server stops, plus a never-fetched address; and a disk cache written, cleared and written again.
 */
package com.torbedor.eva.read.recommend.textloader

import com.torbedor.app.net.api.AppServerRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A recommended book's preview text loads from its address once and then from the disk cache.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderImplTextLoaderTest {

    @get:Rule
    val serverRule = AppServerRule("ReaderImplTextLoaderTest")

    @Test
    fun previewTextIsLoadedOnceThenReadFromDisk() = runBlocking {
        val url = serverRule.server.baseUrl + "/download/download/chapter?book_id=70002&chapter_id=1"
        val context = RuntimeEnvironment.getApplication()

        val first = TextLoader.with(context).url(url).result()
        assertTrue(first.startsWith("@chapter 1\n@name Chapter 1 Moving In\n"))

        // With the server stopped, the same text can come only from the cache; the address ending
        // in an extra 0 was never fetched, so nothing is cached for it.
        serverRule.server.stop()
        assertEquals(first, TextLoader.with(context).url(url).result())
        assertEquals("", TextLoader.with(context).url(url + "0").result())
    }

    @Test
    fun cacheStoresTextAgainAfterClear() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val cache = DiskTextCache(context, TextCacheManager.get(context))
        cache.put("preview", "before")
        // After clear the cache must still accept entries: the later put is read back.
        cache.clear()
        cache.put("preview", "after")
        assertEquals("after", cache.get("preview"))
    }
}
