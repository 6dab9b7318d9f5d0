/*
 * Tech trace record for the "task_rd_tech_purchase_result" event. Fields are written under their
 * @SerializedName keys. Status, payMethodCode, responseCode and gearType are required, while the
 * order, message, product and placement fields may be null.
 */
package com.torbedor.googlebilling.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class PurchaseResultTechEvent(
    @SerializedName("status") val status: String,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("pay_method") val payMethod: String?,
    @SerializedName("pay_method_code") val payMethodCode: String,
    @SerializedName("response_code") val responseCode: Int,
    @SerializedName("msg") val msg: String?,
    @SerializedName("gear_id") val gearId: String?,
    @SerializedName("gear_type") val gearType: Int,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("sub_base_plan_id") val subBasePlanId: String?,
    @SerializedName("scheme_id") val schemeId: String?,
    @SerializedName("position") val position: String?,
) : AbsTechTrace("task_rd_tech_purchase_result")
