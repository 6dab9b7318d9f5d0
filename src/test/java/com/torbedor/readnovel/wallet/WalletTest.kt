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
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.WalletEndpoints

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

    /** The server's coin balance (fee.json: 25) and its newest coin record, the top-up of 100 coins. */
    @Test
    fun theWalletShowsTheBalanceAndTheCoinRecordsFromTheServer() {
        val wallet = open(WalletActivity::class.java)
        idleUntil { texts(wallet.window.decorView).containsAll(listOf("25", "Top up", "+100")) }
    }

    /** Another user's paid top-up of 100 coins is that user's record alone. */
    @Test
    fun theRechargeHistoryListsTheAcquiredCoins() {
        val gear = server.data("wallet.json").asJsonObject["gears"].asJsonArray[2].asJsonObject
        WalletEndpoints.state(server).orders.add(WalletEndpoints.Order("other-1", gear, 45, user = "other"))
        assertTrue(WalletEndpoints.payThirdParty(server, "other-1"))
        val history = open(RechargeHistoryActivity::class.java)
        idleUntil { texts(history.window.decorView).any { it.startsWith("+100") } }
        assertEquals(1, texts(history.window.decorView).count { it.startsWith("+100") })
    }

    /** A top-up recorded since the history was last opened shows when it is opened again, over the stored rows. */
    @Test
    fun aTopUpRecordedSinceTheLastOpeningShowsInTheRechargeHistory() {
        val first = open(RechargeHistoryActivity::class.java)
        idleUntil { texts(first.window.decorView).any { it.startsWith("+100") } }
        WalletEndpoints.state(server).records.getValue(user()).add(JsonObject().apply {
            addProperty("currency_type", 1); addProperty("trade_type", 1); addProperty("amount", 500)
            addProperty("gift_type_name", "Top up"); addProperty("create_time", 1766000000)
        })
        val history = open(RechargeHistoryActivity::class.java)
        idleUntil { texts(history.window.decorView).any { it.startsWith("+500") } }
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
}
