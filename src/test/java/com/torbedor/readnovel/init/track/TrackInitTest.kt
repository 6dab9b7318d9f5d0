package com.torbedor.readnovel.init.track

import android.os.Bundle
import android.widget.Button
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.init.AppInitializer
import com.torbedor.readnovel.main.impl.AppTest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app start runs TrackInit with the device and account providers of the app module's router
 * table; events then go through SensorTrack with the session and the pages they come from.
 */
@RunWith(RobolectricTestRunner::class)
class TrackInitTest : AppTest() {

    open class StorePage : ActivityBase(), ITrackPage {
        override val pageName: String? get() = "书城"
        override val pageType: String? get() = "discover"
    }

    class DetailPage : StorePage() {
        override val pageName: String? get() = "书籍详情页"
        override val pageType: String? get() = "bookdetail"
        lateinit var button: Button

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            button = Button(this)
            setContentView(button.apply {
                text = "read"
                setOnClickListener { it.doTrackEvent("click_bookdetail_content", JSONObject().put("book_id", "7")) }
            })
        }
    }

    @Test
    fun clickCarriesSessionPageAndPreviousPage() {
        AppInitializer.init(RuntimeEnvironment.getApplication())

        Robolectric.buildActivity(StorePage::class.java).setup()
        val detail = Robolectric.buildActivity(DetailPage::class.java).setup().get()
        detail.button.performClick()
        SensorEventTracker.flush()

        val deadline = System.currentTimeMillis() + 10_000
        while (server.analytics.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val events = server.analytics.flatMap { batch -> JSONArray(batch).let { a -> (0 until a.length()).map { a.getJSONObject(it) } } }
        val click = events.single { it.getString("event") == "click_bookdetail_content" }
        val props = click.getJSONObject("properties")
        assertEquals(AppInitializer.sessionId, props.getString("session_id"))
        assertEquals("7", props.getString("book_id"))
        assertEquals("书籍详情页", props.getString("page"))
        assertEquals("bookdetail", props.getString("page_type"))
        assertEquals("书城", props.getString("from_page"))
        assertEquals("element_click", props.getString("tracking_type"))
    }
}
