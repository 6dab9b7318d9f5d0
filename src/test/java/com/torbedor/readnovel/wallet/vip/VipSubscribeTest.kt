package com.torbedor.readnovel.wallet.vip

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.vip.widget.CoinPackGearView
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.dialog.SubscribeRewardDialog
import com.torbedor.readnovel.wallet.impl.vip.VipActivity
import com.torbedor.router.api.Router
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.VipEndpoints

/** The subscribe reward dialog (route /main/wallet/subscribe_dialog) after a coin pack bought on the VIP page, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipSubscribeTest : AppTest() {

    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * The VIP center sells this user the stand-in's coin pack; a purchase the test sets pays it, the
     * reward dialog shows the pack's 300 coins, the balance shown grows by them, and the close tap ends the dialog.
     */
    @Test
    fun aPaidCoinPackShowsTheSubscribeRewardAndCreditsTheCoins() {
        val main = startApp("5f0c1a2b3d4e5f81")
        idleUntil { account().name.isNotEmpty() }
        VipEndpoints.coinPackUsers(server).add(account().name)
        val coins = IWalletBalance.insOrNull()!!.readCoin
        idleUntil { coins.value != null }
        val before = coins.value!!

        Router.getInstance().build("/main/vip/vip").navigation(main)
        val page = Robolectric.buildActivity(VipActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        var pack: View? = null
        idleUntil { pack = views(page.window.decorView).firstOrNull { it is CoinPackGearView && it.isShown }; pack != null }
        BillingTestSettings.setPurchase("coinpack.week")
        (pack!!.parent as View).performClick()
        var dialog: SubscribeRewardDialog? = null
        idleUntil { dialog = fragments(page.supportFragmentManager).filterIsInstance<SubscribeRewardDialog>().firstOrNull { it.isVisible }; dialog != null }
        val amount = dialog!!.requireView().findViewById<TextView>(ViewIds.tvDialogSubscribeRewardAmount)!!.text.toString()
        assertTrue(amount, amount.startsWith("300 "))
        idleUntil { coins.value == before + 300 }

        dialog!!.requireView().findViewById<View>(ViewIds.ivDialogSubscribeRewardClose)!!.performClick()
        idleUntil { !dialog!!.isAdded }
        assertFalse(dialog!!.isVisible)
    }
}
