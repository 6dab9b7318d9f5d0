/*
 * Checks that CacheSpan sorts by key and then by start, that a span with no file is a hole, and
 * that a span whose length is -1 is open-ended.
 */
package app.media.cache

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CacheSpanTest {

    @Test
    fun spansSortByKeyThenStartAndHolesHaveNoFile() {
        val spans = listOf(
            CacheSpan("b", 0, 10),
            CacheSpan("a", 20, -1, 1L, File("x")),
            CacheSpan("a", 5, 19),
        ).sorted()
        assertEquals(listOf("a" to 5L, "a" to 20L, "b" to 0L), spans.map { it.key to it.start })
        assertTrue(spans[0].isHoleSpan && !spans[1].isHoleSpan && spans[1].isOpenEnded)
    }
}
