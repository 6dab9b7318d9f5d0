package com.torbedor.readnovel.wallet.vip

import android.widget.TextView
import com.torbedor.dialog.IDialogTaskManager
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.database.VipRewardManager
import com.torbedor.readnovel.wallet.impl.dialog.VipRewardDialog
import com.torbedor.readnovel.welfare.api.IWelfare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.VipEndpoints
import java.time.Duration

/** The VIP reward dialog of the home pop-up chain and its record (VipRewardManager), from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipRewardsTest : AppTest() {

    override val clockStep: Duration = Duration.ofMillis(50)

    /**
     * The visitor becomes a VIP for 30 days (the Me tab asks for the state); on the next start, with
     * no home pop-up due, the home pop-up chain shows the reward dialog with the VIP's days, and records it for the user;
     * the start after that runs the chain to its end without it.
     */
    @Test
    fun aNewVipIsShownTheRewardOnceAtTheNextStart() {
        startApp("5f0c1a2b3d4e5f93")
        val first = controller
        idleUntil { tabs(first.get()).isNotEmpty() && account().name.isNotEmpty() }
        val user = account().name
        VipEndpoints.grantVip(server, user, 30)
        // No home pop-up of the server's operate events is due, which the chain would show before the reward.
        server.data("main_services.json").asJsonObject["operate_events"].asJsonArray.removeAll { it.asJsonObject["res_type"].asInt == 1 }
        tabs(first.get()).first { tab -> all(tab).any { it is TextView && it.text == "Me" } }.performClick()
        val vip = IVipProvider.instOrNull()!!
        idleUntil { vip.isVip }
        first.pause().stop().destroy()
        assertFalse(VipRewardManager.userHasShown(user))
        // The day's check-in is done: the full app's check-in dialog, before the reward in the chain, has nothing to show.
        IWelfare.insOrNull()!!.setSignedToday(true)

        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        var dialog: VipRewardDialog? = null
        idleUntil { dialog = fragments(second.get().supportFragmentManager).filterIsInstance<VipRewardDialog>().firstOrNull { it.isVisible }; dialog != null }
        assertEquals("vip_reward_content 30", dialog!!.requireView().findViewById<TextView>(ViewIds.vipRewardSubtitleText)!!.text.toString())
        idleUntil { VipRewardManager.userHasShown(user) }
        second.pause().stop().destroy()

        val third = Robolectric.buildActivity(MainActivity::class.java).setup()
        val queue = IDialogTaskManager.instOrNull()!!
        var queued = false
        idleUntil { queued = queued || queue.hasPendingDialogTask(); queued && !queue.hasPendingDialogTask() }
        assertTrue(fragments(third.get().supportFragmentManager).filterIsInstance<VipRewardDialog>().isEmpty())
    }
}
