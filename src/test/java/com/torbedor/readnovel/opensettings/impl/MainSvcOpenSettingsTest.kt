package com.torbedor.readnovel.opensettings.impl

import android.os.Looper
import com.torbedor.app.net.api.AppServerRule
import com.torbedor.readnovel.opensettings.api.HomeTabFetchResult
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The open settings at their router path: fetched from the server stand-in, applied and cached;
 * whoever waits for them (the first launch) is told once the request is over, and a failed
 * request keeps the cached tabs.
 */
@RunWith(RobolectricTestRunner::class)
class MainSvcOpenSettingsTest {

    @get:Rule
    val serverRule = AppServerRule("MainSvcOpenSettingsTest")
    private val server get() = serverRule.server

    /** Fetches as the start does (off the main thread) and runs the main looper until it is over. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun fetch(settings: IOpenSettings) {
        var done = false
        GlobalScope.launch(Dispatchers.IO) {
            settings.getOpenSettingInfo()
            done = true
        }
        val end = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun settingsAreFetchedAppliedAndCachedAndAFailureKeepsTheCache() {
        val settings = IOpenSettings.instOrNull()!!
        val completed = mutableListOf<Boolean>()
        settings.isOpenSettingRequestCompleted().observeForever { completed.add(it) }

        fetch(settings)

        assertTrue(settings.hasOpenSettingRequestCompleted())
        // Whoever waits (the first launch) is told false, then true once the request is over.
        assertEquals(listOf(false, true), completed)
        assertEquals(1, server.requests.count { it.path == "/bookstore/open/app_init" })
        assertEquals(HomeTabFetchResult.FRESH_VALID, settings.getCurrentLaunchHomeTabFetchResult())
        val types = listOf("bookstore", "bookshelf", "ranking", "reward", "vip", "mine")
        assertEquals(types, settings.getCurrentLaunchFreshHomeTabConfig()!!.map { it.type })
        assertEquals("Store", settings.getCurrentLaunchFreshHomeTabConfig()!![0].name)
        assertEquals(types, settings.getCachedHomeTabConfig()!!.map { it.type })
        assertEquals(listOf("EN-US", "es", "pt"), settings.getLanguageList()!!.map { it.code })
        assertEquals("short_en", settings.getShortChannelKey())
        assertTrue(settings.getPriceLineSwitch())
        assertTrue(settings.getOpenBookDownloadSwitch())
        assertTrue(settings.isFeedbackVisible(IOpenSettings.PAGE_SETTINGS))
        assertTrue(settings.isReportTechEvent("task_rd_tech_load"))

        // The next launch's request fails: it is still over for whoever waits, and the cache stays.
        server.stop()
        fetch(settings)
        assertTrue(settings.hasOpenSettingRequestCompleted())
        assertEquals(HomeTabFetchResult.REQUEST_FAILED, settings.getCurrentLaunchHomeTabFetchResult())
        assertEquals(null, settings.getCurrentLaunchFreshHomeTabConfig())
        assertEquals(types, settings.getCachedHomeTabConfig()!!.map { it.type })
    }
}
