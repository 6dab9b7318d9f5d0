package com.torbedor.readnovel.wallet

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.activity.RechargeActivity
import com.torbedor.readnovel.wallet.impl.databinding.DialogGearNoticeBinding
import com.torbedor.readnovel.wallet.impl.databinding.DialogRepeatedPaymentBinding
import com.torbedor.readnovel.wallet.impl.databinding.DialogWaitPaymentResultBinding
import com.torbedor.readnovel.wallet.impl.dialog.AutoPayDialog
import com.torbedor.readnovel.wallet.impl.dialog.GearNoticeDialog
import com.torbedor.readnovel.wallet.impl.dialog.RepeatedPaymentDialog
import com.torbedor.readnovel.wallet.impl.dialog.WaitPaymentResultDialog
import com.torbedor.readnovel.wallet.impl.manager.AutoPayManger
import com.torbedor.readnovel.wallet.impl.view.PayMethodView
import com.torbedor.router.api.Router
import com.torbedor.web.business.AppH5Activity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.WalletEndpoints

/** The recharge page's PayPal orders and the pay dialogs they lead to, against the server stand-in. */
abstract class WalletPayPalTest : WalletDialogsTest() {

    protected lateinit var page: FragmentActivity
    protected lateinit var pageController: ActivityController<out FragmentActivity>

    protected fun orders() = WalletEndpoints.state(server).orders

    /** Opens the recharge page (or stays on it), picks PayPal and taps its 100-coin gear (or that of [coins]). */
    protected fun payPal100(open: Boolean = true, coins: String = "100") {
        if (open) {
            Router.getInstance().build("/main/wallet/page_recharge").withString("position", "mine_topup").navigation(main)
            pageController = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            page = pageController.get()
        }
        val methods = { views(page.window.decorView).filter { it is PayMethodView && it.isShown } }
        idleUntil { methods().size == 2 }
        // A finger's tap at PayPal's centre: the gear list must not lie over the pay-method row.
        val at = IntArray(2).also { methods()[1].getLocationInWindow(it) }
        val x = at[0] + methods()[1].width / 2f
        val y = at[1] + methods()[1].height / 2f
        val down = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            page.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, it, x, y, 0))
        }
        // The gear list rebinds for PayPal.
        pastTapDebounce()
        page.tap(coins)
    }

    /** The order's pay page opens over [page] and the user comes back from it: the page pauses, stops and resumes, as on a device. */
    protected fun backFromPayPage() {
        idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.component?.className == AppH5Activity::class.java.name || it.action == Intent.ACTION_VIEW } }
        // The billing manager starts watching the page on the main thread's next turn.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        pageController.pause().stop().restart().resume()
    }

    /** A second passes: the cashier ignores a gear tapped within a second of its last tap (CashierViewUtils), and a page's list updates settle. */
    protected fun pastTapDebounce() {
        val later = System.currentTimeMillis() + 1000
        idleUntil { System.currentTimeMillis() > later }
    }

    protected fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The shown dialog of [type], once it shows. */
    protected fun <T : DialogFragment> shown(type: Class<T>): T {
        idleUntil { fragments(page.supportFragmentManager).any { type.isInstance(it) && it.isVisible } }
        return type.cast(fragments(page.supportFragmentManager).first { type.isInstance(it) && it.isVisible })
    }

    protected fun status() = (IBilling.instOrNull()!!.purchaseResult.value as? PurchaseResult.Result)?.status

    protected fun paid() = status()?.isSuccess == true
}

class WalletPayWaitResultDialogTest : WalletPayPalTest() {
    /** Back from the PayPal page, the order's polling waits in the dialog, which closes once the order is paid. */
    @Test
    fun aPayPalOrderWaitsInTheDialogUntilItIsPaid() {
        payPal100()
        backFromPayPage()
        shown(WaitPaymentResultDialog::class.java)
        assertTrue(WalletEndpoints.payThirdParty(server, orders().last().id))
        idleUntil { paid() && fragments(page.supportFragmentManager).none { it is WaitPaymentResultDialog && it.isVisible } }
    }

