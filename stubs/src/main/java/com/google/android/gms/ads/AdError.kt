// Stand-in for Google Mobile Ads (not served on Maven Central): an error of a load or a show.
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError? = null) {
    override fun toString(): String = "{ \"Code\": $code, \"Message\": \"$message\", \"Domain\": \"$domain\" }"
}
