/*
 * Opens the Play Billing purchase screen for the activity, then calls hideLoading with 36, the
 * same value onPurchasesUpdatedSuccess passes to showLoading and startLoopOrder.
 */
package com.torbedor.googlebilling

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams

internal suspend fun BillingManager.launchPurchaseFlow(
    billingClient: BillingClient,
    activity: Activity,
    params: BillingFlowParams
) {
    billingClient.launchBillingFlow(activity, params)
    hideLoading(36)
}
