/*
 * Keeps one shared LocalCurrency object that is rebuilt from a Google base-tier product price. Its
 * currency code, display pattern and unit come from PriceFormatPatternUtils. Its exchange rate is
 * the local price divided by googleBaseGearPrice, so googleBaseGearPrice must be set before
 * onGoogleLocalCurrencyInit runs, or the rate stays 0.
 */
package com.torbedor.googlebilling.local

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.billing.api.LocalCurrency
import java.util.concurrent.ConcurrentHashMap

/**
 * 本地币种缓存，Google基准档位价格，本地货币信息及汇率
 */
object LocalCurrencyCache {

    private const val TAG: String = "LocalCurrencyCache"

    val localCurrencyDetailMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    private val localCurrencyData = LocalCurrency()

    val googleLocalConfig: LocalCurrency get() = localCurrencyData

    /**
     * Returns the same mutable object as googleLocalConfig.
     */
    val localConfigForDebug: LocalCurrency get() = localCurrencyData

    // Google基准档位的美元价格
    var googleBaseGearPrice = 0f

    fun onGoogleLocalCurrencyInit(
        formattedPrice: String?,
        priceAmountMicros: Long,
        priceCurrencyCode: String?
    ) {
        ILog.d(TAG, "本地币种代码 $priceCurrencyCode")
        ILog.d(TAG, "格式化后的本地价格 $formattedPrice")
        // Clears every derived field first, so a failed pattern build or a missing price cannot
        // leave values from an earlier call.
        localCurrencyData.googleLocalExchange = 0f
        localCurrencyData.localCurrencyCode = priceCurrencyCode.orEmpty()
        localCurrencyData.localCurrencyUnit = ""
        localCurrencyData.priceFormatPattern = null
        PriceFormatPatternUtils.buildPriceFormatPattern(
            formattedPrice = formattedPrice,
            priceAmountMicros = priceAmountMicros,
            priceCurrencyCode = priceCurrencyCode
        )?.let { pattern ->
            localCurrencyData.priceFormatPattern = pattern
            localCurrencyData.localCurrencyUnit = pattern.legacyCurrencyUnit
            ILog.d(TAG, "本地货币单位 ${localCurrencyData.localCurrencyUnit}")
        }
        ILog.d(TAG, "\nGoogle基准档位的美元价格 $googleBaseGearPrice")
        ILog.d(TAG, "Google基准档位的本地货币价格(微单位) $priceAmountMicros")
        if (priceAmountMicros > 0) {
            val price = priceAmountMicros.toDouble() / 1000000
            ILog.d(TAG, "Google基准档位的本地货币价格 $price")
            if (googleBaseGearPrice > 0) {
                // For example, 298_500_000 micros is 298.5 local units, and with a base price of
                // 1.99 the rate is 150.0. Observers are signalled only when a rate was actually
                // computed.
                localCurrencyData.googleLocalExchange = (price / googleBaseGearPrice).toFloat()
                ILog.d(TAG, "Google汇率 ${localCurrencyData.googleLocalExchange}")
                LocalCurrencyProviderImpl.onGoogleExchange.postValue(true)
            }
        }
    }
}
