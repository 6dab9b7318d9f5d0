/*
 * Two report category names: base, and bid for bidding reports.
 */
package com.cy.common.base.event

object ReportType {
    const val BASE = "base"
    const val BID = "bid"
}
