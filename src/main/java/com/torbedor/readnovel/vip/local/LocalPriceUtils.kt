/*
 * Turns a base price into display text for the VIP cashier. getPrice chooses a path by payType.
 * For 36 it can return a ready-made localized string looked up for the gear; otherwise, or when
 * that lookup is empty, the price is multiplied by the exchange rate in the billing module's
 * googleLocalConfig. Either path yields a PriceDisplayResult, which formatPriceResult renders: raw
 * text as-is, money through the configured pattern or, if that is absent or fails, a
 * default-locale two-decimal format after a unit. The object keeps no state and reads billing data
 * on every call.
 */
package com.torbedor.readnovel.vip.local

import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PriceFormatPattern
import com.torbedor.readnovel.vip.model.PayGear
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

object LocalPriceUtils {

    private const val DEFAULT_PRICE_UNIT = "US$"

    fun getPrice(
        originalPrice: Float,
        payType: Int,
        serviceUnit: String = "",
        useGoogle: Boolean = false,
        gear: PayGear? = null,
    ): String {
        // Negative prices produce an empty string rather than a formatted value.
        if (originalPrice < 0) return ""

        return when (payType) {
            // Google Play pay channel
            36 -> {
                formatPriceResult(
                    getGoogleLocalPrice(
                        price = originalPrice,
                        priceUnit = serviceUnit,
                        useGoogle = useGoogle,
                        gear = gear,
                    )
                )
            }

            else -> formatPriceResult(getExchangeLocalPrice(originalPrice, serviceUnit))
        }
    }

    private fun getExchangeLocalPrice(
        price: Float,
        priceUnit: String = "",
    ): PriceDisplayResult {
        // A blank caller unit falls back to US$, and only the unconverted paths use this unit.
        val fallbackUnit = priceUnit.ifBlank { DEFAULT_PRICE_UNIT }
        val originalPrice = toDecimalPrice(price)
        val googleLocalConfig = IBilling.instOrNull()?.googleLocalConfig
        val pattern = googleLocalConfig?.priceFormatPattern
        // With no config, or with a non-positive rate, a missing pattern or a blank local unit,
        // the base amount is shown unconverted with the fallback unit.
        if (googleLocalConfig == null) {
            return PriceDisplayResult.Money(
                amount = originalPrice,
                formatPattern = null,
                fallbackUnit = fallbackUnit,
            )
        }

        if (googleLocalConfig.googleLocalExchange <= 0f || pattern == null || googleLocalConfig.localCurrencyUnit.isBlank()) {
            return PriceDisplayResult.Money(
                amount = originalPrice,
                formatPattern = null,
                fallbackUnit = fallbackUnit,
            )
        }

        return if (price == 0f) {
            PriceDisplayResult.Money(
                amount = BigDecimal.ZERO,
                formatPattern = pattern,
                fallbackUnit = googleLocalConfig.localCurrencyUnit,
            )
        } else {
            // For example, a price of 2.5 at a rate of 3.0 becomes 7.50, which is then formatted
            // with the local pattern and unit.
            val localPrice = originalPrice.multiply(toDecimalPrice(googleLocalConfig.googleLocalExchange))
            PriceDisplayResult.Money(
                amount = localPrice,
                formatPattern = pattern,
                fallbackUnit = googleLocalConfig.localCurrencyUnit,
            )
        }
    }

    private fun getGoogleLocalPrice(
        price: Float,
        priceUnit: String = "",
        useGoogle: Boolean = false,
        gear: PayGear? = null,
    ): PriceDisplayResult {
        if (useGoogle) {
            // The localized string is returned verbatim and skips all number formatting; a blank
            // result drops through to the exchange path.
            val googleLocalCurrencyStr = getGoogleGearLocalCurrPriceStr(gear)
            if (googleLocalCurrencyStr.isNotBlank()) {
                return PriceDisplayResult.RawText(googleLocalCurrencyStr)
            }
        }

        return getExchangeLocalPrice(price, priceUnit)
    }

    /**
     * Going through Float.toString keeps the short decimal form, so 0.1f becomes 0.1 rather than
     * the float's full binary expansion.
     */
    private fun toDecimalPrice(price: Float): BigDecimal = BigDecimal(price.toString())

    private fun formatPriceResult(result: PriceDisplayResult): String {
        return when (result) {
            is PriceDisplayResult.RawText -> result.value
            is PriceDisplayResult.Money -> formatMoney(
                price = result.amount,
                formatPattern = result.formatPattern,
                fallbackUnit = result.fallbackUnit,
            )
        }
    }

