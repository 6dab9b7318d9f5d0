package com.torbedor.googlebilling.model

import com.android.billingclient.api.BillingClient
import com.torbedor.readnovel.billing.api.BillingStatus

/** The outcome of connecting a billing client: the ready client, or the failure's status. */
sealed class BillingClientInitResult

class InitOk(val client: BillingClient) : BillingClientInitResult()

class InitFailed(val billingStatus: BillingStatus) : BillingClientInitResult()
