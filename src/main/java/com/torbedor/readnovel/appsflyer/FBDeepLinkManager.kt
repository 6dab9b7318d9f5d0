package com.torbedor.readnovel.appsflyer

import android.app.Activity
import android.content.Intent
import com.facebook.bolts.AppLinks
import com.torbedor.app.log.api.ILog

/**
 * Facebook App Link 管理器
 * 从 Facebook 拉起的 intent 中取出目标链接交给处理器
 */
object FBDeepLinkManager {

    private const val TAG = "FBDeepLinkManager"

    // App Links 数据中目标链接的 key
    private const val KEY_TARGET_URL = "target_url"

    /**
     * init must run before handleDeepLinkWithFacebook, which hands the target link to this handler.
     */
    internal lateinit var deepLinkHandler: IDeepLinkHandler

    fun handleDeepLinkWithFacebook(activity: Activity, intent: Intent): Boolean {
        val targetUrl = AppLinks.getAppLinkData(intent)?.getString(KEY_TARGET_URL)
        if (targetUrl.isNullOrEmpty()) {
            return false
        }
        ILog.d(TAG, "Facebook App Link: $targetUrl, from ${activity.javaClass.simpleName}")
        return deepLinkHandler.handleDeepLink(targetUrl, "facebook")
    }

    /**
     * 初始化，设置处理器
     */
    fun init(deepLinkHandler: IDeepLinkHandler) {
        this.deepLinkHandler = deepLinkHandler
    }
}
