/*
 * Sealed set of purchase-flow states, each exposing a pay method integer; callers match the
 * subclass to show or hide loading or to read a status.
 */
package com.torbedor.readnovel.billing.api

sealed class PurchaseResult {
    abstract val payMethod: Int

    class Result(
        val status: BillingStatus,
        override val payMethod: Int
    ) : PurchaseResult()

    class HideLoadingPurchaseResult(
        override val payMethod: Int
    ) : PurchaseResult()

    class ShowLoadingPurchaseResult(
        override val payMethod: Int,
        val phase: LoadingPhase = LoadingPhase.PAYMENT_PREPARATION
    ) : PurchaseResult()

    class INIT : PurchaseResult() {
        /**
         * INIT carries no pay method, so it reports -1.
         */
        override val payMethod: Int = -1
    }
}
