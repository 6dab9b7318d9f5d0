// Stand-in for Google Mobile Ads (not served on Maven Central): told when init completed.
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
