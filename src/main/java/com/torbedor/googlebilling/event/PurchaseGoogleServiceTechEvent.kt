/*
 * Tech trace record for the "task_rd_tech_purchase_google_service" event. Fields are written under
 * their @SerializedName keys, so the JSON names stay fixed when properties are renamed. Only
 * status and googleCode are non-nullable.
 */
package com.torbedor.googlebilling.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class PurchaseGoogleServiceTechEvent(
    @SerializedName("position") val position: String?,
    @SerializedName("pay_method_name") val payMethodName: String?,
    @SerializedName("product_type") val productType: String?,
    @SerializedName("gear_id") val gearId: String?,
    @SerializedName("gear_token") val gearToken: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("status") val status: String,
    @SerializedName("google_code") val googleCode: Int,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("command") val command: String?,
    @SerializedName("profile_id") val profileId: String?,
) : AbsTechTrace("task_rd_tech_purchase_google_service")
