/*
 * Picks the discount label to show for renewal data or an optional pay gear. Both overloads share
 * one check that returns trimmed text only for the "sub_discount" type.
 */
package com.torbedor.readnovel.wallet.impl.renewal

import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.model.RenewalData

object RenewalDiscountTextResolver {

    fun resolve(data: RenewalData): String {
        return resolveInternal(data.discountType, data.discountText)
    }

    /**
     * A null gear passes a null type and null text, so the result is an empty string.
     */
    fun resolve(gear: PayGear?): String {
        return resolveInternal(gear?.discountType, gear?.discountText)
    }

    // 仅 sub_discount 类型展示非空的折扣文案
    private fun resolveInternal(discountType: String?, discountText: String?): String {
        val text = discountText?.trim().orEmpty()
        if (text.isBlank()) return ""
        return if (discountType == "sub_discount") text else ""
    }
}
