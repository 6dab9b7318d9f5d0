package com.torbedor.readnovel.wallet.vip

import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.renewal.RenewalActivity
import com.torbedor.readnovel.wallet.impl.renewal.dialog.VipCancelDialog
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import stubserver.VipEndpoints
import java.time.Duration

/** The renewal retention dialog at the app's start and the renewal page's renewal, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VipRenewalDialogsTest : AppTest() {

    override val clockStep: Duration = Duration.ofMillis(50)

    private fun startVisitor(androidId: String): ActivityController<MainActivity> {
        startApp(androidId)
        idleUntil { account().name.isNotEmpty() }
        return controller
    }

    /**
     * A user whose VIP has ended opens the app again: the home pop-up chain offers the renewal
     * (VipCancelDialog) with the discounted and the source price; its button opens the renewal page
     * (/main/vip/renewal) with the pop-up's source.
     */
    @Test
    fun theStartOffersAnEndedVipTheRenewalAndItsButtonOpensTheRenewalPage() {
        // The user leaves the app, the VIP ends, and the user opens the app again.
        startVisitor("5f0c1a2b3d4e5f91").pause().stop().destroy()
        VipEndpoints.grantVip(server, account().name, -3)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        var dialog: VipCancelDialog? = null
        idleUntil { dialog = fragments(main.supportFragmentManager).filterIsInstance<VipCancelDialog>().firstOrNull { it.isVisible }; dialog != null }
        val root = dialog!!.requireView()
        fun text(id: Int) = root.findViewById<TextView>(id)!!.text.toString()
        assertEquals("USD 4.99", text(ViewIds.cancelDialogPriceText))
        assertEquals("USD 9.99", text(ViewIds.cancelDialogNoteText))
        assertEquals("50% OFF", text(ViewIds.cancelDialogSubtitleText))

        root.findViewById<View>(ViewIds.cancelDialogCancelText)!!.performClick()
        val started = shadowOf(main).nextStartedActivity!!
        assertEquals(RenewalActivity::class.java.name, started.component!!.className)
        assertEquals("init_pop", started.getStringExtra("source"))
    }

    /**
     * The renewal page's buy button renews with the scheme's default gear; a purchase the test sets
     * pays it: the user is a VIP and the top card shows the VIP's new end.
     */
    @Test
    fun aRenewalPaidByTheTestMakesTheUserAVipAndShowsItsEnd() {
        val main = startVisitor("5f0c1a2b3d4e5f92").get()
        Router.getInstance().build("/main/vip/renewal").navigation(main)
        val page = Robolectric.buildActivity(RenewalActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun shown() = all(page.window.decorView).filter { it.isShown }
        idleUntil { shown().any { it.id == ViewIds.layoutRenewalFixedBottomActionB } }

        BillingTestSettings.setPurchase("vip.month")
        shown().first { it.id == ViewIds.layoutRenewalFixedBottomActionB }.performClick()
        val vip = IVipProvider.instOrNull()!!
        idleUntil { vip.isVip && shown().any { it.id == ViewIds.itemRenewalTopCardTvExpireDate } }
        val end = shown().first { it.id == ViewIds.itemRenewalTopCardTvExpireDate } as TextView
        assertTrue(end.text.toString(), end.text.toString().endsWith(VipEndpoints.status(server, account().name)["deadline"].asString))
    }
}
