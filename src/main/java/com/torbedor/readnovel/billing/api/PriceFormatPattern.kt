/*
 * Parcelable description of price formatting (prefix, suffix, decimals, separators and grouping),
 * with the policy chosen from the companion's grouping constants.
 */
package com.torbedor.readnovel.billing.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PriceFormatPattern(
    val positivePrefix: String = "",
    val positiveSuffix: String = "",
    val fractionDigits: Int = 0,
    val decimalSeparator: String = "",
    val groupingPolicy: Int = GROUPING_UNKNOWN,
    val groupingSeparator: String = "",
    val groupingSize: Int = 3,
    val zeroDigit: String = "0"
) : Parcelable {
    companion object {
        const val GROUPING_NONE = 1

        const val GROUPING_THREE = 2

        /**
         * Default value of groupingPolicy.
         */
        const val GROUPING_UNKNOWN = 0
    }

    /**
     * Trimmed prefix if non-blank, else trimmed suffix if non-blank, else empty; e.g. prefix "  "
     * and suffix " €" give "€".
     */
    val legacyCurrencyUnit: String
        get() =
            positivePrefix.trim().takeIf { it.isNotBlank() }
                ?: positiveSuffix.trim().takeIf { it.isNotBlank() }
                ?: ""
}
