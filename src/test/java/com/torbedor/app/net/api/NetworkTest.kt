package com.torbedor.app.net.api

import com.google.gson.JsonObject
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubResponse

/**
 * The app's settings point at a running server stand-in; requests go through the net api with the
 * public parameters, and its error paths reach the callers as they expect.
 * Requests go through the app's own IHttp (readnovel.provider.Http) at its router path.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @get:Rule
    val serverRule = AppServerRule("NetworkTest")
    private val server get() = serverRule.server

    @Test
    fun settingsPointEveryHostAtTheServer() {
        listOf(
            BuildConfigProvider.url, BuildConfigProvider.urlSandbox, BuildConfigProvider.urlH5,
            BuildConfigProvider.urlH5Sandbox, BuildConfigProvider.urlSensor, BuildConfigProvider.urlSensorSandbox,
        ).forEach { assertTrue(it, it.startsWith(server.baseUrl)) }
        assertEquals(server.baseUrl, http().getHostPath())
    }

    @Test
    fun fetchesOpenSettingsWithPublicParams() = runBlocking {
        val result = httpGeneric<JsonObject>(http().getHostPath() + "/bookstore/open/app_init") {
            method = Method.GET
            params = mutableMapOf("keys" to "audit", "gaid" to "")
        }
        val settings = result.getOrThrow()
        assertEquals(0, result.code)
        // This version is not under review: the full app.
        assertEquals("1", settings["switch"].asJsonObject["audit"].asString)
        assertEquals("store", settings["tab_config"].asJsonArray[0].asJsonObject["nav_key"].asString)
        // The running app sends its own requests too: this one is found by its path.
        val sent = server.requests.last { it.path == "/bookstore/open/app_init" }
        // The public parameters ride on the URL: the sandbox app id, as this build is a debug one.
        assertEquals(BuildConfigProvider.netAppPlatformId, sent.query["p29"])
        assertEquals("audit", sent.query["keys"])
        // A blank parameter is left out.
        assertNull(sent.query["gaid"])
        // The main module's provider signs it, as the server checks.
        assertEquals(true, stubserver.NetworkEndpoints.signatureValid(sent))
    }

    @Test
    fun serverErrorCodeIsKeptAndThrownOnRead() = runBlocking {
        val result = httpGeneric<List<JsonObject>>(http().getHostPath() + "/bookstore/open/ab") {
            params = mutableMapOf("key" to "")
        }
        assertEquals(stubserver.NetworkEndpoints.CODE_BAD_PARAM, result.code)
        assertNull(result.getOrNull())
        try {
            result.getOrThrow()
            fail()
        } catch (e: HttpParseException) {
            assertEquals(stubserver.NetworkEndpoints.CODE_BAD_PARAM, e.code)
            assertTrue(e.message!!.endsWith("code:${e.code}"))
        }
    }

    @Test
    fun droppedConnectionFailsTheRequest() = runBlocking {
        server.route("/drop") { StubResponse.drop() }
        val url = http().getHostPath() + "/drop"
        assertNull(httpGenericOrNull<JsonObject>(url))
        try {
            httpGeneric<JsonObject>(url)
            fail()
        } catch (e: HttpException) {
            assertEquals(HttpException.STAGE_REQUEST, e.stage)
        }
    }

    @Test
    fun badJsonAndHttpStatusAreParseAndResponseErrors() = runBlocking {
        server.route("/broken") { StubResponse.bytes("application/json", "{\"code\":0,\"body\":".toByteArray()) }
        val broken = httpGeneric<JsonObject>(http().getHostPath() + "/broken")
        assertNull(broken.getOrNull())
        assertTrue(broken.exceptionOrNull() is HttpParseException)
        try {
            http<String>(http().getHostPath() + "/no/such/path")
            fail()
        } catch (e: HttpResponseException) {
            assertEquals(404, e.code)
            assertNotNull(e.response)
        }
    }
}
