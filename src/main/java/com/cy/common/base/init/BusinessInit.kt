/*
 * Records the SDK version at init and the last shown and clicked ad for crash reports, and passes
 * each tag on to the host's controller; the map is guarded by its own lock and copied when read.
 */
package com.cy.common.base.init

import com.cy.common.base.context.SDKContext
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog

/**
 * The SDK's own part of init, and what a crash report should know of the ads shown.
 */
class BusinessInit {
    companion object {
        private const val TAG = "BusinessInit"
    }

    private val crashData = linkedMapOf<String, String>()

    fun init(initConfig: CYInitConfig) {
        ADLog.i(TAG, "init $initConfig")
        crashData["ad_sdk_version"] = SDKContext.getSDKVersion()
    }

    fun setUserId(from: String?) {
        SDKProviderManager.setUserId(from)
    }

    fun getCrashCustomData(): Map<String, String> = synchronized(crashData) { crashData.toMap() }

    fun onAdPreShow(ad: IAdEntity) = putCrashTag("ad_last_show", ad)

    fun onAdClick(ad: IAdEntity) = putCrashTag("ad_last_click", ad)

    private fun putCrashTag(key: String, ad: IAdEntity) {
        // The value joins kind key, platform and code id with '|', so each new show or click
        // replaces the previous one under the same key.
        val value = "${ad.adMainType.key}|${ad.adPlatform}|${ad.codeId}"
        synchronized(crashData) { crashData[key] = value }
        SDKContext.getCYCustomController().addCrashTags(key, value)
    }
}
