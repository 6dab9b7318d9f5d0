// Stand-in for Google Mobile Ads (not served on Maven Central): init state of all adapters.
package com.google.android.gms.ads.initialization

class InitializationStatus(private val adapters: Map<String, AdapterStatus>) {
    fun getAdapterStatusMap(): Map<String, AdapterStatus> = adapters

    override fun toString(): String = adapters.toString()
}
