/*
 * Tech trace record for the "task_rd_tech_purchase_start" event. Every field is nullable, so a
 * start can be recorded before any order, product or placement is known.
 */
package com.torbedor.googlebilling.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class PurchaseStartTechEvent(
    @SerializedName("position") val position: String?,
    @SerializedName("pay_method_name") val payMethodName: String?,
    @SerializedName("pay_method_type") val payMethodType: String?,
    @SerializedName("product_type") val productType: String?,
    @SerializedName("gear_id") val gearId: String?,
    @SerializedName("gear_token") val gearToken: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("scheme_id") val schemeId: String?,
) : AbsTechTrace("task_rd_tech_purchase_start")
