package com.torbedor.readnovel.billing.api

/**
 * Where a purchase was started from, carried along for the purchase events.
 */
data class EventPurchaseParams(
    var position: String = "",
    var bookId: String = "",
    var popId: String = "",
    var pageType: String = ""
)
