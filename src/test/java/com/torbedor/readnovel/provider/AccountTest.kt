package com.torbedor.readnovel.provider

import android.os.Looper
import com.torbedor.app.net.api.AppServerRule
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.NetworkTest
import com.torbedor.app.net.api.http
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.AccountEndpoints

/**
 * The account service at its router path registers a visitor with the server stand-in, keeps it in
 * its store across a reopen, and drops it on logout.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @get:Rule
    val serverRule = AppServerRule()
    private val server get() = serverRule.server

    @Before
    fun setUp() {
        // Each test binds IAccount.PATH to AccountProvider in the router before any provider is
        // built.
        Router.getInstance().addProvider(IAccount.PATH, AccountProvider::class.java)
        http().notifyUrlParams("AccountTest")
    }

    private fun awaitRegister(account: IAccount): IAccount.RegisterStatus? {
        // The wait is capped at ten seconds; if no status arrives it returns null, so the caller's
        // assertEquals against SUCCESS or FAIL fails instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (account.liveRegisterStatus.value == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Robolectric runs queued main-thread work only when its main looper is idled, so a
            // status delivered on the main thread shows up only after this call.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return account.liveRegisterStatus.value
    }

    @Test
    fun visitorRegistersKeepsAcrossReopenAndLogsOut() {
        // Opening the service with no stored account registers a visitor by itself.
        val account = account()
        // observeForever records every name observers are given, so names.last() checks what an
        // observer last saw, not just the current property.
        val names = mutableListOf<String>()
        account.liveName.observeForever { names.add(it) }
        assertEquals(IAccount.RegisterStatus.SUCCESS, awaitRegister(account))

        // The stub server's visitor map is keyed by registered name; one entry means exactly one
        // registration request reached it.
        val visitors = AccountEndpoints.visitors(server)
        assertEquals(1, visitors.size)
        val name = visitors.keys.single()
        assertEquals(name, account.name)
        assertEquals(name, names.last())
        assertEquals(IAccount.AccountStatus.VISIT, account.loginStatusLiveData.value)
        assertEquals(IAccount.LoginBy.VISITOR, account.getLoginBy())
        assertFalse(isLogin(account))

        // A reopened store gives the same visitor and asks the server for none.
        val reopened = AccountProvider()
        assertEquals(name, reopened.name)
        assertEquals(IAccount.AccountStatus.VISIT, reopened.loginStatusLiveData.value)
        assertEquals(1, visitors.size)

        account.logout(false)
        // The looper is idled so the cleared name reaches the observer before names.last() is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", account.name)
        assertEquals("", names.last())
        assertEquals(IAccount.AccountStatus.LOGOUT, account.loginStatusLiveData.value)
        assertEquals(IAccount.LoginBy.NONE, account.getLoginBy())
    }

    @Test
    fun unreachableServerFailsRegistrationAndLeavesNoAccount() {
        // The server is stopped before the provider exists, so the registration it starts on
        // construction cannot reach it.
        server.stop()
        val account = AccountProvider()
        assertEquals(IAccount.RegisterStatus.FAIL, awaitRegister(account))
        assertEquals("", account.name)
        assertEquals(IAccount.AccountStatus.LOGOUT, account.loginStatusLiveData.value)
    }
}
