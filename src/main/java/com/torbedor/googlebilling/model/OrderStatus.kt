/*
 * Order status parsed from the server's JSON. isSuccess holds only when status equals STATUS_PAID
 * (1), and any other value counts as not paid.
 */
package com.torbedor.googlebilling.model

import com.google.gson.annotations.SerializedName

// 订单状态：status 为 1 时已发货
data class OrderStatus(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("message")
    val message: String? = null,
) {
    fun isSuccess(): Boolean = status == STATUS_PAID

    companion object {
        const val STATUS_PAID = 1
    }
}
