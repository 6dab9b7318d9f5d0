/*
 * Runs HomeTabManager without an activity. initTabs yields the three defaults while no settings
 * provider is registered. Registering AnsweredSettings at IOpenSettings.PATH lets refreshTabs read
 * its fresh list of bookstore, comics, bookshelf and mine. The unknown comics entry is dropped and
 * the rest keep the server's order. The provider is registered only after the default check, so
 * that check sees the app's own tabs.
 */
package com.torbedor.readnovel.main.impl.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.opensettings.api.HomeTabFetchResult
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.opensettings.model.HomeTabInfo
import com.torbedor.readnovel.opensettings.model.LanguageInfo
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The main screen's bottom tabs: the default three until the open settings are in, then the
 * server's tab config in its order (types the app doesn't know are dropped).
 */
@RunWith(RobolectricTestRunner::class)
class StartTabsTest {

    /** Open settings as the server answered them, with a type the app does not know. */
    class AnsweredSettings : IOpenSettings {
        override fun getOpenBookDownloadSwitch() = false
        override suspend fun getOpenSettingInfo() {}
        override fun isOpenSettingRequestCompleted(): LiveData<Boolean> = MutableLiveData(true)
        /**
         * Reports the settings as complete, both as a flag and as LiveData holding true.
         */
        override fun hasOpenSettingRequestCompleted() = true
        override fun getLanguageList(): List<LanguageInfo>? = null
        /**
         * Four entries: comics is the type the app does not know, and bookshelf has an empty
         * title.
         */
        override fun getCurrentLaunchFreshHomeTabConfig() = listOf(
            HomeTabInfo("bookstore", "store_key", "Store"),
            HomeTabInfo("comics", "comics_key", "Comics"),
            HomeTabInfo("bookshelf", "shelf_key", ""),
            HomeTabInfo("mine", "mine_key", "Me"),
        )
        /**
         * No cached list is offered, so this fake supplies no tabs besides the fresh list.
         */
        override fun getCachedHomeTabConfig(): List<HomeTabInfo>? = null
        /**
         * Labels the fresh list as this launch's valid answer.
         */
        override fun getCurrentLaunchHomeTabFetchResult() = HomeTabFetchResult.FRESH_VALID
        override fun isFeedbackVisible(pageName: String) = false
        override fun isReportTechEvent(eventName: String) = false
        override fun getPriceLineSwitch() = false
        override fun getShortChannelKey() = ""
        override fun getAuthSwitch() = false
        override fun getFbLoginDesc(): String? = null
    }

    @Test
    fun tabsComeFromTheServerSettingsOnceTheyAreIn() {
        HomeTabManager.initTabs()
        assertEquals(listOf("bookshelf", "bookstore", "mine"), HomeTabManager.typeList.map { it.type })

        Router.getInstance().addProvider(IOpenSettings.PATH, AnsweredSettings::class.java)
        // Asserted true here, where the list goes from the three defaults to the server's order.
        assertTrue(HomeTabManager.refreshTabs())

        assertEquals(listOf("bookstore", "bookshelf", "mine"), HomeTabManager.typeList.map { it.type })
        // The store entry's key ("store_key") is what the manager reports as the store key.
        assertEquals("store_key", HomeTabManager.getBookStoreKey())
        // Index 1 is bookshelf once comics is dropped; its empty server title ends up as
        // "bookshelf_tab_name".
        assertEquals("bookshelf_tab_name", HomeTabManager.typeList[1].name)
    }
}
