package com.torbedor.readnovel.http.impl.model

import com.google.gson.annotations.SerializedName

/** A DNS-over-HTTPS JSON answer: its records. */
data class DnsResultList(
    @SerializedName("Answer") val resultList: List<DnsResult?> = emptyList(),
)

/** One record: its address (or name) and time to live in seconds. */
data class DnsResult(
    @SerializedName("data") val result: String = "",
    @SerializedName("TTL") val ttl: Int = 0,
)
