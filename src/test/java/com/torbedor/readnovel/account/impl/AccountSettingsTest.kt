package com.torbedor.readnovel.account.impl

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.torbedor.readnovel.account.impl.activity.AccountLogoffActivity
import com.torbedor.readnovel.account.impl.activity.LoginActivity
import com.torbedor.readnovel.account.impl.activity.SettingsActivity
import com.torbedor.readnovel.account.impl.fragment.LogoffConfirmFragment
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainScreen.all
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.AccountEndpoints

/** Signing in with Google, logging out in the settings and deleting the account (the Me tab then shows the new visitor). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountSettingsTest : AppTest() {

    /** Opens [path] from [from] and gives the started page of [type], created and shown. */
    private fun <T : Activity> open(from: Activity, path: String, type: Class<T>): T {
        Router.getInstance().build(path).navigation(from)
        return started(type)
    }

    private fun texts(activity: Activity) = all(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun signInWithGoogle(main: Activity) {
        open(main, "/main/account/page_login", LoginActivity::class.java).findViewById<View>(ViewIds.firstButton)!!.performClick()
        idleUntil { account().isLogin() }
    }

    @Test
    fun aGoogleUserLogsOutInTheSettingsAndDeletesTheAccount() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { account().name.isNotEmpty() }
        main.tap("Me")
        // Google answers with the user's token; the server makes an account for it.
        GoogleSignIn.setTestResult("google-user-1", null)
        signInWithGoogle(main)
        val user = account().name

        val sent = server.requests.size
        open(main, "/main/account/page_settings", SettingsActivity::class.java).findViewById<View>(ViewIds.logout)!!.performClick()
        idleUntil { !account().isLogin() }
        // The app tells the server it has no user (its AB request); back on the Me tab, the signed-out
        // device has no account there: no coins.
        idleUntil { server.requests.drop(sent).any { it.path == "/bookstore/open/ab" && it.param("usr") == null } }
        main.tap("Store")
        main.tap("Me")
        idleUntil { main.findViewById<TextView>(ViewIds.fifthLabel)?.text == "0" }

        // Signing in again finds the same account; deleting it leaves the device a new visitor.
        signInWithGoogle(main)
        assertEquals(user, account().name)
        val page = open(main, "/main/account/page_account_logoff", AccountLogoffActivity::class.java)
        page.findViewById<CheckBox>(ViewIds.logOffCheckBox)!!.isChecked = true
        page.findViewById<View>(ViewIds.logOffConfirmText)!!.performClick()
        lateinit var confirm: LogoffConfirmFragment
        idleUntil {
            (page as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .filterIsInstance<LogoffConfirmFragment>().firstOrNull()?.also { confirm = it }?.view != null
        }
        confirm.requireView().findViewById<View>(ViewIds.tvConfirm)!!.performClick()
        idleUntil { page.findViewById<View>(ViewIds.logOffContainer)!!.isShown }
        assertFalse(account().isLogin())
        assertFalse(user in AccountEndpoints.accounts(server))
        // The Me tab shows the new visitor's card.
        idleUntil { account().name in texts(main) }
    }
}
