// Stand-in for Google Mobile Ads (not served on Maven Central): the revenue of one impression.
package com.google.android.gms.ads

class AdValue(val valueMicros: Long, val precisionType: Int = PrecisionType.ESTIMATED, val currencyCode: String = "USD") {
    object PrecisionType {
        const val UNKNOWN = 0
        const val ESTIMATED = 1
        const val PUBLISHER_PROVIDED = 2
        const val PRECISE = 3
    }
}
