package com.torbedor.readnovel.wallet.vip

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.wallet.impl.renewal.RenewalActivity
import com.torbedor.readnovel.wallet.impl.vip.VipActivity
import com.torbedor.readnovel.vip.widget.VipGearView
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.router.api.Router
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.VipEndpoints

/** The VIP part's pages, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipPagesTest : AppTest() {

    private fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.isShown) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    @Before
    fun start() {
        main = startApp("5f0c1a2b3d4e5f70")
    }

    private lateinit var main: MainActivity

    /** Opens the page of [path] through the wallet table's route, as the app's links do. */
    private fun <T : Activity> open(path: String, cls: Class<T>): T {
        Router.getInstance().build(path).navigation(main)
        return Robolectric.buildActivity(cls, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun theRenewalPageShowsTheSchemePriceAndTheRecommendedBooks() {
        val page = open("/main/vip/renewal", RenewalActivity::class.java)
        idleUntil { texts(page).any { it.contains("Northern Rails") } }
        val shown = texts(page)
        assertTrue(shown.any { it.contains("USD 4.99") })
        assertTrue(shown.any { it.contains("Read by VIP members") })
    }

    /** The renewal page's floating banner stays hidden over the top card and shows once the card has scrolled up under the bar. */
    @Test
    fun theRenewalPagesBannerShowsOnlyAfterScrolling() {
        val page = open("/main/vip/renewal", RenewalActivity::class.java)
        idleUntil { texts(page).any { it.contains("Quick read") } }
        val banner = page.findViewById<View>(ViewIds.renewalPopupBanner)!!
        assertFalse(banner.isShown)
        val list = page.findViewById<RecyclerView>(ViewIds.renewalListLayout)!!
        // A user's swipes up, the list loading more books on the way.
        idleUntil { list.scrollBy(0, 50); banner.isShown }
    }

    /** The renewal page's buy buys its VIP month as a subscription (Play's catalog sells vip.month as one): the user is a VIP. */
    @Test
    fun theRenewalPageBuysTheVipMonthAsASubscription() {
        val page = open("/main/vip/renewal", RenewalActivity::class.java)
        idleUntil { texts(page).any { it.contains("USD 4.99") } }
        BillingTestSettings.setPurchase("vip.month")
        page.findViewById<View>(ViewIds.layoutRenewalFixedBottomActionB)!!.performClick()
        idleUntil { VipEndpoints.status(server, account().name)["privilege_status"].asInt == VipEndpoints.STATUS_VIP }
        // The page that started the purchase handles its result.
        idleUntil { ShadowToast.showedToast("Payment successful!") }
    }

    /** The VIP page's buy ends unpaid; the renewal page, open too, leaves that purchase to the page that started it. */
    @Test
    fun theVipPageShowsTheGearsAndABuyEndsUnpaidThroughTheBillingStandIn() {
        val renewal = open("/main/vip/renewal", RenewalActivity::class.java)
        idleUntil { texts(renewal).any { it.contains("USD 4.99") } }
        val page = open("/main/vip/vip", VipActivity::class.java)
        var gear: View? = null
        fun find(v: View) {
            if (gear == null && v is VipGearView && v.isShown) gear = v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))
        }
        idleUntil { find(page.window.decorView); gear != null }
        assertTrue(texts(page).any { it.contains("/month") })
        // Below the gears: four of the store's VIP books (the page shows 4 or 8, none for fewer).
        var list: RecyclerView? = null
        fun findList(v: View) {
            if (list == null && v is RecyclerView && v.isShown) list = v
            if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))
        }
        findList(page.window.decorView)
        idleUntil {
            list!!.scrollToPosition(list!!.adapter!!.itemCount - 1)
            texts(page).containsAll(listOf("The Lighthouse Keeper", "Orchard Road", "Northern Rails", "Paper Moons"))
        }
        val billing = IBilling.instOrNull()!!
        val before = billing.purchaseResult.value
        gear!!.performClick()
        idleUntil { billing.purchaseResult.value.let { it is PurchaseResult.Result && it !== before } }
        assertFalse(IVipProvider.instOrNull()!!.isVip)
        // The VIP page reports its failure once it handled the result.
        idleUntil { server.requests.any { it.path == "/trade/open/order/fail_report" } }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast("Payment failed, please try again"))
    }
}
