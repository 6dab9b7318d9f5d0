package com.torbedor.readnovel.wallet.api.model

/**
 * One showing of a pay retention dialog: who saw it, which dialog type and when.
 */
data class PayDetainmentRecord(
    val userId: String,
    val type: String,
    val time: Long,
    val shortBook: Boolean,
)
