/*
 * Router service that exposes a readiness signal for Google exchange-based local prices.
 * instOrNull looks it up by PATH and may return null.
 */
package com.torbedor.readnovel.billing.api

import androidx.lifecycle.LiveData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 本地货币价格
 */
interface ILocalCurrencyProvider : IProvider {

    companion object {
        const val PATH = "/main/billing/provider_local_currency"

        fun instOrNull(): ILocalCurrencyProvider? {
            return ILocalCurrencyProvider::class.insOrNull(PATH)
        }
    }

    /**
     * 取得 Google 本地货币汇率后发出 true
     */
    fun getOnGoogleExchange(): LiveData<Boolean>
}
