package com.torbedor.readnovel.book.shelf

import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.main.impl.MainScreen.find
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The Library tab when the account changes, from the app's start (its own JVM: the tabs are set up once per process). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShelfAccountSwitchTest : AppTest() {

    @Test
    fun switchingTheAccountRequestsTheShelfsVipInfoAgain() {
        val main = startApp()
        main.tap("Library")
        idleUntil { find(main.window.decorView, "The Lighthouse Keeper") != null }
        server.requests.clear()
        // Logging out makes the user a visitor again: the shelf asks for its VIP entrance for the new account.
        account().logout(true)
        idleUntil { server.requests.any { it.path.endsWith("/trade/open/user/privilege_mix") && it.param("position") == "book_shelf" } }
    }
}