    /** The wait, repeated-order and gear-notice dialogs lay each text and control under the one before. */
    @Test
    fun theWaitRepeatedAndGearNoticeDialogsStackTheirViews() {
        val inflater = main.layoutInflater
        listOf(DialogWaitPaymentResultBinding.inflate(inflater).root, DialogRepeatedPaymentBinding.inflate(inflater).root,
            DialogGearNoticeBinding.inflate(inflater).root).forEach { root ->
            root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            val rows = (0 until root.childCount).map { root.getChildAt(it) }.sortedBy { it.top }
            rows.zipWithNext().forEach { (above, below) -> assertTrue(below.top >= above.bottom) }
        }
    }

    /** The recharge page under a gear notice is ended by the system before the notice's countdown runs out: nothing pays later. */
    @Test
    fun aGearNoticeWhosePageIsEndedPaysNothingWhenItsCountdownWouldRunOut() {
        Router.getInstance().build("/main/wallet/page_recharge").withString("position", "mine_topup").navigation(main)
        pageController = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        page = pageController.get()
        idleUntil { views(page.window.decorView).count { it is PayMethodView && it.isShown } == 2 }
        val gear = Gson().fromJson(server.data("wallet.json").asJsonObject["gears"].asJsonArray[2], PayGear::class.java)
        var paid = false
        GearNoticeDialog.tryShow(page.supportFragmentManager, false, gear) { paid = true }
        shown(GearNoticeDialog::class.java)
        pageController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertFalse(paid)
    }
}

class WalletPayAutoPayDialogTest : WalletPayPalTest() {
    /** A paid PayPal order with auto pay ticked signs it; the next PayPal gear asks in the auto-pay dialog and is charged without a page. */
    @Test
    fun aSignedAutoPayAsksInTheDialogAndItsPayIsCharged() {
        payPal100()
        backFromPayPage()
        shown(WaitPaymentResultDialog::class.java)
        WalletEndpoints.payThirdParty(server, orders().last().id)
        idleUntil { AutoPayManger.isAutoPaySigned(45) }
        val refreshed = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > refreshed }
        payPal100(open = false)
        shown(AutoPayDialog::class.java).view!!.findViewById<View>(ViewIds.viewIdLowerC6)!!.performClick()
        idleUntil { orders().size == 2 }
        assertEquals(1, orders().last().autoPay)
        assertTrue(WalletEndpoints.payThirdParty(server, orders().last().id))
        idleUntil { paid() }
    }
}

class WalletPayRepeatedDialogTest : WalletPayPalTest() {
    /** A second order of the gear while the PayPal one waits unpaid shows the dialog; confirming orders again. */
    @Test
    fun aRepeatedOrderAsksInTheDialogAndTheConfirmedRetryIsAccepted() {
        payPal100()
        backFromPayPage()
        shown(WaitPaymentResultDialog::class.java).view!!.findViewById<View>(ViewIds.viewIdLowerR6)!!.performClick()
        idleUntil { status()?.isAck == true }
        // The failed order is reported; the server's answer reloads the page, whose pay methods show again once reloaded.
        idleUntil { server.requests.toList().dropWhile { it.path != "/trade/open/order/fail_report" }.any { it.param("position") == "mix_personal_v1" } }
        payPal100(open = false)
        shown(RepeatedPaymentDialog::class.java).view!!.findViewById<View>(ViewIds.viewIdLowerJ7)!!.performClick()
        idleUntil { orders().size == 2 }
    }
}

class WalletPayCustomTabTest : WalletPayPalTest() {
    /** PayPal's 500-coin gear (wallet.json's third_pay_order_code: PAY) opens its order's pay page in a custom tab. */
    @Test
    fun aPayPalOrderOfThe500CoinGearOpensItsPayPageInACustomTab() {
        payPal100(coins = "500")
        lateinit var tab: Intent
        idleUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }?.also { tab = it } != null }
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertTrue(tab.dataString!!.endsWith("order_id=" + orders().last().id))
    }
}
