package com.torbedor.readnovel.wallet

import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.impl.activity.ConsumptionHistoryActivity
import com.torbedor.readnovel.wallet.impl.activity.RechargeHistoryActivity
import com.torbedor.readnovel.wallet.impl.activity.WalletActivity
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import app.resources.StringIds
import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.billing.api.PurchaseResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The wallet's screens, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WalletTest : AppTest() {

    private lateinit var main: FragmentActivity

    @Before
    fun start() {
        main = startApp()
    }

    /** The texts shown by the views under [view]. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    @Test
    fun theWalletShowsTheCoinRecordsFromTheServer() {
        val wallet = open(WalletActivity::class.java)
        idleUntil { texts(wallet.window.decorView).contains("Top up") }
    }

    @Test
    fun theRechargeHistoryListsTheAcquiredCoins() {
        val history = open(RechargeHistoryActivity::class.java)
        idleUntil { texts(history.window.decorView).any { it.startsWith("+100") } }
    }

    @Test
    fun theConsumptionHistoryListsTheSpentBonus() {
        val history = open(ConsumptionHistoryActivity::class.java)
        idleUntil { texts(history.window.decorView).contains("Chapter 4") }
    }

    /** Its end in view, the list asks the server for the page after its first 20 records. */
    @Test
    fun theConsumptionHistoryLoadsItsNextPageAtItsEnd() {
        val list = open(ConsumptionHistoryActivity::class.java).supportFragmentManager.fragments
            .filterIsInstance<ConsumptionHistoryFragment>().single().refreshList.listLayout
        idleUntil { list.getBodyCount() == 21 }
        assertTrue(server.requests.any { it.path == "/trade/open/order/record" && it.param("last_rank") == "20" })
    }

    /** The server holds no expired points: that history shows its empty text. */
    @Test
    fun aHistoryWithNoRecordsShowsItsEmptyState() {
        main.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, RechargeHistoryFragment.newInstance(RecordBean.EXPIRED_POINTS)).commitNow()
        idleUntil { texts(main.window.decorView).contains(main.getString(StringIds.emptyText)) }
    }

    /** A Google Play purchase of the 100-coin gear through the billing provider: its result status. */
    private fun buyCoins100(): BillingStatus {
        val billing = IBilling.instOrNull()!!
        GlobalScope.launch { billing.startPurchase(main, Product(36, "Google Pay", "", "g_coins_100", 1, "coins_100", "", "t_g100", "s1")) }
        idleUntil { billing.purchaseResult.value is PurchaseResult.Result }
        return (billing.purchaseResult.value as PurchaseResult.Result).status
    }

    @Test
    fun aPurchaseTheUserDidNotPayEndsCancelled() {
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, buyCoins100().code)
    }

    /** Success comes only once the server, notified of the purchase, reports its order paid. */
    @Test
    fun aPurchaseSetByTheTestIsPaidOnTheServer() {
        BillingTestSettings.setPurchase("coins_100")
        assertEquals(BillingStatus.ORDER_STATUS_OK.code, buyCoins100().code)
    }
}
