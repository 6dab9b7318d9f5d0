/*
 * Tech trace record for the "task_rd_tech_purchase_google_callback" event. Fields are written
 * under their @SerializedName keys. The response code, purchase count, products text and gear type
 * are required, and the rest may be null.
 */
package com.torbedor.googlebilling.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class PurchaseGoogleCallbackTechEvent(
    @SerializedName("response_code") val responseCode: Int,
    @SerializedName("purchase_count") val purchaseCount: Int,
    @SerializedName("products") val products: String,
    @SerializedName("gear_id") val gearId: String?,
    @SerializedName("gear_type") val gearType: Int,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("sub_base_plan_id") val subBasePlanId: String?,
    @SerializedName("scheme_id") val schemeId: String?,
    @SerializedName("position") val position: String?,
) : AbsTechTrace("task_rd_tech_purchase_google_callback")
