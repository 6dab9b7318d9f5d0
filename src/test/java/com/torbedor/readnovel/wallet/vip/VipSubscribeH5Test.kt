package com.torbedor.readnovel.wallet.vip

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.eva.web.dsbridge.DWebView
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.dialog.SubscribeRewardDialog
import com.torbedor.web.business.AppH5Activity
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The subscribe reward dialog after a coin pack an H5 page pays through its JS bridge, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipSubscribeH5Test : AppTest() {

    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * The page's pay call (gear type 5) is paid by the purchase the test sets; the page then asks the
     * server for the pack's subscription, shows the reward dialog with the page's 300 coins, and
     * answers the page with the subscription's end (the pack's 7 days).
     */
    @Test
    fun aCoinPackPaidFromAnH5PageShowsTheRewardAndAnswersThePageWithTheSubscriptionEnd() {
        val main = startApp("5f0c1a2b3d4e5f83")
        IWebProvider.insOrNull()!!.startToH5("${server.baseUrl}/h5/coinpack", null, false, null, main)
        val page = Robolectric.buildActivity(AppH5Activity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val web = views(page.window.decorView).filterIsInstance<DWebView>().single()
        val bridge = shadowOf(web).getJavascriptInterface("_dsbridge")!!

        BillingTestSettings.setPurchase("coinpack.week")
        val params = JSONObject().put("coinAmount", 300).put("itemId", "pack_week").put("gearType", 5).put("rechargeType", 36)
            .put("productId", "coinpack.week").put("eventParams", JSONObject().put("position", "h5_coin_pack").toString())
        val args = JSONObject().put("data", JSONObject().put("params", params.toString()).toString()).put("_dscbstub", "onPaid")
        bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }.invoke(bridge, "pay", args.toString())

        var dialog: SubscribeRewardDialog? = null
        idleUntil { dialog = page.supportFragmentManager.fragments.filterIsInstance<SubscribeRewardDialog>().firstOrNull { it.isVisible }; dialog != null }
        val amount = dialog!!.requireView().findViewById<TextView>(ViewIds.tvDialogSubscribeRewardAmount)!!.text.toString()
        assertTrue(amount, amount.startsWith("300 "))
        val end = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + 7 * 86_400_000L))
        idleUntil { shadowOf(web).lastEvaluatedJavascript?.contains("\"deadline\":\"$end\"") == true }
    }
}
