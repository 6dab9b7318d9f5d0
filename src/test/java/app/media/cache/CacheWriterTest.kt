/*
 * Checks that CacheWriter copies only the requested byte range from the upstream source into a
 * SimpleCache, under the key built by the app's CacheKeyFactory, and that it reports progress
 * through a three-value callback.
 */
package app.media.cache

import android.net.Uri
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.nio.file.Files
import media.DataRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CacheWriterTest {

    @Test
    fun writesTheRequestedRangeUnderTheAppsKeyAndReportsProgress() {
        val cache = SimpleCache(Files.createTempDirectory("cache").toFile(), NoOpCacheEvictor(),
            StandaloneDatabaseProvider(RuntimeEnvironment.getApplication()))
        val source = CacheDataSource.Factory().setCache(cache).setCacheKeyFactory(CacheKeyFactory { "book-" + it.uri.lastPathSegment })
            .setUpstreamDataSourceFactory { ByteArrayDataSource(ByteArray(100) { it.toByte() }) }.createDataSource()
        val progress = mutableListOf<Triple<Long, Long, Long>>()
        // The request starts at position 10 with length 50, and a 16-byte buffer is passed for the
        // copy.
        CacheWriter(source, DataRequest(Uri.parse("http://127.0.0.1/a/7"), 10, 50, null), ByteArray(16)) { a, b, c -> progress += Triple(a, b, c) }.cache()

        assertEquals(50L, cache.getCachedBytes("book-7", 10, 50))
        // Bytes 0 to 9 and 60 to 99 lie outside the request and must not be cached.
        assertEquals(0L, cache.getCachedBytes("book-7", 0, 10) + cache.getCachedBytes("book-7", 60, 40))
        assertEquals(Triple(50L, 50L, 2L), progress.last())
        // Asked again, the range is all in the cache: nothing new is read.
        progress.clear()
        // No buffer is passed this time, and a single progress report of 50, 50, 50 is expected.
        CacheWriter(source, DataRequest(Uri.parse("http://127.0.0.1/a/7"), 10, 50, null), null) { a, b, c -> progress += Triple(a, b, c) }.cache()
        assertEquals(listOf(Triple(50L, 50L, 50L)), progress)
    }
}
