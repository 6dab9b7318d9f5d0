/*
 * Infers how Google Play formats a price by splitting the formatted string into a prefix before
 * the first digit, a suffix after the last digit, and the number body between them. Fraction
 * digits are found first, by checking the body against priceAmountMicros. The decimal separator,
 * integer part, grouping separator and grouping policy all depend on that count, so the call order
 * in buildPriceFormatPattern matters. The digit script is kept through the inferred zero digit,
 * and the group size is fixed at 3.
 */
package com.torbedor.googlebilling.local

import com.torbedor.readnovel.billing.api.PriceFormatPattern
import java.math.BigDecimal
import java.util.Currency

/**
 * 负责从 Google Billing 返回的原始信息推断价格展示格式。
 */
object PriceFormatPatternUtils {

    /**
     * Returns null for a missing or blank price or currency, or a price with no digit. For
     * "€1.234,56" with 1_234_560_000 micros, the prefix is "€", the suffix is "" and the body is
     * "1.234,56", giving 2 fraction digits, decimal ",", grouping "." with policy 2, and zero "0".
     */
    fun buildPriceFormatPattern(
        formattedPrice: String?,
        priceAmountMicros: Long,
        priceCurrencyCode: String?
    ): PriceFormatPattern? {
        val rawPrice = formattedPrice ?: return null
        val currencyCode = priceCurrencyCode ?: return null
        if (rawPrice.isBlank() || currencyCode.isBlank()) {
            return null
        }

        val firstNumberIndex = rawPrice.indexOfFirst { it.isDigit() }
        val lastNumberIndex = rawPrice.indexOfLast { it.isDigit() }
        if (firstNumberIndex < 0 || lastNumberIndex < 0 || firstNumberIndex > lastNumberIndex) {
            return null
        }

        val legacyPrefix = rawPrice.substring(0, firstNumberIndex)
        val legacySuffix = rawPrice.substring(lastNumberIndex + 1)
        val numberBody = rawPrice.substring(firstNumberIndex, lastNumberIndex + 1)
        val fractionDigits = inferFractionDigits(numberBody, priceAmountMicros, currencyCode)
        val decimalSeparator = inferDecimalSeparator(numberBody, fractionDigits)
        val groupingSeparator = inferGroupingSeparator(numberBody, decimalSeparator, fractionDigits)
        val groupingPolicy =
            inferGroupingPolicy(numberBody, decimalSeparator, groupingSeparator, fractionDigits)
        val zeroDigit = inferZeroDigit(numberBody)

        return PriceFormatPattern(
            legacyPrefix,
            legacySuffix,
            fractionDigits,
            decimalSeparator,
            groupingPolicy,
            groupingSeparator,
            3,
            zeroDigit
        )
    }

    private fun inferFractionDigits(
        numberBody: String,
        priceAmountMicros: Long,
        priceCurrencyCode: String
    ): Int {
        // A negative result means the string could not confirm a fraction count, so the currency's
        // default is used instead.
        observeFractionDigits(numberBody, priceAmountMicros).takeIf { it >= 0 }?.let {
            return it
        }

        // Currency.getInstance throws for unknown codes, and defaultFractionDigits is -1 for
        // pseudo-currencies. Hence the clamp, and a fallback that uses 0 for whole-unit micros and
        // 2 otherwise.
        return runCatching {
            Currency.getInstance(priceCurrencyCode).defaultFractionDigits.coerceAtLeast(0)
        }.getOrElse {
            if (priceAmountMicros % 1_000_000 == 0L) 0 else 2
        }
    }

