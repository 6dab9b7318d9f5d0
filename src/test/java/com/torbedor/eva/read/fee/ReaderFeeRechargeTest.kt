/*
 * Runs the shared fee-page opening with a started hook that lowers the stub server's account and
 * purse, then idles until the fragment manager holds a recharge dialog that reports and shows
 * itself.
 */
package com.torbedor.eva.read.fee

import com.torbedor.eva.readUI.ui.dialog.RechargeDialog
import com.torbedor.readnovel.main.impl.AppTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.FeeEndpoints
import stubserver.WalletEndpoints

/** A paid chapter (10) with too little balance (5, no bonus): its fee page opens the recharge cashier. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderFeeRechargeTest : AppTest() {

    @Test
    fun tooLittleBalanceOpensTheRechargeCashier() {
        // openFeePage calls this hook after startApp and before openBook, so the book's fee page
        // meets the lowered balance.
        val (reader, _) = openFeePage {
            FeeEndpoints.account(server, user()).balance = 5f
            WalletEndpoints.purse(server, user()).bonus = 0
        }
        idleUntil { fragments(reader.supportFragmentManager).any { it is RechargeDialog && it.isRechargeDialogShowing && it.dialog?.isShowing == true } }
    }
}
