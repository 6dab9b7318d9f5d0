package com.torbedor.readnovel.book.shelf

import android.view.View
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemViewBinding
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Library tab and the shelf service, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfTest : AppTest() {

    @Test
    fun aFirstLaunchLibraryShowsTheBuiltInBooksAndEditModeDeletesTheSelectedOne() {
        // First in the class: the app's singletons (open settings, the tabs) are set up once per JVM.
        val main = startApp()
        idleUntil { find(main.window.decorView, "Library") != null }
        main.tap("Library")
        idleUntil { find(main.window.decorView, "The Lighthouse Keeper") != null && find(main.window.decorView, "Winter Garden") != null }
        main.tap("Edit")
        // The row is tapped once it is bound in edit mode (its checkbox shows); before that a tap opens the book.
        idleUntil {
            val row = generateSequence(find(main.window.decorView, "Winter Garden")) { it.parent as? View }.firstOrNull { it.isClickable }
            find(main.window.decorView, "Delete") != null && row != null && ShelfItemViewBinding.bind(row).ivShelfItemEditCheckbox.isShown
        }
        main.tap("Winter Garden")
        main.tap("Delete")
        idleUntil { find(main.window.decorView, "Winter Garden") == null }
        assertFalse(IBookShelf.insOrNull()!!.inShelf(80002))
        assertTrue(IBookShelf.insOrNull()!!.inShelf(80001))
    }

    @Test
    fun theShelfServiceAddsQueriesReportsAndRemovesABook() = runBlocking {
        startApp()
        val shelf = IBookShelf.insOrNull()!!
        shelf.addBookToShelf(70001, true, false, null, null, null)
        assertTrue(shelf.queryInShelf(70001))
        assertEquals(70001, shelf.queryBookItem(70001)!!.id)
        assertTrue(ShelfRepo.reportAddShelf(listOf(70001)))
        shelf.deleteBook(70001)
        assertFalse(shelf.queryInShelf(70001))
        assertTrue(ShelfRepo.reportRemoveShelf(listOf(70001)))
    }

    @Test
    fun theShelfBannerComesFromTheServer() {
        startApp()
        IBookShelf.insOrNull()!!.requestBannerList()
        idleUntil { IBookShelf.insOrNull()!!.getBannerShelfItems().value?.bannerItems?.size == 2 }
    }
}
