/*
 * Drives the app's web layer under Robolectric. It opens the H5 page through the provider, builds
 * AppH5Activity from the captured intent, and then reaches the page's WebView and its registered
 * JS interface to act as the page's script. Robolectric runs no JavaScript, so bridge calls go
 * through reflection on the interface's call(String, String) method. Replies are read either from
 * that method's return value or, after idling the main looper, from the last evaluated script.
 * Started activities are read from the application shadow's queue right after the action that
 * launches them.
 */
package com.torbedor.web.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import android.view.ViewGroup
import android.webkit.WebView
import app.calendar.CalendarUtil
import app.resources2.IdResources
import app.runtime.ForegroundMonitor
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.DeviceHost

/**
 * The web provider at its router path opens the app's H5 page with the URL, and the page's JS
 * bridge dispatches the page's calls to the app's actions.
 */
@RunWith(RobolectricTestRunner::class)
class WebTest {

    /**
     * A getter, so the application is fetched from the runtime on each use rather than once at
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The start tasks run once per process: the activity stack follows this test's application.
        ForegroundMonitor.getInstance().init(app)
    }

    /**
     * The page's layout must hold the WebView as the first child of web_container. Otherwise the
     * cast throws ClassCastException, and requireViewById throws if the container is missing.
     */
    private fun webViewOf(page: Activity): WebView =
        page.requireViewById<ViewGroup>(IdResources.web_container).getChildAt(0) as WebView

    @Test
    fun providerOpensTheH5PageWithTheUrl() {
        // A plain Activity serves only as the context the provider starts the page from.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = BuildConfigProvider.urlH5 + "/welfare/index.html"

        // The double-bang fails the test with a NullPointerException if no provider is registered.
        IWebProvider.insOrNull()!!.startToH5(url, "Welfare", true, null, host)

        // nextStartedActivity removes the intent from the queue, so each test reads it once, right
        // after the launch.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AppH5Activity::class.java.name, started.component?.className)
        val pageUrl = started.getStringExtra("url")!!
        // The given URL has no query, so the provider's addition starts with "?put_user=".
        // startsWith keeps the check independent of the value that follows.
        assertTrue(pageUrl.startsWith("$url?put_user="))
        // Building the activity from the captured intent replays the launch. The WebView must then
        // load the url extra exactly as it was passed.
        val page = Robolectric.buildActivity(AppH5Activity::class.java, started).setup().get()
        assertEquals(pageUrl, shadowOf(webViewOf(page)).lastLoadedUrl)
    }

    @Test
    fun withNoLanguagePickedTheH5PageUrlCarriesNoLanguage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = BuildConfigProvider.urlH5 + "/welfare/index.html"

        IWebProvider.insOrNull()!!.startToH5(url, "Welfare", true, null, host)

