package com.torbedor.component.reader.impl

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reader.book.ReadNote

/**
 * Bookmarks go into the reader's database through its bookmark provider: one per book and
 * position, listed by book, deleted again.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderBookmarkTest {

    private fun note(bookId: Long, position: String, date: Long) = ReadNote().apply {
        this.bookId = bookId
        this.position = position
        this.summary = "Paragraph at $position"
        this.date = date
    }

    @Test
    fun bookmarkIsKeptOncePerBookAndPosition() {
        val provider = BookMarkProvider()
        assertTrue(provider.insertBookMark(note(5, "1:120", 100)) > 0)
        assertTrue(provider.insertBookMark(note(5, "2:0", 200)) > 0)
        assertTrue(provider.insertBookMark(note(6, "1:120", 300)) > 0)
        assertEquals(-1L, provider.insertBookMark(note(5, "1:120", 400)))

        assertTrue(provider.hasBookMark(5, "1:120"))
        assertFalse(provider.hasBookMark(5, "1:121"))
        val marks = provider.queryBookMarks(5)
        assertEquals(listOf("2:0", "1:120"), marks.map { it.position })

        assertTrue(provider.deleteBookMark(marks[0]))
        assertEquals(listOf("1:120"), provider.queryBookMarks(5).map { it.position })
        assertTrue(provider.deleteBookMarks(5L))
        assertTrue(provider.queryBookMarks(5).isEmpty())
        assertEquals(1, provider.queryBookMarks(6).size)
    }
}
