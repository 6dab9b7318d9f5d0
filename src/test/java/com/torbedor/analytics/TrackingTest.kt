/*
 * Checks that the analytics sender keeps events it could not deliver and sends them in one batch
 * after a later start points it at a reachable server. The test starts the tracker against a stub
 * server that is already stopped, records three events and flushes. It then starts the tracker
 * again against a live stub and flushes. Finally it polls the stub's recorded analytics posts. The
 * server URL travels through a system property, so tearDown clears it and stops the live server.
 */
package com.torbedor.analytics

import app.runtime.AppContext
import com.torbedor.app.analytics.SensorEventConfig
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holds only the live server, so tearDown stops it. The unreachable server is stopped inside
     * the test.
     */
    private var server: StubServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(AppBuildConfig.SERVER_PROPERTY)
    }

    private fun startTracker(serverUrl: String) {
        // This is set before the next line reads BuildConfigProvider.urlSensor, so the tracker's
        // endpoint follows whichever server is passed in.
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, serverUrl)
        SensorEventTracker.init(app, SensorEventConfig(BuildConfigProvider.urlSensor, false, listOf("\$SignUp")))
    }

    @Test
    fun eventsKeptWhileEndpointUnreachableArriveInOneBatchLater() {
        AppContext.init(app)
        AppBuildConfig.install()
        // A server that is gone: nothing listens on its port any more.
        val gone = StubServer.start().also { it.stop() }
        startTracker(gone.baseUrl)
        SensorEventTracker.registerSuperProperties(JSONObject().put("\$project", BuildConfigProvider.sensorProjectName))
        SensorEventTracker.trackEvent("click_read_content", JSONObject().put("book_id", "7"))
        SensorEventTracker.trackEvent("\$SignUp", JSONObject())
        SensorEventTracker.trackEvent("get_read_content", JSONObject().put("book_id", "8"))
        // Nothing listens at this address, so the events must stay stored for the next start.
        SensorEventTracker.flush()

        // The next start finds the unsent events and sends them to a reachable server.
        val live = StubServer.start().also { server = it }
        startTracker(live.baseUrl)
        SensorEventTracker.flush()

        // Delivery happens off the test thread. The loop polls every 20 ms for up to ten seconds,
        // then asserts.
        val deadline = System.currentTimeMillis() + 10_000
        while (live.analytics.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(1, live.analytics.size)
        val batch = JSONArray(live.analytics[0])
        // Two events arrive, not three: the $SignUp event, which is named in the config list at
        // both starts, is absent from the batch.
        assertEquals(2, batch.length())
        assertEquals("click_read_content", batch.getJSONObject(0).getString("event"))
        assertEquals("get_read_content", batch.getJSONObject(1).getString("event"))
        assertEquals("8", batch.getJSONObject(1).getJSONObject("properties").getString("book_id"))
        // The stored event carries project "default", while the /sa request's query carries
        // "production". The two are checked separately.
        assertEquals("default", batch.getJSONObject(0).getString("project"))
        assertTrue(live.requests.any { it.path == "/sa" && it.query["project"] == "production" })
    }
}
