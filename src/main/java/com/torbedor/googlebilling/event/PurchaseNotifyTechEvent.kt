/*
 * Tech trace record for the "task_rd_tech_purchase_notify" event. Only status is required, and the
 * ids and type description may be null.
 */
package com.torbedor.googlebilling.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class PurchaseNotifyTechEvent(
    @SerializedName("status") val status: String,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("account_id") val accountId: String?,
    @SerializedName("profile_id") val profileId: String?,
    @SerializedName("type_desc") val typeDesc: String?,
) : AbsTechTrace("task_rd_tech_purchase_notify")
