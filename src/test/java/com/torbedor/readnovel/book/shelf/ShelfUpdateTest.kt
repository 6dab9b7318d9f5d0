package com.torbedor.readnovel.book.shelf

import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.impl.AppTest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The shelf service's one lock, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfUpdateTest : AppTest() {

    @Test
    fun twoUpdatesOfABookAtOnceWaitForEachOther() = runBlocking {
        startApp()
        val shelf = IBookShelf.insOrNull()!!
        shelf.addBookToShelf(70001, true, false, null, null, null)
        // The reader's update holds the lock while the player's update of the same book comes.
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        val reader = async(Dispatchers.IO) { shelf.updateBookItem(70001) { held.countDown(); release.await(10, TimeUnit.SECONDS) } }
        held.await(10, TimeUnit.SECONDS)
        val player = async(Dispatchers.IO) { shelf.updateBookItem(70001) { } }
        // Time for the second update to reach the lock; it waits there, whatever the machine's pace.
        Thread.sleep(300)
        release.countDown()
        assertEquals(70001, reader.await()!!.id)
        assertEquals(70001, player.await()!!.id)
    }
}
