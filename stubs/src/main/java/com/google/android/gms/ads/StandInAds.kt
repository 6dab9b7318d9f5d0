// Stand-in for Google Mobile Ads (not served on Maven Central): the load and show sequences the
// ad formats share; callbacks run on the main thread after the call returns, as in the SDK.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

object StandInAds {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    /** Answers a load of [adUnitId]: [onLoaded] with the revenue, or [onFailed]. */
    fun load(adUnitId: String?, onLoaded: (Long) -> Unit, onFailed: (LoadAdError) -> Unit) {
        val setting = AdUnitTestSettings.of(adUnitId)
        post {
            val micros = setting.valueMicros
            if (micros != null) onLoaded(micros)
            else onFailed(LoadAdError(setting.errorCode, setting.errorMessage, MobileAds.ERROR_DOMAIN, null))
        }
    }

    /** A full-screen ad shown to the end: showed, impression, paid event, [reward], dismissed. */
    fun showFullScreen(
        callback: () -> FullScreenContentCallback?,
        paid: () -> OnPaidEventListener?,
        value: AdValue,
        reward: (() -> Unit)? = null
    ) {
        post {
            callback()?.onAdShowedFullScreenContent()
            callback()?.onAdImpression()
            paid()?.onPaidEvent(value)
            reward?.invoke()
            callback()?.onAdDismissedFullScreenContent()
        }
    }
}
