package com.torbedor.googlebilling

import com.android.billingclient.api.Purchase

/**
 * Order compensation: purchases that were never acknowledged are delivered by notifying the
 * server again.
 */
internal suspend fun acknowledgeOrders(purchases: List<Purchase>, billingManager: BillingManager) {
    billingManager.notifyOrder(purchases)
}
