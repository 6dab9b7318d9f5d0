/*
 * Carries a price between lookup and formatting: either finished text, or an amount with an
 * optional pattern and the unit used when that pattern is missing or fails.
 */
package com.torbedor.readnovel.vip.local

import com.torbedor.readnovel.billing.api.PriceFormatPattern
import java.math.BigDecimal

sealed class PriceDisplayResult {
    data class RawText(val value: String) : PriceDisplayResult()
    data class Money(
        val amount: BigDecimal,
        val formatPattern: PriceFormatPattern?,
        val fallbackUnit: String,
    ) : PriceDisplayResult()
}
