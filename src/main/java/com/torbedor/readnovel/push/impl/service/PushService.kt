/*
 * Receives FCM messages and token updates. Each message carries JSON strings under the data and
 * notification keys, which are parsed with Gson. Repeated FCM message IDs are dropped, receipt is
 * tracked, and nothing is shown when notification permission is explicitly missing. Otherwise the
 * push is cached in PushManager when the screen is off and the notification asks for caching, or
 * shown at once. New tokens are stored in PushConfig and uploaded.
 */
package com.torbedor.readnovel.push.impl.service

import app.runtime.ForegroundMonitor
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.ScreenUtil
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.push.api.PushData
import com.torbedor.readnovel.push.api.PushNotificationData
import com.torbedor.readnovel.push.impl.config.PushConfig
import com.torbedor.readnovel.push.impl.manager.PushManager
import org.json.JSONObject

class PushService : FirebaseMessagingService(), ITrackable {


    companion object {
        const val TAG = "PushService"
        const val KEY_DATA = "data"
        const val KEY_NOTIFICATION = "notification"
    }

    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()
    /**
     * The type tokens give Gson its target classes; they and the Gson instance are built once per
     * service and reused for every message.
     */
    private val pushType = object : TypeToken<PushData>() {}.type
    private val notificationType = object : TypeToken<PushNotificationData>() {}.type

    // ==================== 辅助方法 ====================

    private fun parseNotificationData(notificationJson: String?): PushNotificationData? {
        // Null or blank JSON yields null without parsing; malformed JSON makes fromJson throw
        // JsonSyntaxException.
        return if (!notificationJson.isNullOrBlank()) {
            gson.fromJson(notificationJson, notificationType)
        } else {
            null
        }
    }

    private fun parsePushData(dataJson: String?): PushData? {
        return if (!dataJson.isNullOrBlank()) {
            gson.fromJson(dataJson, pushType)
        } else {
            null
        }
    }

    private fun trackPushReceived(
        pushData: PushData?,
        notificationData: PushNotificationData?,
        hasNotifyPermission: Boolean?
    ) {
        // Missing fields fall back to an empty string, 0L, "standard" or "default";
        // push_is_polling is true only for groupType "1", and hasNotifyPermission is passed as is,
        // null included.
        val params = JSONObject().apply {
            putIfAbsent("push_name", notificationData?.title ?: "")
            putIfAbsent("push_id", pushData?.pushId ?: "")
            putIfAbsent("push_type", pushData?.msgType ?: "")
            putIfAbsent("content", PushManager.decodePushContent(pushData?.routType, pushData?.scheme) ?: "")
            putIfAbsent("push_limitation", hasNotifyPermission)
            putIfAbsent("push_tec_type", notificationData?.pushTecType ?: "standard")
            putIfAbsent("push_is_cache", false)
            putIfAbsent("push_is_polling", notificationData?.groupType == "1")
            putIfAbsent("push_is_permanent", notificationData?.isPermanent == true)
            putIfAbsent("push_sound", notificationData?.sound?.takeIf { it.isNotBlank() } ?: "default")
            putIfAbsent("push_send_time", pushData?.timestamp ?: 0L)
        }
        doTrackEvent(this@PushService, "enter_push", params, false)
    }

    // ==================== 生命周期 ====================

    override fun onCreate() {
        super.onCreate()
        PushManager.monitorScreen(this@PushService)
    }

    /**
     * 接收到来自 FCM 的推送消息。
     */
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        ILog.d(TAG, "onMessageReceived--->${System.currentTimeMillis()}")

        val dataJson = message.data[KEY_DATA]
        val notificationJson = message.data[KEY_NOTIFICATION]

        ILog.d(TAG, "data--->$dataJson")
        ILog.d(TAG, "notification--->$notificationJson")

        val pushData = parsePushData(dataJson)
        val notificationData = parseNotificationData(notificationJson)

        // 用 FCM 的 messageId 进行去重
        message.messageId?.let { fcmMessageId ->
            ILog.i(TAG, "fcmMessageId=$fcmMessageId")
            // Messages without an FCM messageId skip deduplication; a repeated ID returns before
            // tracking, so a replay is neither tracked nor shown.
            if (PushConfig.hasReceivedMessageId(fcmMessageId)) {
                ILog.i(TAG, "FCM 重放消息，忽略: fcmMessageId=$fcmMessageId")
                return
            }
            // 记录 fcmMessageId
            PushConfig.recordMessageIdReceived(fcmMessageId)
        }

        // 上报收到推送的埋点
        val hasNotifyPermission = IPermissionManager.instOrNull()?.hasNotifyPermission(this@PushService)
        // Tracking runs before the permission check, so pushes blocked by a missing permission are
        // still reported.
        trackPushReceived(pushData, notificationData, hasNotifyPermission)

        // Only an explicit false stops here; null from a missing permission manager continues to
        // display.
        if (hasNotifyPermission == false) {
            ILog.d(TAG, "没有通知权限")
            return
        }

        // NOTIFICATION 消息可开启缓存，延迟显示
        // 屏幕不活跃时缓存
        val cachePush = notificationData?.cachePush == true
        val isScreenOn = ScreenUtil.isScreenOn(this@PushService) == true
        val isAppInForeground = ForegroundMonitor.getInstance().isForeground
        // Caching needs all three conditions, and a null screen state counts as off; for example,
        // with the screen off but no data JSON, pushData is null and the push is shown
        // immediately.
        if (!isScreenOn && cachePush && pushData != null) {
            ILog.i(TAG, "屏幕不活跃，缓存 Push: ${notificationData?.title},AppInForeground:$isAppInForeground")
            PushManager.cachePush(pushData, notificationData, dataJson, notificationJson)
        } else {
            ILog.i(TAG, "立即显示 Push: ${notificationData?.title}")
            PushManager.showPush(this@PushService, pushData, notificationData,false)
        }
    }

    /**
     * 新设备令牌生成时的回调。
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Blank tokens and the already-stored token return early, so the token is uploaded only
        // when it changes.
        if (token.isBlank()||token==PushConfig.pushToken) {
            return
        }
        ILog.d(TAG, "PushService onNewToken")
        ILog.d(TAG, "old push token--->${PushConfig.pushToken}")
        ILog.d(TAG, "new push token--->${token}")
        PushConfig.pushToken = token
        PushManager.uploadPushToken("PushService")
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }
}
