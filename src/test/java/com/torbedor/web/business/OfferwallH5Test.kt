package com.torbedor.web.business

import android.view.View
import android.view.ViewGroup
import com.tapjoy.AdUnitTestSettings
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.eva.web.dsbridge.DWebView
import com.torbedor.readnovel.main.impl.AppTest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import start.TtsMediaHost

/** The offerwall an H5 page opens through its JS bridge, over the Tapjoy stand-in, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OfferwallH5Test : AppTest() {

    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** The analytics events the app sent with the offerwall's position. */
    private fun offerwallEvents(): List<String> {
        SensorEventTracker.flush()
        return ArrayList(server.analytics).flatMap { batch ->
            JSONArray(batch).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
                .filter { it.optJSONObject("properties")?.optString("expose_ad_pos") == "welfare_offerwall" }
                .map { it.optString("event") }
        }
    }

    @Test
    fun anUnfilledOfferwallAnswersThePageAFailureAFilledOneOpensClosesAndAnswersSuccess() {
        // The device is online (ads load only then).
        TtsMediaHost.install()
        val main = startApp()
        IWebProvider.insOrNull()!!.startToH5("${server.baseUrl}/h5/welfare", null, false, null, main)
        val page = Robolectric.buildActivity(AppH5Activity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val web = views(page.window.decorView).filterIsInstance<DWebView>().single()
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")!!
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        fun openOfferwall(callback: String) {
            val data = JSONObject().put("enter_pos", "welfare_offerwall").put("task_id", "t7")
            call.invoke(bridge, "onOpenTapJoyAd", JSONObject().put("data", data.toString()).put("_dscbstub", callback).toString())
        }

        // The offerwall placement has no content: the page hears the failure.
        openOfferwall("onWallFailed")
        idleUntil { shadowOf(web).lastEvaluatedJavascript?.let { it.startsWith("onWallFailed(") && it.contains("{\"code\":-1,\"msg\":\"failure\"}") } == true }

        // Filled, the offerwall opens and closes again, and the page hears its success.
        AdUnitTestSettings.fill("tapjoy-offerwall-1")
        openOfferwall("onWallOpened")
        idleUntil { shadowOf(web).lastEvaluatedJavascript?.let { it.startsWith("onWallOpened(") && it.contains("{\"code\":0,\"msg\":\"success\"}") } == true }
        idleUntil { offerwallEvents().containsAll(listOf("task_expose_success", "task_video_close")) }
    }
}
