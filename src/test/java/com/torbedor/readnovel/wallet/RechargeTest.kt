package com.torbedor.readnovel.wallet

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.vip.widget.CoinPackGearView
import com.torbedor.readnovel.wallet.impl.activity.RechargeActivity
import com.torbedor.readnovel.wallet.impl.view.DefaultRechargeGearNewView
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.torbedor.router.api.Router
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.FeeEndpoints
import stubserver.VipEndpoints

/**
 * The recharge page (`/main/wallet/page_recharge`), from the app's start, against the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RechargeTest : AppTest() {

    private lateinit var main: MainActivity

    @Before
    fun start() {
        main = startApp()
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The shown gear of [coins] coins on the recharge page. */
    private fun gear(page: RechargeActivity, coins: String): View? = views(page.window.decorView).firstOrNull { v ->
        v is DefaultRechargeGearNewView && v.isShown && views(v).any { it is TextView && it.text.toString() == coins }
    }

    /** Opens the recharge page, waits for its gears and taps the 100-coin gear: the purchase's result. */
    private fun buyTheFirstGear(check: (RechargeActivity) -> Unit = {}): PurchaseResult.Result {
        Router.getInstance().build("/main/wallet/page_recharge").withString("position", "mine_topup").navigation(main)
        val page = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idleUntil { gear(page, "100") != null && gear(page, "500") != null }
        check(page)
        val results = IBilling.instOrNull()!!.purchaseResult
        val before = results.value
        gear(page, "100")!!.performClick()
        idleUntil { results.value.let { it is PurchaseResult.Result && it !== before } }
        return results.value as PurchaseResult.Result
    }

    private fun coins(): Int = FeeEndpoints.account(server, user()).balance.toInt()

    /** The gear types of the failure reports sent since the server's [before]-th request, once the first came and a while passed. */
    private fun failReportGears(before: Int): List<String?> {
        idleUntil { server.requests.drop(before).any { it.path == "/trade/open/order/fail_report" } }
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        return server.requests.drop(before).filter { it.path == "/trade/open/order/fail_report" }.map { it.param("gear_type") }
    }

    @Test
    fun theRechargePageShowsGearsAndPayMethodsAndAnUnpaidGearEndsCancelled() {
        val before = server.requests.size
        val result = buyTheFirstGear { page ->
            val methods = views(page.window.decorView).filterIsInstance<PayMethodListView>().single { it.isShown }
            assertEquals(2, views(methods).filterIsInstance<RecyclerView>().single().adapter!!.itemCount)
        }
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.status.code)
        // The one result is handled once, by the recharge gear's collector: one failure report, of gear type 1.
        assertEquals(listOf("1"), failReportGears(before))
    }

    /** A gear the server marks with an intercept type that has no notice of its own (2) still starts Play's purchase on a tap. */
    @Test
    fun aGearWithAnotherInterceptTypeStillStartsThePurchase() {
        val gear = server.data("wallet.json").asJsonObject["gears"].asJsonArray[0].asJsonObject
        gear.addProperty("intercept_type", 2)
        try {
            assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, buyTheFirstGear().status.code)
        } finally {
            gear.remove("intercept_type")
        }
    }

    /** A coin-pack user's recharge page shows the pack above the coins; its purchase, cancelled, is handled once, as the pack's (gear type 5). */
    @Test
    fun aCoinPackUserBuysTheCoinPackFromTheRechargePage() {
        val before = server.requests.size
        VipEndpoints.coinPackUsers(server).add(user())
        Router.getInstance().build("/main/wallet/page_recharge").withString("position", "mine_topup").navigation(main)
        val page = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        var pack: View? = null
        idleUntil { pack = views(page.window.decorView).firstOrNull { it is CoinPackGearView && it.isShown }; pack != null }
        (pack!!.parent as View).performClick()
        assertEquals(listOf("5"), failReportGears(before))
    }

    @Test
    fun aPurchaseSetByTheTestFromTheRechargePageCreditsTheBalance() {
        val before = coins()
        BillingTestSettings.setPurchase("coins_100")
        assertTrue(buyTheFirstGear().status.isSuccess)
        assertEquals(before + 100, coins())
        // The wallet balance service then holds the server's new balance.
        idleUntil { IWalletBalance.insOrNull()!!.readCoin.value == before + 100 }
    }
}
