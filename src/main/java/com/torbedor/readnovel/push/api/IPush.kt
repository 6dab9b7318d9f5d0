/*
 * Declares the push service contract that other modules reach through the router. It covers
 * marking deep-link handling, showing and hiding one local custom notification, and creating
 * notification channels and reading their IDs. It also covers screen broadcasts, the push token,
 * permission dialogs and remote push click reporting. Callers obtain an implementation only
 * through instOrNull, which may yield null.
 */
package com.torbedor.readnovel.push.api

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IPush : IProvider {
    /**
     * 标记是否已经处理推送的deep link
     */
    fun isHandleDeepLinked(isHandledDeepLink: Boolean = true)

    /**
     * 展示本地自定义通知
     */
    fun showCustomNotification(type: CustomNotificationType, data: Map<String, Any?>)

    /**
     * 隐藏本地自定义通知
     */
    fun hideCustomNotification()

    // 获取当前的自定义通知类型
    fun getCurrentCustomNotificationType(): CustomNotificationType?

    fun createCustomNotifyChannel(context: Context)

    fun createNotifyChannel(context: Context)

    fun createSoundsNotifyChannel(context: Context)

    fun createOnGoingNotifyChannel(context: Context)

    fun createFullScreenNotifyChannel(context: Context)

    //获取自定义通知渠道ID
    val currentCustomChannelId: String

    //获取默认消息渠道ID
    val currentDefaultChannelId: String

    //获取带声音渠道ID
    val currentSoundsChannelId: String

    //获取常驻渠道ID
    val currentOngoingChannelId: String

    //获取全屏渠道ID
    val currentFullScreenChannelId: String

    fun registerScreenBroadCast(context: Context)

    fun isBadgeProbablyShowing(context: Context): Boolean

    fun decodePushContent(routeType: String?, scheme: String?): String?

    val pushToken: String?

    fun updatePushToken(tag: String)

    fun postPushTokenWhenUserChanged(tag: String)

    fun requestNotificationPermission()

    fun showNotificationDialog(fragmentManager: FragmentManager)

    fun showNotificationDialogForH5(
        fragmentManager: FragmentManager,
        dismissListener: ((String) -> Unit)? = null
    ): Pair<Boolean, String>

    fun showNotificationDialogOnAddShelf(fragmentManager: FragmentManager)

    fun reportStandardRemotePushClick(pushId: String)

    companion object {
        // Resolves the provider registered under this router path via insOrNull; the nullable
        // result means every caller has to cope with no implementation being available.
        fun instOrNull(): IPush? = insOrNull(IPush::class, "/main/push/push_provider")
    }
}
