package com.torbedor.readnovel.wallet

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingTestSettings
import com.google.gson.JsonParser
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.wallet.impl.activity.RechargeActivity
import com.torbedor.readnovel.wallet.impl.view.DefaultRechargeGearNewView
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView
import java.net.URL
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

    private fun coins(): Int = JsonParser.parseString(URL("${server.baseUrl}/trade/open/user/balance").readText())
        .asJsonObject["body"].asJsonObject["read_coin"].asInt

    @Test
    fun theRechargePageShowsGearsAndPayMethodsAndAnUnpaidGearEndsCancelled() {
        val result = buyTheFirstGear { page ->
            val methods = views(page.window.decorView).filterIsInstance<PayMethodListView>().single { it.isShown }
            assertEquals(2, views(methods).filterIsInstance<RecyclerView>().single().adapter!!.itemCount)
        }
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.status.code)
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
