// Stand-in for Google Mobile Ads (not served on Maven Central): an ad request, with the request
// agent, ad string and network extras its builder was given.
package com.google.android.gms.ads

import android.os.Bundle

open class AdRequest protected constructor(
    val requestAgent: String?,
    val adString: String?,
    val networkExtras: Map<Class<*>, Bundle>,
) {
    class Builder {
        private var requestAgent: String? = null
        private var adString: String? = null
        private val networkExtras = LinkedHashMap<Class<*>, Bundle>()

        fun setRequestAgent(requestAgent: String?) = apply { this.requestAgent = requestAgent }

        fun setAdString(adString: String?) = apply { this.adString = adString }

        fun addNetworkExtrasBundle(adapterClass: Class<*>, extras: Bundle) = apply { networkExtras[adapterClass] = extras }

        fun build() = AdRequest(requestAgent, adString, networkExtras.toMap())
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_NO_FILL = 3
    }
}
