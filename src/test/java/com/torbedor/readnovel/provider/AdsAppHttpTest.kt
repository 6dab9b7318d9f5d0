package com.torbedor.readnovel.provider

import com.google.gson.JsonObject
import com.torbedor.app.net.api.AppServerRule
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.router.api.Router
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's own IHttp (Http, behind HttpProvider at its router path) sends a request with its public parameters to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AdsAppHttpTest {

    @get:Rule
    val serverRule = AppServerRule()
    private val server get() = serverRule.server

    @Before
    fun setUp() {
        // Registered again, so this test gets instances that read its server.
        Router.getInstance().addProvider(IHttp.PATH, HttpProvider::class.java)
        Router.getInstance().addProvider(IAccount.PATH, AccountProvider::class.java)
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
