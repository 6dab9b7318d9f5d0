/*
 * Mutable parcelable holder for an exchange rate, currency unit and code, plus an optional price
 * format.
 */
package com.torbedor.readnovel.billing.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LocalCurrency(
    var googleLocalExchange: Float = 0f,
    var localCurrencyUnit: String = "",
    var localCurrencyCode: String = "",
    var priceFormatPattern: PriceFormatPattern? = null
) : Parcelable
