/*
 * Tests how a tracked event picks up properties as it bubbles from a view up through page nodes,
 * and that a click reaches the stub analytics server with them. The companion object registers an
 * ITracker that runs defaultBubbleStrategy on each event and passes the result to
 * SensorEventTracker. pageRoot builds a FrameLayout linked to a Page through PageTrack, so nested
 * roots give nested pages. ViewTrack adds a handler to a single view. The dialog test calls
 * defaultBubbleStrategy directly and sends nothing.
 */
package com.torbedor.app.track

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import app.runtime.AppContext
import com.torbedor.app.analytics.SensorEventConfig
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    /** A page as the base screens make one: it adds its name and type and ends the bubbling. */
    private class Page(private val activity: Activity, override val pageName: String, override val pageType: String) :
        ITrackable, ITrackPage {
        override fun requireActivity(): Activity = activity

        /**
         * putIfAbsent keeps any value set earlier on the path, including one the caller supplied.
         */
        override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
            params?.putIfAbsent("page", pageName)
            params?.putIfAbsent("page_type", pageType)
            return true
        }
    }

    companion object {
        /**
         * Runs once, when the class is loaded, so the tracker is in place before any test here
         * tracks an event.
         */
        init {
            // What the app's tracker does with each event (SensorTrack, which needs the account and
            // device parts): bubble through the nodes, then hand it to the sender.
            ITracker.registerTracker(object : ITracker {
                override fun trackEvent(trackable: ITrackable, event: String, params: JSONObject?, flush: Boolean) {
                    // A null params becomes a fresh object, so bubbling always has something to
                    // write into.
                    val props = params ?: JSONObject()
                    defaultBubbleStrategy(trackable, event, props)
                    SensorEventTracker.trackEvent(event, props)
                    if (flush) SensorEventTracker.flush()
                }
            })
        }
    }

    /**
     * Only the click test sets this. tearDown stops it if present.
     */
    private var server: StubServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(AppBuildConfig.SERVER_PROPERTY)
    }

    private fun pageRoot(activity: Activity, parent: FrameLayout, name: String, type: String): FrameLayout {
        val root = FrameLayout(activity)
        parent.addView(root)
        val page = Page(activity, name, type)
        // PageTrack links root to this Page, so views added inside root find the page when an
        // event bubbles.
        PageTrack(page, root, page)
        return root
    }

    @Test
    fun clickInPageArrivesAtServerWithItsPropertiesAndPage() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        AppBuildConfig.install()
        val live = StubServer.start().also { server = it }
        // Set after AppBuildConfig.install and before init reads BuildConfigProvider.urlSensor on
        // the next line.
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, live.baseUrl)
        SensorEventTracker.init(app, SensorEventConfig(BuildConfigProvider.urlSensor, false, emptyList()))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = FrameLayout(activity).also { activity.setContentView(it) }
        val outer = pageRoot(activity, content, "书城", "discover")
        val inner = pageRoot(activity, outer, "书籍详情页", "bookdetail")
        val button = Button(activity).also { inner.addView(it) }
        // The button's own handler adds position "read" and returns false, so the event keeps
        // bubbling to the inner page.
        ViewTrack(button) { _, _, props -> props?.putIfAbsent("position", "read"); false }
        button.setOnClickListener {
            it.doTrackEvent("click_bookdetail_content", JSONObject().apply { putIfAbsent("book_id", "7") })
        }

        button.performClick()
        // performClick runs the listener synchronously, so the event is already handed to the
        // sender when this flush runs.
        SensorEventTracker.flush()

        val deadline = System.currentTimeMillis() + 10_000
        while (live.analytics.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // single() also fails the test if more than one post arrived.
        val event = JSONArray(live.analytics.single()).getJSONObject(0)
        assertEquals("click_bookdetail_content", event.getString("event"))
        val props = event.getJSONObject("properties")
        assertEquals("7", props.getString("book_id"))
        assertEquals("read", props.getString("position"))
        // The nearest page names the event; the outer page is not reached.
        assertEquals("书籍详情页", props.getString("page"))
        assertEquals("bookdetail", props.getString("page_type"))
    }

    @Test
    fun dialogViewBubblesToItsAppointedPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = FrameLayout(activity).also { activity.setContentView(it) }
        val pageView = pageRoot(activity, content, "钱包页", "wallet")
        // A dialog's views are in another window, outside the page's view tree.
        val dialogRoot = FrameLayout(activity)
        val dialogTrack = ViewTrack(dialogRoot) { _, _, props -> props?.putIfAbsent("window_name", "vip_bonus"); false }

        val before = JSONObject()
        // Without an appointed parent, nothing above the dialog root is a page, so only
        // window_name is added.
        defaultBubbleStrategy(dialogTrack, "pop_window", before)
        assertFalse(before.has("page"))

        // Appointing the page's view track as parent lets bubbling go from the dialog's node to
        // the page, even though the two views share no tree.
        dialogTrack.setAppointParentNode(pageView.getViewTrack())
        // The page name set beforehand survives because Page writes with putIfAbsent. page_type
        // was absent before, so it comes from the page.
        val after = JSONObject().apply { putIfAbsent("page", "首页") }
        defaultBubbleStrategy(dialogTrack, "pop_window", after)
        assertEquals("vip_bonus", after.getString("window_name"))
        assertEquals("首页", after.getString("page"))
        assertEquals("wallet", after.getString("page_type"))
    }
}
