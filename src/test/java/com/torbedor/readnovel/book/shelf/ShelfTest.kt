package com.torbedor.readnovel.book.shelf

import android.view.View
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.model.InnerBookViewModel
import com.torbedor.readnovel.book.shelf.impl.model.TopType
import com.torbedor.readnovel.common.account.account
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

    @Test
    fun switchingTheAccountRequestsTheShelfsStateAndVipInfoAgain() {
        val main = startApp()
        main.tap("Library")
        idleUntil { find(main.window.decorView, "The Lighthouse Keeper") != null }
        server.requests.clear()
        // Logging out makes the user a visitor again: the shelf asks for its VIP entrance for the new account.
        account().logout(true)
        idleUntil { server.requests.any { it.path.endsWith("/trade/open/user/privilege_mix") && it.param("position") == "book_shelf" } }
    }

    @Test
    fun builtInBookStoredAgainStandsAsNormal() {
        startApp()
        IBookShelf.insOrNull()!!
        idleUntil { ShelfRepo.queryBookItem(80001) != null && InnerConfig.completeInsertBook }
        ShelfRepo.insertBookItem(ShelfRepo.queryBookItem(80001)!!.copy(top_type = TopType.NORMAL + 1))
        InnerConfig.hasInitInnerBooks = false
        InnerBookViewModel.insertLocalInnerBook(app)
        idleUntil { ShelfRepo.queryBookItem(80001)!!.top_type == TopType.NORMAL }
        assertTrue(IBookShelf.insOrNull()!!.inShelf(80001))
    }
}
