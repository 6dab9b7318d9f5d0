package com.torbedor.readnovel.billing.api

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The store product type of a purchase follows its gear: VIP (3) and coin pack (5) gears are
 * subscriptions, coin recharges (1) one-time purchases.
 */
class ApisProductTest {

    private fun product(gearType: Int) = Product(
        36, "Google Pay", null, "g1", gearType, "fee_1", null, "token", "scheme", 0
    )

    @Test
    fun gearTypeChoosesSubscriptionOrOneTimePurchase() {
        assertEquals("subs", product(3).productTypeWithString())
        assertEquals("subs", product(5).productTypeWithString())
        assertEquals("inapp", product(1).productTypeWithString())
    }
}
