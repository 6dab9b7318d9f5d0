// Stand-in for Google Mobile Ads (not served on Maven Central): init state of one adapter.
package com.google.android.gms.ads.initialization

class AdapterStatus(val initializationState: State, val description: String, val latency: Int) {
    enum class State { NOT_READY, READY }

    override fun toString(): String = "$initializationState($description)"
}
