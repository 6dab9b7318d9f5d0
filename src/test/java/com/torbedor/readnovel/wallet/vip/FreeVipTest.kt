package com.torbedor.readnovel.wallet.vip

import android.widget.TextView
import app.resources.StringIds
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.vip.VipActivity
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.VipEndpoints

/** Free VIP (FreeVipManager through VipProvider, route /main/vip/vip_provider), from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FreeVipTest : AppTest() {

    /**
     * The server grants the visitor 8 s of free VIP; the Me tab asks for the VIP state, the user is
     * a free VIP and the VIP page's card shows the VIP title and its end; the provider's timer asks
     * again after the end, and the user is no VIP.
     */
    @Test
    fun aFreeVipGrantedByTheServerShowsOnTheVipPageAndEndsAfterItsTime() {
        val main = startApp("5f0c1a2b3d4e5f82")
        idleUntil { tabs(main).isNotEmpty() && account().name.isNotEmpty() }
        val vip = IVipProvider.instOrNull()!!
        assertFalse(vip.isVip)

        VipEndpoints.grantFreeVip(server, account().name, 8)
        tabs(main).first { tab -> all(tab).any { it is TextView && it.text == "Me" } }.performClick()
        idleUntil { vip.isFreeVip }
        assertTrue(vip.isVip)
        Router.getInstance().build("/main/vip/vip").navigation(main)
        val page = Robolectric.buildActivity(VipActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun texts() = all(page.window.decorView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
        idleUntil { app.getString(StringIds.vipUserTitle) in texts() }
        assertTrue(texts().toString(), vip.getVipDeadLineDescribe(app) in texts())

        idleUntil { vip.vipState.value == 0 }
        assertFalse(vip.isFreeVip || vip.isVip)
        assertEquals(0L, vip.getVipExpireTimestamp())
    }
}
