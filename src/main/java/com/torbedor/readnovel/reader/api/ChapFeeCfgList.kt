/*
 * Wraps the list of batch-purchase options with nullable charging info and an optional ab_group
 * string, all read from JSON keys.
 */
package com.torbedor.readnovel.reader.api

import com.google.gson.annotations.SerializedName

data class ChapFeeCfgList(
    @SerializedName(value = "charging_info")
    val chargingInfo: ChargingInfo?,
    @SerializedName(value = "batch_list")
    val batchList: List<ChapFeeCfgItem>,
    @SerializedName(value = "ab_group")
    val abGroup: String? = null,
)
