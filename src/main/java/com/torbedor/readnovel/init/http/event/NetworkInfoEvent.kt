/*
 * Holds the details of one network request, from connection type and addresses through byte counts
 * and response code to timings for each phase, as a single trace record whose JSON keys come from
 * the @SerializedName annotations.
 */
package com.torbedor.readnovel.init.http.event

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/**
 * Every property defaults to an empty string, zero or false, so a record can be built from only
 * the fields at hand, and Kotlin also gives it a no-argument constructor; a default value cannot
 * be told apart from a measured zero. Every instance passes the same fixed string to AbsTechTrace.
 */
data class NetworkInfoEvent(
    @SerializedName("net_type") val netType: String = "",
    @SerializedName("index") val index: Int = 0,
    @SerializedName("ua") val ua: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("origin_url") val originUrl: String = "",
    @SerializedName("request_method") val requestMethod: String = "",
    @SerializedName("is_https") val isHttps: Boolean = false,
    @SerializedName("ip") val ip: String = "",
    @SerializedName("port") val port: String = "",
    @SerializedName("is_proxy") val isProxy: Boolean = false,
    @SerializedName("protocol") val protocol: String = "",
    @SerializedName("dns_result") val dnsResult: String = "",
    @SerializedName("tls_handshake_info") val tlsHandshakeInfo: String = "",
    @SerializedName("request_body_byte_count") val requestBodyByteCount: Long = 0L,
    @SerializedName("response_body_byte_count") val responseBodyByteCount: Long = 0L,
    @SerializedName("response_code") val responseCode: Int = 0,
    @SerializedName("dns_cost") val dnsCost: Long = 0L,
    @SerializedName("tcp_cost") val tcpCost: Long = 0L,
    @SerializedName("tls_cost") val tlsCost: Long = 0L,
    @SerializedName("connect_total_cost") val connectTotalCost: Long = 0L,
    @SerializedName("request_header_cost") val requestHeaderCost: Long = 0L,
    @SerializedName("request_body_cost") val requestBodyCost: Long = 0L,
    @SerializedName("request_total_cost") val requestTotalCost: Long = 0L,
    @SerializedName("response_header_cost") val responseHeaderCost: Long = 0L,
    @SerializedName("response_body_cost") val responseBodyCost: Long = 0L,
    @SerializedName("response_total_cost") val responseTotalCost: Long = 0L,
    @SerializedName("call_cost") val callCost: Long = 0L
) : AbsTechTrace("task_rd_tech_network_info")
