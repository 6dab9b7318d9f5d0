// Stand-in for Google Mobile Ads (not served on Maven Central): told when the ad inspector closes.
package com.google.android.gms.ads

fun interface OnAdInspectorClosedListener {
    fun onAdInspectorClosed(error: AdInspectorError?)
}
