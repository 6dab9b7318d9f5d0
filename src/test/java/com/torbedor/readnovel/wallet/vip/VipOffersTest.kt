package com.torbedor.readnovel.wallet.vip

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.detainment.dialog.BasePayDetainmentDialog
import com.torbedor.readnovel.wallet.impl.detainment.dialog.VipDetainmentDialog
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.wallet.impl.dialog.VipCouponDialog
import com.torbedor.readnovel.wallet.impl.vip.VipActivity
import org.junit.Assert.assertFalse
import com.yy.mobile.rollingtextview.RollingTextView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The VIP retention and coupon offers, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipOffersTest : AppTest() {

    /** Runs the main looper until [condition] holds or [ms] pass: whether it holds. */
    private fun held(ms: Long = 20_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(20)
        }
        return true
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private lateinit var main: FragmentActivity

    @Before
    fun start() {
        main = startApp("5f0c1a2b3d4e5f71")
    }

    private val provider get() = IPayProvider.instOrNull()!!
    private var paid: Int? = null
    private var dismissed: Boolean? = null

    /**
     * Asks PayProvider (route /main/wallet/pay_provider) for
     * the reader's retention offers as the reader does, and shows the in-reader one: the dialog.
     */
    /** Runs [buy], then the main looper until the billing stand-in answers that buy. */
    private fun bought(buy: () -> Unit) {
        val billing = IBilling.instOrNull()!!
        val before = billing.purchaseResult.value
        buy()
        assertTrue(held { billing.purchaseResult.value.let { it is PurchaseResult.Result && it !== before } })
    }

    private fun showOffer(shortBook: Boolean): BasePayDetainmentDialog {
        var info: Triple<String?, PayDetainment?, PayDetainment?>? = null
        GlobalScope.launch { info = provider.requestPayDetainmentDialogInfo(70001, shortBook) }
        assertTrue(held { info != null })
        val offer = info!!.second!!
        assertEquals("vip", offer.retentionType)
        assertEquals(listOf(36, 45), offer.gearList!!.map { it.method!!.payType })
        provider.showPayDetainmentDialog(
            main.supportFragmentManager, offer, "PAY_DETAINMENT_DIALOG_IN_READ", "PAY_DETAINMENT_FROM_CLOSE_READER",
            System.currentTimeMillis() + offer.countDown * 1000L, shortBook, null,
            { paid = it }, null, { _, _, hadPayRecord -> dismissed = hadPayRecord },
        )
        var dialog: BasePayDetainmentDialog? = null
        assertTrue(held { dialog = main.supportFragmentManager.fragments.filterIsInstance<BasePayDetainmentDialog>().firstOrNull { it.isVisible }; dialog != null })
        return dialog!!
    }

    /**
     * A long book's offer (style B) shows VipDetainmentDialog with the gear's price and the
     * countdown; a buy orders the gear and ends unpaid in the billing stand-in, the dialog stays,
     * and its close ends it without a payment.
     */
    @Test
    fun theReadersVipRetentionOfferShowsItsGearAndEndsUnpaid() {
        val dialog = showOffer(false)
        assertTrue(dialog is VipDetainmentDialog)
        val root = dialog.requireView()
        fun view(id: Int): View = root.findViewById<View>(id)!!
        assertTrue(held { (view(ViewIds.detainmentRollingAmount) as RollingTextView).text.contains("4.99") })
        assertTrue(texts(root).toString(), (view(ViewIds.detainmentValueText3) as TextView).text.startsWith("14:5"))

        bought { view(ViewIds.detainmentFooterText).performClick() }
        assertTrue(server.requests.any { it.path.endsWith("/order/submit") && it.bodyText.contains("vip.month") })
        assertNull(paid)
        assertTrue(dialog.isVisible)

        view(ViewIds.detainmentMethodIcon1).performClick()
        assertTrue(held { dismissed != null })
        assertEquals(false, dismissed)
    }

    /** A short book's offer (style A) shows VipShortDetainmentDialog; a test-set purchase pays it as VIP and ends it paid. */
    @Test
    fun aShortBooksVipRetentionOfferPaidByTheTestEndsPaid() {
        val dialog = showOffer(true)
        assertEquals(dialog, provider.getDetainmentDialogShowing(main.supportFragmentManager))
        val root = dialog.requireView()
        assertTrue(root.findViewById<TextView>(ViewIds.tvVipShortDetainmentPriceRight)!!.text.contains("4.99"))
        BillingTestSettings.setPurchase("vip.month")
        root.findViewById<View>(ViewIds.tvVipShortDetainmentPay)!!.performClick()
        assertTrue(held { dismissed != null })
        assertEquals(3, paid)
        assertEquals(true, dismissed)
    }

    /**
     * The VIP page's list refresh (VipFragment.notifyListData, through refreshListAfterDiff) offers
     * the stand-in's coupon to a user who is not a VIP, with its countdown; its subscribe tap goes
     * to the pay path and ends unpaid through the billing stand-in.
     */
    @Test
    fun theVipPageOffersTheCouponAndItsSubscribeEndsUnpaid() {
        val page = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        var dialog: VipCouponDialog? = null
        assertTrue(held { dialog = fragments(page.supportFragmentManager).filterIsInstance<VipCouponDialog>().firstOrNull { it.isVisible }; dialog != null })
        val root = dialog!!.requireView()
        val (hours, minutes) = listOf(ViewIds.vipCouponTextThree, ViewIds.vipCouponTextFour).map { root.findViewById<TextView>(it)!!.text.toString() }
        assertEquals("00", hours)
        assertTrue(minutes, minutes == "10" || minutes == "09")
        // Hours, minutes and seconds stand apart; the buy button carries its word.
        val (h, m, sec) = listOf(ViewIds.vipCouponTextThree, ViewIds.vipCouponTextFour, ViewIds.vipCouponTextFive).map { root.findViewById<View>(it)!! }
        assertTrue(m.left > h.right && sec.left > m.right)
        val button = root.findViewById<View>(ViewIds.ivVipCouponSub)!!
        val word = root.findViewById<TextView>(ViewIds.vipCouponGradientTextThree)!!
        assertTrue(word.text.isNotEmpty() && word.top >= button.top && word.bottom <= button.bottom)
        // Its price is the gear's discount stage.
        val price = root.findViewById<TextView>(ViewIds.vipCouponTextOne)!!.text.toString()
        assertTrue(price, price.endsWith("4.99"))

        bought { root.findViewById<View>(ViewIds.ivVipCouponSub)!!.performClick() }
        assertTrue(held { !dialog!!.isAdded })
        assertFalse(IVipProvider.instOrNull()!!.isVip)
    }
}
