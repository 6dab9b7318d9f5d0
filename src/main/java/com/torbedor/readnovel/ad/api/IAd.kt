package com.torbedor.readnovel.ad.api

import android.content.Intent
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * Ad-module provider, resolved through the router by PATH: hands deep links and new intents to the
 * splash ad.
 */
interface IAd : IProvider {

    companion object {
        const val PATH = "/main/ad/ad/"

        fun insOrNull() = PATH.insOrNull<IAd>()
    }

    fun setIsFromDeepLink(isFromDeepLink: Boolean, deeplink: String? = null)

    fun setNewIntentForSplashAd(from: String, intent: Intent?)
}
