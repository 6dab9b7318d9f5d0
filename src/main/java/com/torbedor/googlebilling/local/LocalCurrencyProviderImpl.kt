package com.torbedor.googlebilling.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.billing.api.ILocalCurrencyProvider

/** Tells observers when the Google local exchange rate is known. */
class LocalCurrencyProviderImpl : ILocalCurrencyProvider {

    override fun getOnGoogleExchange(): LiveData<Boolean> = onGoogleExchange

    companion object {
        val onGoogleExchange = MutableLiveData<Boolean>()
    }
}
