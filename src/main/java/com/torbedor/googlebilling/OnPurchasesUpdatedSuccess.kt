/*
 * Handles a successful purchase update. It shows the order-polling loading phase and reports the
 * purchases through notifyOrder, and it starts polling the order only if that call returns true.
 */
package com.torbedor.googlebilling

import com.android.billingclient.api.Purchase
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.billing.api.LoadingPhase

internal suspend fun BillingManager.onPurchasesUpdatedSuccess(purchases: List<Purchase>) {
    ILog.d("BillingManager", "购买成功： $purchases")
    showLoading(36, LoadingPhase.ORDER_POLLING)
    if (notifyOrder(purchases)) {
        val orderId = purchases[0].accountIdentifiers.run {
            if (this?.obfuscatedAccountId != this?.obfuscatedProfileId) {
                this?.obfuscatedProfileId
            } else this?.obfuscatedAccountId
        }
        startLoopOrder(
            orderId,
            "Google Pay",
            36
        )
    }
}
