package com.torbedor.readnovel.provider

import com.google.gson.JsonObject
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.router.api.Router
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The app's own IHttp (Http, behind HttpProvider at its router path) sends a request with its public parameters to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAppHttpTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
        // As the app's mapping table registers them (the table waits for its web provider).
        Router.getInstance().addProvider(IHttp.PATH, HttpProvider::class.java)
        Router.getInstance().addProvider(IAccount.PATH, AccountProvider::class.java)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(AppBuildConfig.SERVER_PROPERTY)
    }

    @Test
    fun requestThroughTheAppsHttpCarriesItsPublicParams() = runBlocking {
        assertTrue(Router.getInstance().getProvider(IHttp.PATH) is HttpProvider)
        assertEquals(server.baseUrl, http().getHostPath())

        val result = httpGeneric<JsonObject>(http().getHostPath() + "/bookstore/open/app_init") {
            params = mutableMapOf("keys" to "audit")
        }
        // The server answers only a known app id (and a valid signature when one is sent).
        assertEquals(0, result.code)
        val sent = server.requests.last { it.path == "/bookstore/open/app_init" }
        assertEquals(BuildConfigProvider.netAppPlatformId, sent.query["p29"])
        assertEquals("audit", sent.query["keys"])
        assertEquals(BuildConfigProvider.netAppPlatformId, http().getUrlParam("p29"))
    }
}
