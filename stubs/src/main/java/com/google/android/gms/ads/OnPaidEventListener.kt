// Stand-in for Google Mobile Ads (not served on Maven Central): told of an impression's revenue.
package com.google.android.gms.ads

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}
