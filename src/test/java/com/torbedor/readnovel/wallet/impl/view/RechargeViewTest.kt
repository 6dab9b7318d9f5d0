package com.torbedor.readnovel.wallet.impl.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.api.IRechargeViewProvider
import com.torbedor.readnovel.wallet.api.constants.PayPositionParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.torbedor.router.api.Router
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The recharge view the reader shows at a locked chapter, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RechargeViewTest : AppTest() {

    private fun <T : View> shown(view: View, type: Class<T>): List<T> = when {
        !view.isShown -> emptyList()
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it), type) }
        else -> emptyList()
    }

    @Test
    fun theRechargeViewAtALockedChapterShowsTheGearsAndPayMethodsAndABuyEndsCancelled() {
        startApp("5f0c1a2b3d4e5f80")
        val reader = openBook()
        val fragment = reader.bookBrowserFragment!!

        // Chapter 3 (index 2) of book 70001 costs 10 coins on the stand-in.
        val provider = Router.getInstance().getProvider("/main/wallet/provider_recharge_view") as IRechargeViewProvider
        val finished = mutableListOf<Pair<Boolean, Int>>()
        provider.onInit(IRechargeViewProvider.InitInfo(
            fragment, 70001, "The Lighthouse Keeper", 2, PayPositionParams.READ_ORDER_INSERT, false, false,
            fragment, fragment, price = "10", onPurchaseFinished = { ok, type -> finished += ok to type }))
        val container = FrameLayout(reader)
        reader.addContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container.addView(provider.onCreateView(container))

        // The Google Pay gears of the stand-in's cashier, two in a row, with their coins.
        idleUntil { shown(container, DefaultRechargeGearNewView::class.java).size == 2 }
        val texts = shown(container, TextView::class.java).map { it.text.toString() }
        assertTrue(texts.containsAll(listOf("100", "500")))
        assertEquals(listOf(36, 45), (provider as RechargeViewProvider).viewModel.payMethodListUI!!.data.map { it.data.payType })
        // The pay-method row shows the stand-in's two pay methods above the gears.
        idleUntil { shown(container, PayMethodView::class.java).size == 2 }
        // Each row's check mark is an icon, the unselected one too, never a flat colour fill.
        assertTrue(shown(container, PayMethodView::class.java).none {
            it.findViewById<ImageView>(ViewIds.payMethodCheckImage)!!.drawable is ColorDrawable })

        // Choosing a gear starts the Play purchase, which the billing stand-in ends cancelled.
        shown(container, DefaultRechargeGearNewView::class.java)[0].performClick()
        // The recharge result reaches the reader as an unpaid recharge (gear type 1).
        idleUntil { (false to 1) in finished }
        assertEquals(listOf(false to 1), finished)
        val result = IBilling.instOrNull()!!.purchaseResult.value as PurchaseResult.Result
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.status.code)
    }
}
