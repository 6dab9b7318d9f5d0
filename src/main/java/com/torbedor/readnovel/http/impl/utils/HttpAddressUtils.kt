/*
 * Recognises IPv4 and IPv6 address literals by pattern.
 */
package com.torbedor.readnovel.http.impl.utils

object HttpAddressUtils {

    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")

    private val IPV6 = Regex("^\\[?[0-9a-fA-F:]*:[0-9a-fA-F:.]*]?$")

    fun isIPv4Address(input: String): Boolean = IPV4.matches(input)

    /**
     * At least two colons are required, so "a:b" fails, and bracketed forms like "[::1]" pass.
     */
    fun isIPv6Address(input: String): Boolean = input.count { it == ':' } >= 2 && IPV6.matches(input)
}