        // No language is picked yet, so the page gets no p36 (not "p36=null").
        assertFalse(shadowOf(app).nextStartedActivity.getStringExtra("url")!!.contains("p36="))
    }

    @Test
    fun bridgeNavigateToOpensTheNextPage() {
        // Only the url extra is set here; the page gets no title extra.
        val first = Intent(app, AppH5Activity::class.java).putExtra("url", BuildConfigProvider.urlH5 + "/welfare")
        val page = Robolectric.buildActivity(AppH5Activity::class.java, first).setup().get()
        val bridge = shadowOf(webViewOf(page)).getJavascriptInterface("_dsbridge")
        // isAccessible lets the reflective call run even when the interface's class is not public.
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val next = BuildConfigProvider.urlH5 + "/rank/index.html?title=Top"

        // data is a nested object holding url, and no _dscbstub is given. The reply is therefore
        // read from the return value rather than from evaluated script.
        val answer = call.invoke(bridge, "navigateTo", JSONObject().put("data", JSONObject().put("url", next)).toString())

        val reply = JSONObject(answer as String)
        assertEquals(0, reply.getInt("code"))
        // Both levels must report success: the outer code is the bridge's status, and
        // data.data.code is the navigateTo handler's own result.
        assertEquals(0, reply.getJSONObject("data").getJSONObject("data").getInt("code"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AppH5Activity::class.java.name, started.component?.className)
        // startsWith allows parameters to be appended after the given query. The title query
        // parameter must come back separately as the "title" extra, "Top".
        assertTrue(started.getStringExtra("url")!!.startsWith(next))
        assertEquals("Top", started.getStringExtra("title"))
    }

    @Test
    fun aDownloadThatNoAppOpensLeavesThePageOpen() {
        val first = Intent(app, AppH5Activity::class.java).putExtra("url", BuildConfigProvider.urlH5 + "/welfare")
        val page = Robolectric.buildActivity(AppH5Activity::class.java, first).setup().get()
        // As on a device, starting an activity that no installed app handles throws.
        shadowOf(app).checkActivities(true)

        // The arguments are URL, user agent, content disposition, MIME type and length. If the
        // exception from the unhandled scheme escaped the listener, this line would fail the test;
        // isFinishing then checks that the page stayed open.
        shadowOf(webViewOf(page)).downloadListener.onDownloadStart("nosuchapp://files/book.epub", "", "", "application/epub+zip", 0L)

        assertFalse(page.isFinishing)
    }

    @Test
    fun anIntentLinkOnThePageStartsNoNamedComponentAndOnlyBrowsableActivities() {
        val first = Intent(app, AppH5Activity::class.java).putExtra("url", BuildConfigProvider.urlH5 + "/welfare")
        val web = webViewOf(Robolectric.buildActivity(AppH5Activity::class.java, first).setup().get())
        // The intent: link names this app's own AppH5Activity as its component, with scheme novel.
        val link = "intent://open#Intent;scheme=novel;component=${app.packageName}/${AppH5Activity::class.java.name};end"

        // True means the client handles the link itself instead of loading it in the view.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link))

        val started = shadowOf(app).nextStartedActivity
        // The named component must be cleared and CATEGORY_BROWSABLE added, so the link cannot
        // target a specific activity directly.
        assertEquals(null, started.component)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun bridgeSetCalendarWritesTheReminderThatGetCalendarFinds() {
        // The calendar provider that DeviceHost installs throws SecurityException without both
        // calendar permissions, so the grant comes before any bridge call.
        DeviceHost.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val first = Intent(app, AppH5Activity::class.java).putExtra("url", BuildConfigProvider.urlH5 + "/welfare")
        val web = webViewOf(Robolectric.buildActivity(AppH5Activity::class.java, first).setup().get())
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // With _dscbstub set, the bridge replies by evaluating script on the page. Idling the main
        // looper lets that reply run, and lastEvaluatedJavascript then holds it. Here data is
        // passed as a JSON string, unlike navigateTo's nested object.
        fun answer(method: String, data: JSONObject): String {
            call.invoke(bridge, method, JSONObject().put("data", data.toString()).put("_dscbstub", method).toString())
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(web).lastEvaluatedJavascript
        }
        // 3_600_000 ms puts the reminder one hour in the future.
        val reminder = JSONObject().put("title", "Check in").put("startTimeMs", System.currentTimeMillis() + 3_600_000)

        // The reply must contain this exact JSON spelling, with no spaces: code 0 and msg ok.
        assertTrue(answer("setCalendar", JSONObject().put("type", "sign").put("params", reminder)).contains("{\"code\":0,\"msg\":\"ok\"}"))
        // Queries the provider directly, bypassing the bridge. moveToFirst fails if setCalendar
        // wrote no event row.
        app.contentResolver.query(Uri.parse(CalendarUtil.eventsUri), arrayOf(CalendarContract.Events.TITLE), null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Check in", it.getString(0))
        }
        // After the write, a lookup of the same type, "sign", must also answer ok.
        assertTrue(answer("getCalendar", JSONObject().put("type", "sign")).contains("{\"code\":0,\"msg\":\"ok\"}"))
    }
}
