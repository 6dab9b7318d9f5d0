package com.torbedor.readnovel.wallet.impl.viewmodel

import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.impl.WalletBalanceProvider

/** Refreshes the shared balance that the wallet page observes. */
internal suspend fun WalletViewModel.walletBalanceRequest() {
    (IWalletBalance.insOrNull() as? WalletBalanceProvider)?.request()
}
