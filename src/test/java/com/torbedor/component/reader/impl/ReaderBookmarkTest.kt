/*
 * Exercises the reader's bookmark and highlight storage. BookMarkProvider inserts, finds, lists
 * and deletes ReadNote bookmarks, and refuses a second bookmark with the same book id and
 * position. Book_TXT, opened on a LayoutCore set up as in ReaderCoreTest, adds a bookmark at the
 * core's current position. A highlight written straight through DBAdapter is read back through the
 * INoteManagerProvider that Router returns.
 */
package com.torbedor.component.reader.impl

import android.os.Handler
import android.os.Looper
import com.torbedor.component.reader.api.INoteManagerProvider
import com.torbedor.component.reader.books.Book_TXT
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.impl.dao.DBAdapter
import com.torbedor.component.reader.impl.note.highlight.BookHighLight
import com.torbedor.iReader.JNI.JNIHandler
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reader.book.BookItem
import reader.book.Highlight
import reader.book.ReadNote
import java.io.File

/**
 * Bookmarks go into the reader's database through its bookmark provider: one per book and
 * position, listed by book, deleted again. Highlights come back through the note provider.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderBookmarkTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Builds a bookmark for a book and position; the date sets the list order, as queryBookMarks
     * shows below.
     */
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
        // Same book 5 and position "1:120" as the first insert, so it is refused with -1 even
        // though the date differs; the same position in book 6 was accepted above.
        assertEquals(-1L, provider.insertBookMark(note(5, "1:120", 400)))

        assertTrue(provider.hasBookMark(5, "1:120"))
        assertFalse(provider.hasBookMark(5, "1:121"))
        val marks = provider.queryBookMarks(5)
        // "2:0" was stored with date 200 and "1:120" with date 100, so the list runs newest date
        // first, not by position.
        assertEquals(listOf("2:0", "1:120"), marks.map { it.position })

        // marks[0] is "2:0". deleteBookMarks(5L) then removes the rest of book 5 and leaves book
        // 6's single bookmark.
        assertTrue(provider.deleteBookMark(marks[0]))
        assertEquals(listOf("1:120"), provider.queryBookMarks(5).map { it.position })
        assertTrue(provider.deleteBookMarks(5L))
        assertTrue(provider.queryBookMarks(5).isEmpty())
        assertEquals(1, provider.queryBookMarks(6).size)
    }

    @Test
    fun bookmarkAddedWhileReadingIsInTheBooksList() {
        val file = File(folder.root, "marked.txt")
        file.writeText("@book 31\n@title Marked\n@author Someone\n@chapter 1\n@name One\nThe first paragraph.\n")
        val core = LayoutCore(object : JNIHandler() {
            // A Handler with no callback, so messages the core posts are dropped; this test reads
            // its state from the core and the book directly.
            private val main = Handler(Looper.getMainLooper())
            override fun getHandler(): Handler = main
        })
        core.createMainView(RuntimeEnvironment.getApplication())
        val config = ConfigMgr.getInstance().readConfig.buildRenderConfig()
        core.setConfigFontSize(config.fontSize)
        core.setConfigPadding(config.paddingLeft, config.paddingTop, config.paddingRight, config.paddingBottom)
        core.onSurfaceChange(480, 800)
        val book = Book_TXT(file.path)
        book.setCore(core)
        book.openBook()
        assertTrue(book.openPosition())

        // The bookmark is taken at the core's current position, so the book's list holds exactly
        // core.position.
        assertTrue(book.addBookMark(file.path, 0f, 0f))
        assertEquals(listOf(core.position), book.bookMarkList.map { it.position })
    }

    @Test
    fun highlightKeepsItsColorInTheNoteList() {
        DBAdapter.getInstance().insertHighLight(BookHighLight().apply {
            bookId = 9
            positionS = "1:0"
            positionE = "1:40"
            // The hex literal is a Long in Kotlin because it exceeds Int.MAX_VALUE; toInt keeps
            // its low 32 bits as a negative Int, and the same conversion is used for the
            // comparison below.
            color = 0xFF3366CC.toInt()
        })
        @Suppress("UNCHECKED_CAST")
        val notes = Router.getInstance()
            .getProvider(INoteManagerProvider.IMPL_PATH) as INoteManagerProvider<Highlight>
        // Initialised with the same book id, 9, that the highlight was stored under.
        notes.init(BookItem().apply { mID = 9 })
        assertEquals(listOf(0xFF3366CC.toInt()), notes.getNoteList()!!.map { it.color })
    }
}
