/*
 * Drives email sign-in from MainActivity through the Me tab, the user card, the login page, the
 * email page and the six-box code page. It reads the code the test server recorded for the
 * address. A wrong code must leave the user signed out and clear the first box; the right code
 * signs in, and the Me tab shows the nickname. Then it opens the bind-email state page, claims the
 * reward and checks that the wallet bonus grew by 50. texts reads the screen and typeCode fills
 * the boxes.
 */
package com.torbedor.readnovel.account.impl

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.resources.StringIds
import com.torbedor.readnovel.account.impl.activity.BindEmailStateActivity
import com.torbedor.readnovel.account.impl.activity.EmailActivity
import com.torbedor.readnovel.account.impl.activity.LoginActivity
import com.torbedor.readnovel.account.impl.activity.VerificationCodeActivity
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.readnovel.main.impl.MainScreen.tabs
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.AccountEndpoints
import stubserver.WalletEndpoints

/** The Me tab and signing in by email with the code the server stand-in mails. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountLoginTest : AppTest() {

    /**
     * Keeps only shown TextViews, as strings, so text in hidden views cannot match.
     */
    private fun texts(activity: Activity) = all(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Each box gets one character: "123456" puts "1" in the first box and "6" in the sixth. A code
     * shorter than six characters throws on indexing.
     */
    private fun typeCode(page: VerificationCodeActivity, code: String) =
        listOf(ViewIds.editVerificationCode1, ViewIds.editVerificationCode2, ViewIds.editVerificationCode3,
            ViewIds.editVerificationCode4, ViewIds.editVerificationCode5, ViewIds.editVerificationCode6)
            .forEachIndexed { i, id -> page.findViewById<TextView>(id)!!.text = code[i].toString() }

    @Test
    fun theMeTabSignsInByEmailWithTheMailedCodeAndShowsTheUser() {
        // Built directly, so the account and tabs have to be waited for below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for both the tabs and a visitor name, because the Me tab check reads the name.
        idleUntil { tabs(main).isNotEmpty() && account().name.isNotEmpty() }
        // The Me tab is picked by its label among the tab views.
        tabs(main).first { tab -> all(tab).filterIsInstance<TextView>().any { it.text == "Me" } }.performClick()
        // The Me tab shows the visitor's id and its entries.
        idleUntil { account().name in texts(main) && "Settings" in texts(main) }

        // The user card opens the login page; its email entry the email page.
        (main.findViewById<View>(ViewIds.containerLayout)!!.parent as View).performClick()
        // Each started call returns the page the previous click opened, in order: login, email,
        // then code.
        val login = started(LoginActivity::class.java)
        login.findViewById<View>(ViewIds.thirdButton)!!.performClick()
        val emailPage = started(EmailActivity::class.java)
        emailPage.findViewById<TextView>(ViewIds.emailEditText)!!.text = "reader@example.com"
        emailPage.findViewById<TextView>(ViewIds.tvEmail)!!.performClick()
        val codePage = started(VerificationCodeActivity::class.java)
        // getValue throws if the server recorded no code for that address.
        val code = AccountEndpoints.mailedCodes(server).getValue("reader@example.com")

        // A wrong code is refused; the mailed one signs the user in.
        typeCode(codePage, if (code == "000000") "111111" else "000000")
        // The picked wrong code never equals the mailed one. The first box being emptied marks the
        // rejection as handled.
        idleUntil { codePage.findViewById<TextView>(ViewIds.editVerificationCode1)!!.text.isEmpty() }
        // After the rejection the device is still signed out.
        assertFalse(account().isLogin())
        typeCode(codePage, code)
        idleUntil { account().isLogin() }
        // The signed-in name must begin with "u".
        assertTrue(account().name.startsWith("u"))
        // Back on the Me tab, the card shows the signed-in user.
        idleUntil { account().nick in texts(main) }

        // The bound email's reward, claimed, is paid into the user's wallet.
        val purse = WalletEndpoints.purse(server, account().name)
        // purse is read again at the end, so this compares its bonus before and after the claim.
        val bonus = purse.bonus
        // Routed to directly rather than through the UI.
        Router.getInstance().build("/main/account/bind_email_state").navigation(main)
        val reward = started(BindEmailStateActivity::class.java).findViewById<TextView>(ViewIds.tvBindEmailStateRewardClaim)!!
        // Waiting for the claim label means the page has loaded the reward state before the tap.
        idleUntil { reward.text == main.getString(StringIds.claimReward) }
        reward.performClick()
        idleUntil { reward.text == main.getString(StringIds.rewardClaimed) }
        // The claim adds 50: a bonus of 120 before would read 170 after.
        assertEquals(bonus + 50, purse.bonus)
    }
}
