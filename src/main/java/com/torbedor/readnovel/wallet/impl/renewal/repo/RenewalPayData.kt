/*
 * Holds a renewal scheme's selected pay method and gear, alongside parallel lists of the offered
 * methods and their gears.
 */
package com.torbedor.readnovel.wallet.impl.renewal.repo

import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod

data class RenewalPayData(
    val schemeId: String = "",
    val payMethod: PayMethod? = null,
    val payMethods: List<PayMethod> = emptyList(),
    val payMethodGears: List<PayGear> = emptyList(),
    val gear: PayGear? = null,
    val times: Long = 0L,
) {
    /**
     * Pairs methods and gears by index, so both lists must stay aligned; zip stops at the shorter
     * list, the first match wins on a duplicate pay type, and no match gives null.
     */
    fun findGearByPayType(payType: Int): PayGear? {
        return payMethods.zip(payMethodGears).firstOrNull { it.first.payType == payType }?.second
    }
}
