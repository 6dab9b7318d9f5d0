/*
 * Starts the app and checks the renewal page's recommendation request: the first call returns
 * three top-read books plus one feed book with more to come. Paging the feed from the last book it
 * showed then returns only the next feed book, with no top-read list and no further page.
 */
package com.torbedor.readnovel.wallet.impl

import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.impl.renewal.repo.RenewalRepo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The renewal page's book recommendation, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipTest : AppTest() {

    @Test
    fun theCancelVipRecommendationGivesTopBooksThenPagesTheFeed() {
        startApp("5f0c1a2b3d4e5f62")
        // pageSize = 1 caps the feed at one book while the top-read list still holds three, so the
        // feed needs a second page.
        val first = runBlocking { RenewalRepo.requestRecommendBooks(pageSize = 1) }!!
        assertEquals(listOf(70001, 70002, 70003), first.topRead!!.list!!.map { it.bookId })
        assertEquals(listOf(70004), first.feed!!.list!!.map { it.bookId })
        assertTrue(first.feed!!.page!!.hasNext)
        // The last feed book's id, 70004, is the cursor, and TYPE_FEED asks for the feed alone, so
        // topRead comes back null.
        val next = runBlocking { RenewalRepo.requestRecommendBooks("70004", 1, RenewalRepo.TYPE_FEED) }!!
        assertEquals(null, next.topRead)
        assertEquals(listOf(70005), next.feed!!.list!!.map { it.bookId })
        assertFalse(next.feed!!.page!!.hasNext)
    }
}
