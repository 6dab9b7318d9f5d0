package com.torbedor.readnovel.http.impl.model

import java.net.InetAddress

/** The addresses of one host name, valid until [expiry] (ms). */
data class DnsResultCache(
    val hostName: String,
    var cacheList: List<InetAddress>,
    var expiry: Long,
)
