package com.torbedor.eva.readUI.shortbook

import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.readnovel.main.impl.AppTest
import com.torbedor.readnovel.reader.api.IReader
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The short-book reader's ad recharge dialog, from the app's start on the server stand-in's short story 70002. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShortBookRechargeTest : AppTest() {

    @Test
    fun aVipBoughtInTheAdRechargeDialogUnlocksByVip() {
        startApp()
        IReader.insOrNull()!!.gotoBookBrowser(70002, "test", isShortBook = true)
        val container = started(ShortBookBrowserActivity::class.java).bookContainerFragment!!
        idleUntil { container.currentPage?.isCoreInited == true }
        val page = container.currentPage!!
        page.showAdRechargeDialog("test")
        idleUntil { fragments(page.childFragmentManager).any { it is RechargeDialog } }
        val dialog = fragments(page.childFragmentManager).first { it is RechargeDialog } as RechargeDialog
        // The dialog reports a VIP gear (3) bought: the page takes the VIP purchase, not a chapter's.
        dialog.onPurchaseFinished!!.invoke(3)
        assertTrue(page.parentViewmodel!!.rechargeSuccess)
    }
}
