/*
 * Waits for the visitor account, then taps Me and Help and feedback. It checks that the server
 * holds exactly one ticket, whose first entry is the account name. The opened H5 page's url must
 * carry that ticket's id.
 */
package com.torbedor.readnovel.account.impl

import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.web.business.AppH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.AccountEndpoints

/** Help and feedback on the Me tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountHelpTest : AppTest() {

    @Test
    fun helpAndFeedbackOpensANewTicketsChatPage() {
        val main = startApp()
        // The ticket's first entry is compared with this name, so the account has to exist first.
        idleUntil { account().name.isNotEmpty() }
        main.tap("Me")
        main.tap("Help and feedback")
        val page = started(AppH5Activity::class.java)
        // single() throws unless the server holds exactly one ticket.
        val ticket = AccountEndpoints.tickets(server).keys.single()
        assertEquals(account().name, AccountEndpoints.tickets(server).getValue(ticket).first())
        assertTrue(page.intent.getStringExtra("url")!!.contains("/feedback-chat.html?type=account&feedbackid=$ticket"))
    }
}
