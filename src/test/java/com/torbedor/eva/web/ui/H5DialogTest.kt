/*
 * Opens an H5 page as a dialog through IWebProvider from a plain host activity and captures the
 * intent this fires. It builds H5DialogActivity from that intent and checks that the WebView
 * loaded the URL. It then calls the WebView's _dsbridge JavaScript interface by reflection, as
 * page script would, asking for getDeviceInfo. The returned riskId must equal the provider's own.
 */
package com.torbedor.eva.web.ui

import android.app.Activity
import android.webkit.WebView
import app.resources2.IdResources
import app.runtime.ForegroundMonitor
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web provider opens an H5 page as a dialog over the current screen, with the H5 page's JS bridge. */
@RunWith(RobolectricTestRunner::class)
class H5DialogTest {

    @Test
    fun providerOpensTheH5DialogWhoseBridgeAnswersThePage() {
        val app = RuntimeEnvironment.getApplication()
        ForegroundMonitor.getInstance().init(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = BuildConfigProvider.urlH5 + "/welfare/index.html"

        IWebProvider.insOrNull()!!.startToDialogH5(url, "Welfare", false, null, host)

        // Robolectric only records the start, so the dialog activity is built by hand from the
        // recorded intent.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(H5DialogActivity::class.java.name, started.component?.className)
        val dialog = Robolectric.buildActivity(H5DialogActivity::class.java, started).setup().get()
        val webView = dialog.findViewById<WebView>(IdResources.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The page asks the bridge for the device's risk id, as on the full H5 page.
        val bridge = shadowOf(webView).getJavascriptInterface("_dsbridge")
        // getMethod finds the public method; it is also made accessible, because invoking it fails
        // if the declaring class is not public.
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        // The argument is the JSON text {"data":{}}, and the reply is JSON text parsed here.
        val answer = JSONObject(call.invoke(bridge, "getDeviceInfo", JSONObject().put("data", JSONObject()).toString()) as String)
        assertEquals(0, answer.getInt("code"))
        // The riskId is nested two levels down, under data and then data again.
        assertEquals(IWebProvider.insOrNull()!!.getRiskId(), answer.getJSONObject("data").getJSONObject("data").getString("riskId"))
    }
}
