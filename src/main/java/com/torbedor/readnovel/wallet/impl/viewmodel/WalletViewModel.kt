/*
 * Launches walletBalanceRequest in viewModelScope, so the request is tied to this view model's
 * lifetime and is cancelled when it is cleared.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.base.ViewModelBase
import kotlinx.coroutines.launch

class WalletViewModel(application: Application = AppContext.context) :
    ViewModelBase(application) {

    fun requestWalletBalance() {
        viewModelScope.launch { walletBalanceRequest() }
    }

}
