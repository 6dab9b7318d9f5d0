/*
 * Checks that running the built-in book insertion again puts book 80001's top_type back to
 * TopType.NORMAL after the book was stored with another value, and that the book stays on the
 * shelf.
 */
package com.torbedor.readnovel.book.shelf

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.model.InnerBookViewModel
import com.torbedor.readnovel.book.shelf.impl.model.TopType
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import com.torbedor.readnovel.main.impl.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The built-in books, put on the shelf at the shelf provider's first use (its own JVM: that happens once per process). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InnerBookTest : AppTest() {

    @Test
    fun aBuiltInBookStoredAgainStandsAsNormal() {
        startApp()
        // Its first use of the shelf provider starts the built-in insertion, and the !! fails the
        // test if there is no provider.
        IBookShelf.insOrNull()!!
        idleUntil { ShelfRepo.queryBookItem(80001) != null && InnerConfig.completeInsertBook }
        // NORMAL + 1 is only a value other than NORMAL, so the wait below can pass only once the
        // insertion writes NORMAL again.
        ShelfRepo.insertBookItem(ShelfRepo.queryBookItem(80001)!!.copy(top_type = TopType.NORMAL + 1))
        // This is reset before the second insertion, which the test then waits on.
        InnerConfig.hasInitInnerBooks = false
        InnerBookViewModel.insertLocalInnerBook(app)
        idleUntil { ShelfRepo.queryBookItem(80001)!!.top_type == TopType.NORMAL }
        assertTrue(IBookShelf.insOrNull()!!.inShelf(80001))
    }
}
