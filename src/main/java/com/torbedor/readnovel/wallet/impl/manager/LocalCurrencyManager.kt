package com.torbedor.readnovel.wallet.impl.manager

import android.content.Context
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.vip.model.PayGear

/**
 * Google's local prices of the cashier's gears: the product details are fetched per gear type
 * (the billing caches each price under its product or base plan id) and the cached prices of the
 * asked gears are returned.
 */
object LocalCurrencyManager {

    /** Local prices of the fee ids (fee id to gear type); null without billing, empty when none is known. */
    suspend fun cashierLocalCurrencyInfo(feeIds: Map<String, Int>, billing: IBilling?, context: Context): Map<String, String>? {
        billing ?: return null
        feeIds.entries.groupBy({ it.value }, { it.key }).forEach { (gearType, ids) ->
            billing.prefetchProductDetails(context, ids, gearType)
        }
        val cached = billing.localCurrency
        return cached.filterKeys { key -> feeIds.containsKey(key) || feeIds.keys.any { key.startsWith(it) } }
    }

    /** As [cashierLocalCurrencyInfo], for the VIP center's gears. */
    suspend fun vipCenterLocalCurrencyInfo(feeIds: Map<String, Int>, billing: IBilling?, context: Context): Map<String, String>? =
        cashierLocalCurrencyInfo(feeIds, billing, context)

    /** The local price of one recharge gear, for a retention dialog. */
    suspend fun localCurrencyInfoForSingleRechargeGear(feeId: String?, billing: IBilling?, context: Context): Map<String, String>? =
        if (feeId.isNullOrBlank()) null else cashierLocalCurrencyInfo(mapOf(feeId to IBilling.GEAR_TYPE_RECHARGE), billing, context)

    /** The local price of one VIP gear, for a retention dialog. */
    suspend fun localCurrencyInfoForSingleVipGear(gear: PayGear, billing: IBilling?, context: Context): Map<String, String>? {
        val feeId = gear.feeId
        return if (feeId.isNullOrBlank()) null else cashierLocalCurrencyInfo(mapOf(feeId to IBilling.GEAR_TYPE_VIP), billing, context)
    }
}
