package com.torbedor.readnovel.book.store.impl

import android.os.Looper
import androidx.lifecycle.LiveData
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.fragment.channel.BookChannelDataRepo
import com.torbedor.readnovel.book.store.impl.manager.RecommendBookManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.main.impl.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The store's data against the server stand-in: channel pages and shelf recommendations. */
@RunWith(RobolectricTestRunner::class)
class StoreDataTest : AppTest() {

    private fun <T> success(result: LiveData<DataResult<T>>): DataResult.Success<T> {
        shadowOf(Looper.getMainLooper()).idle()
        return result.value as DataResult.Success<T>
    }

    @Test
    fun aChannelLoadsItsSectionsPageByPageAndASectionRefreshSwapsItsBooks() = runBlocking {
        val repo = BookChannelDataRepo().apply { channelKey = "featured" }
        repo.load(Loadable.From.PAGE_CREATE)
        var page = success(repo.dataResultLiveData)
        assertEquals(listOf("s_hot", "s_sea"), page.data.dataList.map { (it as ChannelRegionData.Section).id })
        assertTrue(page.hasMore)
        // The next page appends the channel's last section and numbers it after the first two.
        repo.load(Loadable.From.PULL_UP)
        page = success(repo.dataResultLiveData)
        assertEquals(3, page.data.validDataSize)
        assertFalse(page.hasMore)
        // "Refresh" on a section narrowed to a tag keeps only that tag's books.
        repo.refreshChannelData("s_hot", tagName = "Romance")
        val hot = success(repo.dataResultLiveData).data.dataList.first() as ChannelRegionData.Section
        assertEquals(listOf(70002), hot.bookList!!.map { it.bookId })
        // A channel the server doesn't know fails.
        repo.channelKey = "nope"
        repo.load(Loadable.From.PULL_DOWN)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(repo.dataResultLiveData.value is DataResult.Failure)
    }

    @Test
    fun shelfRecommendationsLeaveOutTheShelfsBooks() = runBlocking {
        // The feed request sends the shelf's own books, which the server leaves out.
        IBookShelf.insOrNull()!!.addBookToShelf(70001, true, false, false, false, false)
        val books = RecommendBookManager.requestShelfRecommendFeed(listOf("70001"), true).orEmpty()
        assertEquals(listOf("70002", "70004", "70005", "70006"), books.map { it.bookId })
        RecommendBookManager.init()
        var shelf: List<String>? = null
        val end = System.currentTimeMillis() + 10_000
        while (shelf.isNullOrEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shelf = RecommendBookManager.shelfRecommendData(listOf("70001"))?.map { it.bookId }
        }
        // Three of the four other books, picked at random.
        assertEquals(3, shelf!!.toSet().size)
        assertTrue(listOf("70002", "70004", "70005", "70006").containsAll(shelf!!))
    }
}
