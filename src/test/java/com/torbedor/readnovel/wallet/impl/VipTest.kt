package com.torbedor.readnovel.wallet.impl

import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.AppBuildConfig
import com.torbedor.readnovel.wallet.impl.database.VipRewardManager
import com.torbedor.readnovel.wallet.impl.dialog.VipRewardDialog
import com.torbedor.readnovel.wallet.impl.renewal.repo.RenewalRepo
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The VIP reward dialog and its record, and the renewal page's book recommendation, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipTest {

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StubServer.start(0)
            System.setProperty(AppBuildConfig.SERVER_PROPERTY, server.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    @Test
    fun theRewardDialogShowsTheDaysAndIsRecordedAsShownForTheUser() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f61")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        val user = account().name
        assertFalse(VipRewardManager.userHasShown(user))

        val dialog = VipRewardDialog.newInstance(30)
        dialog.show(main.supportFragmentManager, "")
        idleUntil { VipRewardManager.userHasShown(user) }
        val content = dialog.requireView().findViewById<TextView>(ViewIds.viewIdD8)!!.text.toString()
        assertEquals("vip_reward_content 30", content)
        assertFalse(VipRewardManager.userHasShown("$user-other"))
    }

    @Test
    fun theCancelVipRecommendationGivesTopBooksThenPagesTheFeed() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f0c1a2b3d4e5f62")
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { IOpenSettings.instOrNull()!!.hasOpenSettingRequestCompleted() }
        val first = runBlocking { RenewalRepo.requestRecommendBooks(pageSize = 1) }!!
        assertEquals(listOf(70001, 70002, 70003), first.topRead!!.list!!.map { it.bookId })
        assertEquals(listOf(70004), first.feed!!.list!!.map { it.bookId })
        assertTrue(first.feed!!.page!!.hasNext)
        val next = runBlocking { RenewalRepo.requestRecommendBooks("70004", 1, RenewalRepo.TYPE_FEED) }!!
        assertEquals(null, next.topRead)
        assertEquals(listOf(70005), next.feed!!.list!!.map { it.bookId })
        assertFalse(next.feed!!.page!!.hasNext)
    }
}
