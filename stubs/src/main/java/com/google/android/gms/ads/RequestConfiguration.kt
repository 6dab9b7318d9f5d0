// Stand-in for Google Mobile Ads (not served on Maven Central): global request settings.
package com.google.android.gms.ads

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var ids: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>?) = apply { this.ids = ids.orEmpty() }
        fun build() = RequestConfiguration(ids)
    }
}
