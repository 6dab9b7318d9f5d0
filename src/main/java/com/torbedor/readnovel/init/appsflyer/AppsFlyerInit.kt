package com.torbedor.readnovel.init.appsflyer

import android.app.Application
import com.torbedor.readnovel.appsflyer.AppsFlyerManager
import com.torbedor.readnovel.appsflyer.ClipboardDeepLinkManager
import com.torbedor.readnovel.appsflyer.CloudClipboardDeepLinkManager
import com.torbedor.readnovel.appsflyer.FBDeepLinkManager
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.init.Initializer
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider

/**
 * Attribution: every deep link source (AppsFlyer, the clipboard, the cloud clipboard, Facebook App
 * Links) hands its link to DeepLinkHandler, which sends it to the route dispatcher.
 */
internal object AppsFlyerInit : Initializer() {

    override fun initInner(app: Application) {
        CloudClipboardDeepLinkManager.init(DeepLinkHandler)
        ClipboardDeepLinkManager.init(DeepLinkHandler)
        FBDeepLinkManager.init(DeepLinkHandler)
        AppsFlyerManager.init(BuildConfigProvider.afDevKey, BuildConfigProvider.debug(), DeepLinkHandler)
        // The SDK holds the launch until it has the customer user id: the account's name, once known.
        account().liveName.observeForever { if (it.isNotEmpty()) AppsFlyerManager.setCustomerIdAndLogSession(it) }
    }
}
