// Stand-in for Google Mobile Ads (not served on Maven Central): which source answered a request.
package com.google.android.gms.ads

class ResponseInfo(val responseId: String?, val loadedAdapterResponseInfo: AdapterResponseInfo?) {
    val mediationAdapterClassName: String? get() = loadedAdapterResponseInfo?.adapterClassName

    class AdapterResponseInfo(val adapterClassName: String, val adSourceId: String, val adSourceName: String)

    override fun toString(): String = "ResponseInfo(responseId=$responseId, adapter=$mediationAdapterClassName)"

    companion object {
        @JvmStatic
        fun of(adUnitId: String) = ResponseInfo(
            "$adUnitId#${System.nanoTime()}",
            AdapterResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", "5450213213286189855", "AdMob Network")
        )
    }
}