    private fun getGoogleGearLocalCurrPriceStr(gear: PayGear?): String {
        if (gear == null) {
            return ""
        }

        val localCurrencyMap = IBilling.instOrNull()?.localCurrency
        return when (gear.gearType) {
            // subscription gears: prefer the offer price, then the base plan price
            3, 5 -> {
                if (gear.subBasePlanId.isBlank()) "" else {
                    val offerString =
                        localCurrencyMap?.get(gear.subBasePlanId+"_offer")
                    if (offerString.isNullOrBlank().not()) {
                        offerString
                    } else {
                        val planString = localCurrencyMap?.get(gear.subBasePlanId)
                        if (planString.isNullOrBlank().not()) planString else ""
                    }
                }
            }

            // The feeId is used directly as the key into the localized price map.
            1 -> {
                if (gear.feeId?.isBlank() == true) "" else{
                    localCurrencyMap?.get(gear.feeId) ?: ""
                }
            }

            else -> ""
        }
    }

    private fun formatMoney(
        price: BigDecimal,
        formatPattern: PriceFormatPattern?,
        fallbackUnit: String,
    ): String {
        // Any exception from pattern formatting, including a blank decimal separator, falls back
        // to the unit plus locale format.
        if (formatPattern != null) {
            try {
                return formatMoneyByPattern(price, formatPattern)
            } catch (_: Throwable) {
                // Fall through to the baseline format.
            }
        }
        return formatFallbackMoney(price, fallbackUnit)
    }

    private fun formatMoneyByPattern(
        price: BigDecimal,
        formatPattern: PriceFormatPattern,
    ): String {
        val fractionDigits = formatPattern.fractionDigits.coerceAtLeast(0)
        if (fractionDigits > 0 && formatPattern.decimalSeparator.isBlank()) {
            throw IllegalStateException("price format pattern decimalSeparator is blank")
        }

        // Truncation, not rounding: 1234.567 at two digits gives "1234.56". toPlainString avoids
        // exponent notation, so the split on '.' gives integer and fraction parts.
        val fixedPrice = price
            .setScale(fractionDigits, RoundingMode.DOWN)
            .toPlainString()
        val numberParts = fixedPrice.split('.', limit = 2)
        val integerDigits = numberParts.firstOrNull().orEmpty()
        val fractionString = if (fractionDigits > 0) {
            numberParts.getOrNull(1).orEmpty().padEnd(fractionDigits, '0')
        } else {
            ""
        }

        // Grouping is applied only when groupingPolicy equals 2. For example, size 3 with ","
        // turns 1234 into 1,234, and the prefix "$" then gives $1,234.56.
        val groupedIntegerDigits = if (formatPattern.groupingPolicy == 2) {
            applyGrouping(
                integerDigits = integerDigits,
                groupingSeparator = formatPattern.groupingSeparator,
                groupingSize = formatPattern.groupingSize,
            )
        } else {
            integerDigits
        }
        // Digits are remapped after grouping, so the separators themselves are left unchanged.
        val localizedInteger = replaceZeroDigit(groupedIntegerDigits, formatPattern.zeroDigit)
        val localizedFraction = replaceZeroDigit(fractionString, formatPattern.zeroDigit)
        val localizedNumber = if (fractionDigits > 0) {
            "$localizedInteger${formatPattern.decimalSeparator}$localizedFraction"
        } else {
            localizedInteger
        }

        return "${formatPattern.positivePrefix}$localizedNumber${formatPattern.positiveSuffix}"
    }

    private fun formatFallbackMoney(
        price: BigDecimal,
        fallbackUnit: String,
    ): String {
        val formatter = NumberFormat.getNumberInstance(Locale.getDefault()).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        // Truncating first stops the formatter from rounding up, so 4.999 shows as 4.99 with the
        // unit in front, such as "US$ 4.99" under an English locale.
        val numberText = formatter.format(price.setScale(2, RoundingMode.DOWN))
        return "$fallbackUnit $numberText"
    }

    private fun applyGrouping(
        integerDigits: String,
        groupingSeparator: String,
        groupingSize: Int,
    ): String {
        // When the separator is blank, the size is non-positive or there are too few digits to
        // group, the digits are returned unchanged.
        if (groupingSeparator.isBlank() || groupingSize <= 0 || integerDigits.length <= groupingSize) {
            return integerDigits
        }
        // Reversing first makes the chunks start from the rightmost digit, so 1234567 with size 3
        // becomes 1,234,567.
        return integerDigits.reversed().chunked(groupingSize).joinToString(groupingSeparator).reversed()
    }

    private fun replaceZeroDigit(
        text: String,
        zeroDigit: String,
    ): String {
        // Only the first character of zeroDigit is used. An empty value or an ASCII '0' leaves the
        // text as it is.
        val zero = zeroDigit.firstOrNull() ?: return text
        if (zero == '0') {
            return text
        }
        return buildString(text.length) {
            text.forEach { char ->
                if (char.code in 48..57) {
                    // Each ASCII digit is offset from the given zero. With the Arabic-Indic zero
                    // U+0660, for example, the digit 5 becomes U+0665.
                    append((zero.code + (char.code - 48)).toChar())
                } else {
                    append(char)
                }
            }
        }
    }
}
