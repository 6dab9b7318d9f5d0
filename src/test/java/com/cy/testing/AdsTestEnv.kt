package com.cy.testing

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.cy.common.base.context.APPContext
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.os.Looper
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.init.CYCustomController
import com.cy.common.base.init.CYInitConfig
import com.cy.common.base.strategy.loader.IStrategyLoadListener
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.readnovel.provider.HttpProvider
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.router.api.Router
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/**
 * One server stand-in for the ads tests (the SDK keeps its URLs once read), the app's settings
 * pointed at it, and the ad SDK initialised with the strategy fetched from it.
 */
object AdsTestEnv {

    val server: StubServer by lazy { StubServer.start(0) }

    /** Points the app at the server, inits the SDK and loads the strategy. */
    fun setUp() {
        System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        AppBuildConfig.install()
        Router.getInstance().addProvider(IHttp.PATH, HttpProvider::class.java)
        http().notifyUrlParams("AdsTestEnv")
        // The SDK keeps its first context; each test has its own application, online.
        val app = RuntimeEnvironment.getApplication()
        APPContext.application = app
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        CYAdSDK.init(
            RuntimeEnvironment.getApplication(),
            CYInitConfig.Builder().debug(false).setCyCustomController(object : CYCustomController() {}).build()
        )
        var loaded: Boolean? = null
        CYAdSDK.loadStrategy("AdsTestEnv", object : IStrategyLoadListener {
            override fun onStrategyLoaded(from: String?, success: Boolean) {
                loaded = success
            }
        })
        waitUntil { loaded != null }
        assertTrue("strategy loaded", loaded == true)
    }

    private val activities = mutableListOf<ActivityController<Activity>>()

    /** A resumed activity for the loads and shows; destroyed again by [tearDown]. */
    fun newActivity(): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().also { activities += it }.get()

    /** Destroys the test's activities, so no later test finds them on the activity stack. */
    fun tearDown() {
        activities.forEach { it.pause().stop().destroy() }
        activities.clear()
    }

    /** Runs the main looper until [condition] holds (background work may take a moment). */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in ${timeoutMs}ms")
            Thread.sleep(10)
        }
    }
}
