/*
 * Implements IAd by delegating to SplashAdManager. The deep-link flag is forwarded through the UI
 * thread, while a new intent is passed on directly on the caller's thread.
 */
package com.torbedor.readnovel.ads

import android.content.Intent
import app.runtime.MessageObserverHub
import com.torbedor.readnovel.ad.api.IAd

internal object Ad : IAd {

    override fun setIsFromDeepLink(isFromDeepLink: Boolean, deeplink: String?) {
        MessageObserverHub.runOnUiThread {
            SplashAdManager.setIsFromDeepLink("AppsFlyerManager", isFromDeepLink, deeplink)
        }
    }

    override fun setNewIntentForSplashAd(from: String, intent: Intent?) {
        SplashAdManager.setNewIntent(from, intent)
    }
}
