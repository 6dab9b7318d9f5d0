package com.torbedor.readnovel.wallet

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingTestSettings
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.impl.activity.RechargeActivity
import com.torbedor.readnovel.wallet.impl.detainment.dialog.BasePayDetainmentDialog
import com.torbedor.router.api.Router
import java.time.Duration
import org.junit.After
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.sdk.ext.GlobalSwitch
import com.torbedor.readnovel.wallet.impl.dialog.SignInDialog
import com.torbedor.readnovel.wallet.impl.dialog.SignInSuccessDialog
import android.app.NotificationManager
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The wallet's dialogs, reached as the app reaches them, against the server stand-in. Each job is
 * a class of its own below: the app's singletons (tabs, activity stack) are fresh once per JVM.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class WalletDialogsTest : AppTest() {

    /** The main looper's clock moves while a test waits (the wallet's pages wait on timers). */
    override val clockStep: Duration = Duration.ofMillis(20)

    protected lateinit var main: FragmentActivity

    @Before
    fun start() {
        main = startApp()
    }

    @After
    fun resetAudit() {
        GlobalSwitch.audit = null
    }

}

class WalletCheckInDialogTest : WalletDialogsTest() {
    /** Out of the audit, going back to the Store tab queues the daily check-in; checking in refreshes the balance. */
    @Test
    fun theStoreTabsPopUpChainShowsTheCheckInAndCheckingInRefreshesTheBalance() {
        GlobalSwitch.audit = GlobalSwitch.APP_NOT_IN_AUDIT
        main.tap("Library")
        main.tap("Store")
        val dialog = { main.supportFragmentManager.fragments.filterIsInstance<SignInDialog>().firstOrNull()?.view }
        idleUntil { dialog() != null }
        val before = server.requests.size
        dialog()!!.findViewById<View>(com.torbedor.readnovel.wallet.impl.ViewIds.btnCheckInOnly)!!.performClick()
        idleUntil { server.requests.drop(before).any { it.path == "/trade/open/user/balance" } }
        assertTrue(server.requests.drop(before).any { it.path == "/welfare/open/sign/in" })
    }
}

class WalletDetainmentDialogTest : WalletDialogsTest() {
    /** A tap on the payment retention notification queues its task: the server's offer shows on the Store tab. */
    @Test
    fun theDetainmentNotificationsTapShowsTheServersRetentionOffer() {
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("intent_from", "intent_from_local_push")
            .putExtra("home_tab_type", "bookstore").putExtra("is_notification_detainment", true))
        idleUntil { fragments(main.supportFragmentManager).any { it is BasePayDetainmentDialog && it.isVisible } }
    }
}

class WalletAutoCheckInDialogTest : WalletDialogsTest() {
    /** Leaving the app on the Store tab posts the check-in notification; its tap checks in from the pop-up chain and shows the bonus. */
    @Test
    fun theCheckInNotificationsTapChecksInAndShowsTheBonus() {
        GlobalSwitch.audit = GlobalSwitch.APP_NOT_IN_AUDIT
        shadowOf(main.application).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        controller.pause().stop()
        val posted = { shadowOf(main.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull() }
        idleUntil { posted() != null }
        posted()!!.contentView.apply(main, FrameLayout(main)).findViewById<View>(com.torbedor.readnovel.push.impl.PushViewIds.claimTitle)!!.performClick()
        controller.restart().newIntent(shadowOf(main.application).nextStartedActivity).resume()
        val dialog = { fragments(main.supportFragmentManager).filterIsInstance<SignInSuccessDialog>().firstOrNull()?.view }
        idleUntil { dialog() != null }
        assertEquals("+50", dialog()!!.findViewById<TextView>(com.torbedor.readnovel.wallet.impl.ViewIds.tvSignInBookCoin)!!.text.toString())
    }
}
