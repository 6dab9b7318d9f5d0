/*
 * Opens the recharge page from the app's start, waits for a shown gear view holding the wanted
 * coin count, and checks that the price set for that gear's product through BillingTestSettings
 * appears both among the gear's texts and in the billing service's local currency map. The views
 * helper walks the view tree for gearTexts, and clearPrices resets the set prices after each test.
 */
package com.torbedor.readnovel.wallet

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.impl.activity.RechargeActivity
import com.torbedor.readnovel.wallet.impl.view.DefaultRechargeGearNewView
import com.torbedor.router.api.Router
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Play's local prices on the recharge page (`/main/wallet/page_recharge`) and the billing's local currency cache. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LocalPriceTest : AppTest() {

    @After
    fun clearPrices() = BillingTestSettings.clear()

    /**
     * Returns the view itself, then each descendant depth-first in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The texts of the shown gear of [coins] coins on the recharge page, from the app's start. */
    private fun gearTexts(coins: String): List<String> {
        val main = startApp()
        Router.getInstance().build("/main/wallet/page_recharge").withString("position", "mine_topup").navigation(main)
        // Under Robolectric the router's navigation only records the intent, so the page is built
        // from it here.
        val page = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        var texts: List<String> = emptyList()
        idleUntil {
            // The lambda assigns texts so the last match is returned; the first shown gear whose
            // text list holds coins exactly wins, and orEmpty keeps the wait going when none
            // matches yet.
            texts = views(page.window.decorView).filter { it is DefaultRechargeGearNewView && it.isShown }
                .map { g -> views(g).filterIsInstance<TextView>().map { it.text.toString() } }
                .firstOrNull { coins in it }.orEmpty()
            texts.isNotEmpty()
        }
        return texts
    }

    @Test
    fun theRechargePageShowsPlaysLocalPriceOfAGearAndTheCacheKeepsIt() {
        // The price is given in micros: 15,900,000,000 divided by 1,000,000 is 15900, shown as IDR
        // 15900.00.
        BillingTestSettings.setPrice("coins_100", 15_900_000_000L, "IDR")
        val texts = gearTexts("100")
        assertTrue(texts.toString(), "IDR 15900.00" in texts)
        assertEquals("IDR 15900.00", IBilling.instOrNull()!!.localCurrency["coins_100"])
        // The start's baseline gear (the open settings' `baseline_gear`) gave the cache Play's currency.
        assertEquals("USD", IBilling.instOrNull()!!.googleLocalConfig.localCurrencyCode)
    }
}
