/*
 * Looks up an order's status by creating a new OrderRepo on each call and delegating to it.
 */
package com.torbedor.googlebilling

import com.torbedor.googlebilling.model.OrderStatus
import com.torbedor.googlebilling.repo.OrderRepo

internal suspend fun BillingManager.fetchOrderStatus(orderId: String): OrderStatus {
    return OrderRepo().getOrderStatus(orderId)
}
