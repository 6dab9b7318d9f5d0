/*
 * Checks that ExoPlayerWrapper prepares a local WAV file until it calls onReady, and that
 * CacheKeyFactory.DEFAULT chooses a cache key for each request. Recording subclasses the wrapper
 * to record its callbacks, and awaitEvent advances the paused main-looper clock until one arrives.
 */
package app.player

import android.net.Uri
import android.os.Looper
import app.media.cache.CacheKeyFactory
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import media.DataRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExoPlayerWrapperTest {

    /** A mono 16-bit 8 kHz WAV of [ms] of silence. */
    private fun wav(ms: Int): File {
        // Samples are 2 bytes at 8000 per second, so 500 ms gives 8000 * 2 * 500 / 1000 = 8000
        // data bytes.
        val data = 8000 * 2 * ms / 1000
        val b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own field: 36 header bytes plus the data. The
        // byte rate of 16000 is 8000 samples times 2 bytes, and block alignment is 2 for one
        // 16-bit channel.
        b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(data)
        return File.createTempFile("clip", ".wav").apply { writeBytes(b.array()) }
    }

    /**
     * Each callback is turned into a string, so the test can assert both which events happened and
     * how many.
     */
    private class Recording : ExoPlayerWrapper(RuntimeEnvironment.getApplication()) {
        val events = mutableListOf<String>()
        override fun onReady() { events += "ready" }
        override fun onError(error: Exception) { events += "error" }
        fun load(uri: Uri) { setSourceUri(uri); prepare() }
        fun awaitEvent() {
            val deadline = System.currentTimeMillis() + 10_000
            // The wait ends at the first event or after 10 seconds, and the test then asserts what
            // was recorded.
            while (events.isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                // The playback thread waits on the paused clock, so the clock must move.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            }
        }
    }

    @Test
    fun preparesAMediaItemUntilItIsReady() {
        val player = Recording()
        player.load(Uri.fromFile(wav(500)))
        player.awaitEvent()
        assertEquals(listOf("ready"), player.events)
        // Once prepared, the wrapper exposes a view and reports a volume of 1.
        assertTrue(player.view != null && player.volume == 1f)
        // destroy is called at the end of the test, after the assertions.
        player.destroy()
    }

    @Test
    fun cacheKeyIsTheRequestKeyElseTheUri() {
        val uri = Uri.parse("https://cdn.test/a.mp4")
        // When the request has a key of its own, that key is used whatever the range.
        assertEquals("k", CacheKeyFactory.DEFAULT.buildCacheKey(DataRequest(uri, 0, -1, "k")))
        // Without a key, the full URI string becomes the key, and position and length have no
        // effect.
        assertEquals("https://cdn.test/a.mp4", CacheKeyFactory.DEFAULT.buildCacheKey(DataRequest(uri, 10, 5, null)))
    }
}
