/*
 * Starts the app, builds the VIP cashier from the registered provider and puts it into a
 * full-screen container on the main activity. Once its gears show, the test taps the first gear
 * and waits for the billing result. BillingTestSettings sets no purchase here, and that result
 * carries USER_CANCELED.
 */
package com.torbedor.readnovel.wallet.vip

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.vip.widget.VipGearView
import com.torbedor.readnovel.wallet.api.IVipCashierProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The VIP cashier shown inside other screens, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipCashierTest : AppTest() {

    /**
     * Recurses through every child, even under hidden groups, but isShown is false below any
     * hidden parent, so only visible views of cls are listed.
     */
    private fun <T : View> shown(v: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(v) && v.isShown) listOf(cls.cast(v)) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { shown(v.getChildAt(it), cls) } else emptyList())

    @Test
    fun theCashierShowsTheVipGearsAndASubscribeEndsUnpaidThroughTheBillingStandIn() {
        val main = startApp("5f0c1a2b3d4e5f71")
        // As the reader's VipCashierDialog does: the provider registered by the wallet table.
        val provider = IVipCashierProvider.insWithNpe()
        // LayoutParams(-1, -1) is MATCH_PARENT in both directions; once attached to the window,
        // the cashier's views can report isShown.
        val container = FrameLayout(main).also { main.addContentView(it, ViewGroup.LayoutParams(-1, -1)) }
        // Set up for book 70001 at chapter index 0 with the tts_vip_popup position, before the
        // cashier is added to the container.
        provider.onInit(IVipCashierProvider.InitInfo(main, main, main, 70001, "The Lighthouse Keeper", 0, "Chapter 1", position = "tts_vip_popup"))
        provider.addCashierToParent(container)
        idleUntil { shown(container, VipGearView::class.java).isNotEmpty() }
        assertTrue(shown(container, TextView::class.java).any { it.text.contains("/month") })
        shown(container, VipGearView::class.java).first().performClick()
        val billing = IBilling.instOrNull()!!
        // Waits until purchaseResult holds a Result.
        idleUntil { billing.purchaseResult.value is PurchaseResult.Result }
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, (billing.purchaseResult.value as PurchaseResult.Result).status.code)
    }
}