    private fun observeFractionDigits(numberBody: String, priceAmountMicros: Long): Int {
        var decimalSeparatorIndex = -1
        // The last non-digit in the body is taken as the candidate decimal separator.
        for (index in numberBody.indices.reversed()) {
            if (!numberBody[index].isDigit()) {
                decimalSeparatorIndex = index
                break
            }
        }

        if (decimalSeparatorIndex < 0 || decimalSeparatorIndex == numberBody.lastIndex) {
            return -1
        }

        val fractionPart = numberBody.substring(decimalSeparatorIndex + 1)
        if (fractionPart.any { !it.isDigit() }) {
            return -1
        }

        // Digits are mapped to ASCII so that BigDecimal can parse prices written in non-Latin
        // scripts.
        val digitsText = numberBody.filter { it.isDigit() }.let(::normalizeDigits)
        if (digitsText.isBlank()) {
            return -1
        }

        val candidate = fractionPart.length
        // The candidate is accepted only if the digits, read with that many decimals, equal the
        // micros value; compareTo ignores scale, so 1234.56 equals 1234.560000. "1,234" with
        // 1_234_000_000 micros reads as 1.234, so the comma is rejected as a decimal separator.
        val value = BigDecimal(digitsText).movePointLeft(candidate)
        val expected = BigDecimal.valueOf(priceAmountMicros, 6)
        return if (value.compareTo(expected) == 0) candidate else -1
    }

    private fun inferDecimalSeparator(numberBody: String, fractionDigits: Int): String {
        if (fractionDigits <= 0) {
            return ""
        }

        val separatorIndex = numberBody.length - fractionDigits - 1
        // The separator must be a non-digit character sitting just before the fraction digits;
        // otherwise it is empty.
        return numberBody.getOrNull(separatorIndex)?.takeIf { !it.isDigit() }?.toString().orEmpty()
    }

    private fun inferGroupingSeparator(
        numberBody: String,
        decimalSeparator: String,
        fractionDigits: Int
    ): String {
        val integerPart = extractIntegerPart(numberBody, decimalSeparator, fractionDigits)
        // The first non-digit in the integer part becomes the grouping separator, so an integer
        // part of "1.234.567" gives ".".
        return integerPart.firstOrNull { !it.isDigit() }?.toString().orEmpty()
    }

    private fun inferGroupingPolicy(
        numberBody: String,
        decimalSeparator: String,
        groupingSeparator: String,
        fractionDigits: Int
    ): Int {
        if (groupingSeparator.isBlank()) {
            // With no separator, the policy is 1 when there are more than three integer digits, as
            // in "1234", and 0 otherwise.
            return if (extractIntegerDigits(numberBody, decimalSeparator).length > 3) {
                1
            } else {
                0
            }
        }

        // 按最常见的三位分组做轻量校验。
        val integerPart = extractIntegerPart(numberBody, decimalSeparator, fractionDigits)
        val segments = integerPart.split(groupingSeparator)
        if (segments.size <= 1) {
            return 0
        }

        // Policy 2 requires every group after the first to be exactly three digits, as in
        // "12.345.678". A body like "12,34,567" yields 0.
        return if (segments.drop(1).all { it.length == 3 && it.all(Char::isDigit) }) {
            2
        } else {
            0
        }
    }

    private fun inferZeroDigit(numberBody: String): String {
        val firstDigit = numberBody.firstOrNull { it.isDigit() } ?: return "0"
        val numericValue = Character.getNumericValue(firstDigit)
        if (numericValue !in 0..9) {
            return "0"
        }

        // Subtracting the first digit's numeric value from its character gives the zero of the
        // same script; for example, '٣' minus 3 is '٠'.
        return firstDigit.minus(numericValue).toString()
    }

    private fun normalizeDigits(text: String): String {
        // Characters with no 0..9 numeric value are dropped.
        return text.mapNotNull { digit ->
            Character.getNumericValue(digit).takeIf { it in 0..9 }?.toString()
        }.joinToString(separator = "")
    }

    private fun extractIntegerPart(
        numberBody: String,
        decimalSeparator: String,
        fractionDigits: Int
    ): String {
        if (decimalSeparator.isBlank() || fractionDigits <= 0) {
            return numberBody
        }

        // This is where the decimal separator starts, counted back from the end. Zero or less
        // means nothing comes before it, so the integer part is empty.
        val decimalSeparatorStart = numberBody.length - fractionDigits - decimalSeparator.length
        if (decimalSeparatorStart <= 0) {
            return ""
        }
        return numberBody.substring(0, decimalSeparatorStart)
    }

    private fun extractIntegerDigits(numberBody: String, decimalSeparator: String): String {
        val integerPart = if (decimalSeparator.isNotBlank()) {
            numberBody.substringBeforeLast(decimalSeparator)
        } else {
            numberBody
        }
        return integerPart.filter(Char::isDigit)
    }
}
