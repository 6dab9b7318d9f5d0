package com.torbedor.readnovel.init.track

import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.readnovel.init.AppInitializer
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity
import com.torbedor.readnovel.reader.ui.detail.BookDetailNewFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app start runs TrackInit with the device and account providers of the app module's router
 * table; events then go through SensorTrack with the session and the pages they come from.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TrackInitTest : AppTest() {

    /** The events named [event] in the batches the analytics intake got so far. */
    private fun sent(event: String): List<JSONObject> = server.analytics.toTypedArray()
        .flatMap { batch -> JSONArray(batch).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
        .filter { it.getString("event") == event }

    @Test
    fun clickCarriesSessionPageAndPreviousPage() {
        // The Store tab's page first, then a book's detail page over it.
        val main = startApp()
        BookDetailActivity.start(main, 70002, from = BookDetailActivity.TYPE_LIST)
        val detail = started(BookDetailActivity::class.java)
        fragments(detail.supportFragmentManager).filterIsInstance<BookDetailNewFragment>().single().viewBinding.btnAddShelf.performClick()
        SensorEventTracker.flush()

        idleUntil { sent("click_bookdetail_content").isNotEmpty() }
        val props = sent("click_bookdetail_content").single().getJSONObject("properties")
        assertEquals(AppInitializer.sessionId, props.getString("session_id"))
        assertEquals("70002", props.getString("book_id"))
        assertEquals("书籍详情页", props.getString("page"))
        assertEquals("bookdetail", props.getString("page_type"))
        assertEquals("书城", props.getString("from_page"))
        assertEquals("element_click", props.getString("tracking_type"))
    }
}
