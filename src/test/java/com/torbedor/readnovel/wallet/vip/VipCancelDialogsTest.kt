package com.torbedor.readnovel.wallet.vip

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.vip.widget.VipGearView
import com.torbedor.readnovel.wallet.WalletPayPalTest
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.dialog.CancelPayDetainmentDialog
import com.torbedor.readnovel.wallet.impl.dialog.VipCancelRulesDialog
import com.torbedor.readnovel.wallet.impl.dialog.WaitPaymentResultDialog
import com.torbedor.readnovel.wallet.impl.view.PayMethodView
import com.torbedor.readnovel.wallet.impl.vip.VipActivity
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.WalletEndpoints

/** The VIP page's PayPal gear and the dialogs its payment leads to, from the app's start, against the server stand-in. */
@Config(qualifiers = "w360dp-h1200dp")
abstract class VipPayPalTest : WalletPayPalTest() {

    /** Opens the VIP page, picks PayPal and taps its gear; back from the pay page, its order waits in WaitPaymentResultDialog. */
    protected fun payPalVip(): WaitPaymentResultDialog {
        Router.getInstance().build("/main/vip/vip").navigation(main)
        pageController = Robolectric.buildActivity(VipActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        page = pageController.get()
        // The page covers the main screen, which stops as on a device (its VIP tab no longer takes the purchase results).
        controller.pause().stop()
        val shown = { type: Class<out View> -> views(page.window.decorView).filter { type.isInstance(it) && it.isShown } }
        idleUntil { shown(PayMethodView::class.java).size == 2 }
        shown(PayMethodView::class.java)[1].performClick()
        // The PayPal gear takes the Google gears' place once the list has laid out the change.
        idleUntil { shown(VipGearView::class.java).size == 1 && views(page.window.decorView).none { it is RecyclerView && (it.hasPendingAdapterUpdates() || it.isAnimating) } }
        pastTapDebounce()
        shown(VipGearView::class.java)[0].performClick()
        backFromPayPage()
        return shown(WaitPaymentResultDialog::class.java)
    }
}

class VipCancelPayDetainmentDialogTest : VipPayPalTest() {
    /** A PayPal VIP left unpaid is reported; the server's retention shows the dialog, whose button buys Play's gear of the same cycle. */
    @Test
    fun aFailedPayPalVipShowsTheCancelPayDialogAndItsButtonPaysAgain() {
        payPalVip().view!!.findViewById<View>(ViewIds.viewIdLowerR6)!!.performClick()
        val dialog = shown(CancelPayDetainmentDialog::class.java)
        BillingTestSettings.setPurchase("vip.month")
        val button = dialog.view!!.findViewById<ViewGroup>(ViewIds.llDialogCancelPayDetainment)!!
        // The button is drawn, with its word, and a finger's tap there starts Play's purchase.
        assertTrue(button.height > 0 && (button.getChildAt(0) as TextView).text.isNotEmpty())
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        touch(dialog.dialog!!.window!!.decorView, at[0] + button.width / 2f, at[1] + button.height / 2f)
        idleUntil { paid() }
        assertEquals(listOf("vip_month_pp", "vip_month"), orders().map { it.gear["id"].asString })
    }
}

class VipCancelRulesDialogTest : VipPayPalTest() {
    /** A paid PayPal VIP shows the cancel rules (the open settings' paypal_sign_pop). */
    @Test
    fun aPaidPayPalVipShowsTheCancelRules() {
        payPalVip()
        assertTrue(WalletEndpoints.payThirdParty(server, orders().last().id))
        shown(VipCancelRulesDialog::class.java)
    }
}
