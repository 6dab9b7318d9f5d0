package com.torbedor.readnovel.wallet.impl.viewmodel

import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.billing.api.PurchaseResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter

/**
 * The shared billing results of the purchase its owner started, up to that purchase's result, once.
 * A result that an earlier purchase (another page's) left in the shared flow is not the owner's.
 */
class OwnPurchaseResult(private val billing: IBilling?) {
    /** While the owner's purchase awaits its result: the shared result found when it started. */
    private var resultBefore: PurchaseResult? = null

    /** This is null when billing is unavailable. */
    val results: Flow<PurchaseResult>? = billing?.purchaseResult?.filter { result ->
        val own = resultBefore != null && result !== resultBefore
        if (own && result is PurchaseResult.Result) resultBefore = null
        own
    }

    /** Marks the purchase about to start as the owner's. */
    fun start() {
        resultBefore = billing?.purchaseResult?.value
    }
}
