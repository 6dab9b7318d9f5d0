package com.torbedor.readnovel.wallet.impl.model

import com.google.gson.annotations.SerializedName

/** The answer to a failed-payment report: its status and which cancel-pay retention applies (1, 2). */
data class PayFailedReportResult(
    @SerializedName("status") val status: String = "",
    @SerializedName("cancel_pay_detainment") val cancelPayDetainment: Int = 0,
)
