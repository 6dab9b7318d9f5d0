package com.torbedor.eva.read.recommend.model

import android.os.Looper
import com.torbedor.app.net.api.AppServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The books recommended at a book's end come from the server stand-in, without the book itself and
 * the shelf's books.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderImplRecommendTest {

    @get:Rule
    val serverRule = AppServerRule("ReaderImplRecommendTest")

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("did not end")
            Thread.sleep(20)
        }
    }

    @Test
    fun recommendationsLeaveOutTheBookAndTheShelf() {
        val viewModel = RecommendViewModel()
        viewModel.getRecommendBookList("70001", "")
        await { viewModel.listData.value != null }
        assertEquals(listOf("Orchard Road", "Northern Rails", "Paper Moons", "The Tide Clock"), viewModel.listData.value!!.map { it.displayBookName })
        assertTrue(viewModel.listData.value!!.first().chapterPreReadUrl!!.endsWith("book_id=70002&chapter_id=1"))

        // With the other books on the shelf nothing is left to recommend.
        val shelved = RecommendViewModel()
        shelved.getRecommendBookList("70001", "70002,70004,70005,70006")
        await { shelved.loadedListNull != null }
        assertEquals(true, shelved.loadedListNull)
    }
}
