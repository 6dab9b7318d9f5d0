// Stand-in for Google Mobile Ads (not served on Maven Central): SDK init and global settings.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    const val ERROR_DOMAIN = "com.google.android.gms.ads"

    @JvmStatic
    var isAppMuted = false
        private set

    private var requestConfiguration: RequestConfiguration = RequestConfiguration.Builder().build()

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }

    @JvmStatic
    fun getRequestConfiguration(): RequestConfiguration = requestConfiguration

    @JvmStatic
    fun initialize(context: Context) = initialize(context, null)

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener?) {
        val status = InitializationStatus(
            mapOf("com.google.android.gms.ads.MobileAds" to AdapterStatus(AdapterStatus.State.READY, "Ready", 0))
        )
        StandInAds.post { listener?.onInitializationComplete(status) }
    }

    @JvmStatic
    fun getVersion() = VersionInfo(23, 6, 0)

    @JvmStatic
    fun setAppMuted(muted: Boolean) {
        isAppMuted = muted
    }

    /** The ad inspector screen: there is none here, so the listener hears at once that it could not open. */
    @JvmStatic
    fun openAdInspector(context: Context, listener: OnAdInspectorClosedListener) {
        StandInAds.post { listener.onAdInspectorClosed(AdInspectorError(AdInspectorError.ERROR_CODE_INTERNAL_ERROR, "Ad inspector is not available.", ERROR_DOMAIN)) }
    }
}
