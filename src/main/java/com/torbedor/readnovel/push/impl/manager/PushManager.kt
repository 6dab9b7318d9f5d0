/*
 * Posts incoming push messages as Android notifications, or stores them and posts them later when
 * the screen turns on. A push is either stored through cachePush, or passed to showPush, which
 * posts it through tryShowPush. That method checks permission, builds the tap and full-screen
 * intents, then on a coroutine loads the image, builds the notification, picks one of three
 * layouts, and posts it. When ScreenStateReceiver, registered once through
 * registerScreenBroadCast, sees the screen turn on, it calls showPush with popAll set, which posts
 * and deletes every stored push. The object also reports the push token and push clicks over HTTP,
 * and records an exposure event for each posted push.
 */
package com.torbedor.readnovel.push.impl.manager

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.IconCompat

import com.google.gson.Gson
import com.torbedor.app.image.api.IImageBuilder
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.util.ScreenUtil
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.push.api.IPush
import com.torbedor.readnovel.push.api.PushData
import com.torbedor.readnovel.push.api.PushNotificationData
import com.torbedor.readnovel.push.api.PushType
import com.torbedor.readnovel.push.impl.PushDrawableIds
import com.torbedor.readnovel.push.impl.PushLayoutIds
import com.torbedor.readnovel.push.impl.PushViewIds
import com.torbedor.readnovel.push.impl.activity.PushFullscreenActivity
import com.torbedor.readnovel.push.impl.config.PushConfig
import com.torbedor.readnovel.push.impl.custom.BaseCustomNotification
import com.torbedor.readnovel.push.impl.db.PushMessageRepository
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.route.dispatcher.api.Route
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.router.api.Router

import app.resources.ColorIds
import app.runtime.AppContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 推送消息统一管理
 */
object PushManager : ITrackable {

    /**
     * SupervisorJob keeps one failed child from cancelling the rest, and the work runs on the IO
     * dispatcher. If this is set to null, cachePush and reportStandardRemotePushClick quietly do
     * nothing.
     */
    var serviceScope: CoroutineScope? = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * 上一条实时通知的 ID，用于撤销旧实时胶囊
     */
    var lastLiveNotificationId: Int? = null

    /**
     * Non-null once a receiver has been registered, so registration happens only once. It stays
     * null if registration threw, and the next call tries again.
     */
    var screenStateReceiver: ScreenStateReceiver? = null

    /**
     * Just delegates to registerScreenBroadCast. Stored pushes are only posted when the screen
     * turns on after this has run.
     */
    fun monitorScreen(context: Context) {
        registerScreenBroadCast(context)
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }

    /**
     * Returns at once when no token is stored. It uploads only when both the token and the account
     * name are non-blank. The request runs later on GlobalScope, so this try/catch covers only the
     * checks and the launch. The request has its own catch, and tag is used only in the log.
     */
    fun uploadPushToken(tag: String) {
        val token = PushConfig.pushToken ?: return
        try {
            if (token.isNotBlank() && account().name.isNotBlank()) {
                ILog.d("PushService", "上报push token  tag = $tag  token = $token")
                GlobalScope.launch(Dispatchers.IO) {
                    uploadPushTokenRequest(token)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Storing is asynchronous on serviceScope, so the caller returns before the message reaches
     * PushMessageRepository.
     */
    fun cachePush(
        pushData: PushData, notificationData: PushNotificationData,
        rawPushData: String?, rawNotificationData: String?
    ) {
        serviceScope?.launch {
            cachePushData(pushData, notificationData, rawPushData, rawNotificationData)
        }
    }

    /**
     * The null check plus the assignment below means at most one receiver is held here at a time.
     */
    fun registerScreenBroadCast(context: Context) {
        if (screenStateReceiver == null) {
            ILog.d("PushService", "注册push监控屏幕的广播")
            screenStateReceiver = ScreenStateReceiver.registerReceiver(context)
        }
    }

    /**
     * Posts the given pair at once (isMain false) only when both are non-null. A popAll of true
     * also posts every stored push in the background, and a null popAll counts as false. Both can
     * happen in one call, and each posts on its own.
     */
    fun showPush(
        context: Context,
        lastPushData: PushData?,
        lastNotificationData: PushNotificationData?,
        popAll: Boolean?
    ) {
        if (lastPushData != null && lastNotificationData != null) {
            tryShowPush(context, lastPushData, lastNotificationData, false)
        }
        if (true == popAll) {
            GlobalScope.launch(Dispatchers.IO) {
                showPushInBackground(context)
            }
        }
    }

    /**
     * 上报推送点击
     * @param pushId 推送 ID
     */
    fun reportStandardRemotePushClick(pushId: String) {
        // A blank id sends no request.
        if (pushId.isBlank()) return
        serviceScope?.launch {
            try {
                val url = "${http().getHostPath()}/welfare/open/adchapter/push/accept"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.setPostBody(mutableMapOf("push_id" to pushId))
                }
                // Status 400 or higher is turned into an exception, which the empty catch below
                // swallows. A failed report is therefore silent and is not retried.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                // A result code of 0 counts as success. Only then is the ad strategy for "push"
                // loaded.
                val rsp = GenericResult<JSONObject>(body, JSONObject::class.java)
                if (rsp.code == 0) {
                    // 接口执行成功后加载广告策略配置
                    AdSDKInit.loadStrategy("push")
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * PushType.fromValue may return null for an unknown or null type, and the == true comparison
     * turns that into false.
     */
    fun isRecommendedBookPush(pushData: PushData): Boolean {
        ILog.d("PushService", "push_tpye = ${pushData.pushType}")
        return PushType.fromValue(pushData.pushType)?.isRecommendedBook == true
    }

    private fun tryShowPush(context: Context, pushData: PushData, notificationData: PushNotificationData, isMain: Boolean) {
        // 检查是否有通知权限（调用权限层接口）
        if (IPermissionManager.instOrNull()?.hasNotifyPermission(context) == false) {
            // Reached only when the permission layer answers false. If IPermissionManager is
            // absent, the comparison is null == false, and posting goes on.
            ILog.d("PushService", "没有通知权限")
            return
        }
        // toInt keeps only the low 32 bits of the millisecond clock, so the value can be negative.
        // The same id is used as the notification id, as the request code of both PendingIntents,
        // and as the notification_id extra.
        val id = System.currentTimeMillis().toInt()

        ILog.d("PushService", "notificationType = ${notificationData.notificationType}")
        // This logs the capability for every push, live or not. The value is queried again below
        // for live pushes only.
        ILog.d("PushService", "系统是否允许应用发布 promoted notifications = ${IPermissionManager.instOrNull()?.canPostPromotedNotifications(context)}")
        // True only when the payload is marked live and the permission layer allows promoted
        // notifications; a missing layer gives false. This flag then chooses the channel flags,
        // the live layout, cancelling the previous live notification, and leaving out the group
        // summary.
        val promotedNotificationsEnabled = if (notificationData.isLive) {
            IPermissionManager.instOrNull()?.canPostPromotedNotifications(context) ?: false
        } else false
        val intent = buildNormalIntent(context, pushData, notificationData, isMain, promotedNotificationsEnabled, id)
        // Built only for full-intent payloads. It shares request code id with the content intent
        // but targets PushFullscreenActivity, so Android keeps the two PendingIntents apart.
        val fullScreenPendingIntent = if (notificationData.isFullIntent) buildFullPendingIntent(context, intent, id, notificationData) else null
        // FLAG_ONE_SHOT lets this tap intent be sent once, and FLAG_IMMUTABLE stops holders from
        // changing its extras.
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
        // Everything below runs after tryShowPush has returned. Pushes posted in a loop can
        // therefore load and post in parallel.
        GlobalScope.launch {
            // 加载图片
            val bitmap = if (!notificationData.image.isNullOrBlank()) {
                // If no image builder is registered under this path, the safe cast gives null,
                // bitmap stays null, and each layout falls back to its no-image form.
                val imageBuilder = Router.getInstance().getProvider("/main/image/builder") as? IImageBuilder
                imageBuilder?.let {
                    it.with(context)
                    IImageBuilder.requestNoExcThrow(it.key(notificationData.image)) as Bitmap?
                }
            } else null

            // The payload's isFullIntent flag chooses the full-screen channel even when
            // fullScreenPendingIntent is null.
            val builder = buildNotificationBuilder(context, notificationData, fullScreenPendingIntent, notificationData.isFullIntent, promotedNotificationsEnabled)

            // 选择 UI 样式
            when {
                // The first matching branch wins: live layout, then recommended-book layout, then
                // plain title and text. A live push of a recommended-book type therefore gets the
                // live layout.
                promotedNotificationsEnabled -> {
                    ILog.d("PushService", "展示实时通知样式")
                    setLiveUI(builder, context, notificationData, intent, bitmap)
                }
                isRecommendedBookPush(pushData) -> {
                    ILog.d("PushService", "展示推书样式")
                    setRecommendedBookUI(builder, context, notificationData, bitmap)
                }
                else -> {
                    ILog.d("PushService", "展示普通样式")
                    setCommonUI(builder, notificationData, bitmap)
                }
            }
            // 发通知前撤销旧实时通知
            // Under one lock with the post, so a newer live push cannot cancel this one before it is shown.
            synchronized(this@PushManager) {
                // Cancelling the old live notification, recording the new id and posting all
                // happen under the object lock, so two live pushes cannot interleave these steps.
                if (promotedNotificationsEnabled) {
                    lastLiveNotificationId?.let { oldId ->
                        NotificationManagerCompat.from(context).cancel(oldId)
                    }
                    // The next live push cancels this id, so at most one live notification from
                    // this code stays visible.
                    lastLiveNotificationId = id
                }
                // A null key only skips the group summary. The builder already got setGroup from
                // threadId in buildNotificationBuilder, live or not.
                val groupKey = if (promotedNotificationsEnabled) null else notificationData.threadId
                showNotification(context, builder, pendingIntent, id, groupKey)
            }
            // 播放声音
            notificationData.sound?.takeIf { it.isNotBlank() }?.let { soundUrl ->
                NotificationSoundManager.playSound(context, soundUrl)
            }
            // 埋点上报
            trackPushExposure(context, pushData, notificationData, isMain, promotedNotificationsEnabled)
        }
    }

    /**
     * Builds an implicit VIEW intent on the app scheme's root URI, limited by setPackage to this
     * app. Null strings become "", a blank sound becomes "default", and a null timestamp becomes
     * 0. The isLive argument receives promotedNotificationsEnabled, and isMain is stored as
     * push_is_cache.
     */
    private fun buildNormalIntent(
        context: Context, pushData: PushData, data: PushNotificationData,
        isMain: Boolean, isLive: Boolean, notificationId: Int
    ): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse("${BuildConfigProvider.appScheme}://")).apply {
            setPackage(context.packageName)
            // NEW_TASK is needed to start an activity from a non-activity context such as a
            // service. CLEAR_TASK also clears whatever task the app already has.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("intent_from", "intent_from_push")
            putExtra("push_id", pushData.pushId ?: "")
            putExtra("push_title", data.title ?: "")
            putExtra("push_content", data.body ?: "")
            putExtra("msg_type", pushData.msgType ?: "")
            putExtra("rout_type", pushData.routType ?: "")
            putExtra("push_type", pushData.pushType ?: "")
            putExtra("scheme", pushData.scheme ?: "")
            putExtra("push_is_full_intent", data.isFullIntent)
            putExtra("push_is_live", isLive)
            putExtra("push_is_cache", isMain)
            putExtra("push_group_type", data.groupType)
            putExtra("push_is_permanent", data.isPermanent)
            putExtra("push_sound", data.sound?.takeIf { it.isNotBlank() } ?: "default")
            putExtra("push_send_time", pushData.timestamp ?: 0L)
            putExtra("notification_id", notificationId)
        }
    }

    /**
     * Copies every extra of the tap intent into an explicit intent for PushFullscreenActivity and
     * adds three fields. For example, isLayoutStyleTB true with a non-blank unfoldStyleImage sends
     * that image. Otherwise, including when isLayoutStyleTB is false, it sends data.image, which
     * may be null.
     */
    private fun buildFullIntent(context: Context, intent: Intent, data: PushNotificationData?): Intent {
        val newIntent = Intent(context, PushFullscreenActivity::class.java)
        val isLayoutStyleTB = data?.isLayoutStyleTB == true
        val btnText = data?.btn?.content
        val bigImageStyle = if (isLayoutStyleTB && !data?.unfoldStyleImage.isNullOrBlank()) {
            data?.unfoldStyleImage
        } else {
            data?.image
        }
        newIntent.putExtras(intent)
        newIntent.putExtra("push_funllintent_btn_text", btnText)
        newIntent.putExtra("push_funllintent_img_url", bigImageStyle)
        newIntent.putExtra("push_funllintent_is_vertical", isLayoutStyleTB)
        return newIntent
    }

    /**
     * Uses the same one-shot, immutable flags and request code as the tap intent. The two stay
     * apart because this intent has a component set.
     */
    private fun buildFullPendingIntent(context: Context, intent: Intent, id: Int, data: PushNotificationData?): PendingIntent {
        val newIntent = buildFullIntent(context, intent, data)
        return PendingIntent.getActivity(
            context, id, newIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * The channel is taken by first match: full-screen, then sound, then permanent, then default.
     * For example, a full-intent push with a sound uses the full-screen channel; the sound is
     * played separately after posting. Each channel but the default one is created before use.
     * Fixed ids are used when IPush is absent.
     */
    fun buildNotificationBuilder(context: Context, data: PushNotificationData, fullScreenPendingIntent: PendingIntent?, isFull: Boolean, isLive: Boolean): NotificationCompat.Builder {
        val hasSound = !data.sound.isNullOrBlank()
        val isPermanent = data.isPermanent
        val push = IPush.instOrNull()
        val channelId = when {
            isFull -> {
                push?.createFullScreenNotifyChannel(context); push?.currentFullScreenChannelId ?: "read_novel_full_screen_notification_id"
            }
            hasSound -> {
                push?.createSoundsNotifyChannel(context); push?.currentSoundsChannelId ?: "read_novel_sounds_notification_id"
            }
            isPermanent -> {
                push?.createOnGoingNotifyChannel(context); push?.currentOngoingChannelId ?: "read_novel_ongoing_notification_id"
            }
            else -> push?.currentDefaultChannelId ?: "read_novel_default_notification_id"
        }
        return NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(PushDrawableIds.notificationSmallIcon)
            setColor(context.getColor(ColorIds.notificationColor))
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            // Live pushes turn this back off below.
            setAutoCancel(true)
            // Passing true asks for the full-screen intent to be treated as high priority.
            if (fullScreenPendingIntent != null) setFullScreenIntent(fullScreenPendingIntent, true)
            data.threadId?.takeIf { it.isNotBlank() }?.let { setGroup(it) }
            // Permanent pushes cannot be swiped away. On API 34 and above they also ask for
            // immediate foreground-service display.
            if (data.isPermanent) {
                setOngoing(true)
                // ForegroundServiceBehaviorImmediate
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                }
            }
            // These calls come after setAutoCancel(true) above, so a live notification stays until
            // it is cancelled, for example by the next live push.
            if (isLive) {
                setRequestPromotedOngoing(true)
                setAutoCancel(false)
                setOngoing(true)
            }
        }
    }

    /**
     * Null title or body becomes an empty string. A large icon is set only when an image was
     * loaded.
     */
    fun setCommonUI(builder: NotificationCompat.Builder, data: PushNotificationData, bitmap: Bitmap?) {
        builder.setContentTitle(data.title ?: "")
        builder.setContentText(data.body ?: "")
        if (bitmap != null) builder.setLargeIcon(bitmap)
    }

    /**
     * Without a loaded image, the large icon comes from a drawable resource. An action button is
     * added only for btn type 1. Its PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT,
     * so every live action shares one PendingIntent, and the newest intent's extras replace the
     * earlier ones.
     */
    fun setLiveUI(builder: NotificationCompat.Builder, context: Context, data: PushNotificationData, intent: Intent, bitmap: Bitmap?) {
        builder.setContentTitle(data.title ?: "")
        builder.setContentText(data.body)
        if (bitmap == null) {
            builder.setLargeIcon(IconCompat.createWithResource(context, PushDrawableIds.liveLargeIcon).toIcon(context))
        } else {
            builder.setLargeIcon(bitmap)
        }
        builder.setShortCriticalText(data.liveContent)  // 实时胶囊短文本
        if (data.btn?.type == 1) {
            val actionPendingIntent = PendingIntent.getActivity(
                context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.addAction(NotificationCompat.Action.Builder(null, data.btn?.content, actionPendingIntent).build())
        }
    }

    /**
     * Fills two custom layouts. The collapsed one is also used for heads-up display. Both share
     * the same view ids, so the visibility rules below are set for each layout in turn.
     */
    fun setRecommendedBookUI(builder: NotificationCompat.Builder, context: Context, data: PushNotificationData, bitmap: Bitmap?) {
        val collapsedRV = RemoteViews(context.packageName, PushLayoutIds.layoutNotificationRecommendedBookCollapsed)
        val expandedRV = RemoteViews(context.packageName, PushLayoutIds.layoutNotificationRecommendedBookExpanded)
        // 无图时隐藏图标
        if (bitmap == null) {
            collapsedRV.setViewVisibility(PushViewIds.continueIcon, View.GONE)
            expandedRV.setViewVisibility(PushViewIds.continueIcon, View.GONE)
        } else {
            // 折叠视图图标
            val collapsedIcon: Bitmap? =
                BaseCustomNotification.createRoundedBitmapForPush(bitmap, 145.0f / 100, 36, 48)
            // The collapsed and expanded icons are made from the same bitmap with different
            // arguments.
            collapsedRV.setImageViewBitmap(PushViewIds.continueIcon, collapsedIcon)
            // 展开视图图标
            val continueIcon =
                BaseCustomNotification.createRoundedBitmapForPush(bitmap, 400.0f / 100, 69, 92)
            expandedRV.setImageViewBitmap(PushViewIds.continueIcon, continueIcon)
        }

        collapsedRV.setTextViewText(PushViewIds.continueDetail, data.title)
        expandedRV.setTextViewText(PushViewIds.continueDetail, data.title)

        val subtitle = data.body
        // With no subtitle, both layouts hide it and let the title take 2 collapsed and 3 expanded
        // lines. With a subtitle, the collapsed view shows it only when there is no image; with an
        // image it hides it and caps the title at 2 lines. The expanded view always shows the
        // subtitle.
        if (subtitle == null || subtitle.isBlank()) {
            collapsedRV.setViewVisibility(PushViewIds.continueSubtitle, View.GONE)
            expandedRV.setViewVisibility(PushViewIds.continueSubtitle, View.GONE)
            collapsedRV.setInt(PushViewIds.continueDetail, "setMaxLines", 2)
            expandedRV.setInt(PushViewIds.continueDetail, "setMaxLines", 3)
        } else {
            if (bitmap == null) {
                collapsedRV.setTextViewText(PushViewIds.continueSubtitle, subtitle)
            } else {
                collapsedRV.setViewVisibility(PushViewIds.continueSubtitle, View.GONE)
                collapsedRV.setInt(PushViewIds.continueDetail, "setMaxLines", 2)
            }
            expandedRV.setTextViewText(PushViewIds.continueSubtitle, subtitle)
        }

        // The button shows only for type 1 with non-blank text; otherwise it is hidden in both
        // layouts.
        if (data.btn?.type == 1 && !data.btn?.content.isNullOrBlank()) {
            collapsedRV.setTextViewText(PushViewIds.actionButton, data.btn?.content)
            expandedRV.setTextViewText(PushViewIds.actionButton, data.btn?.content)
        } else {
            collapsedRV.setViewVisibility(PushViewIds.actionButton, View.GONE)
            expandedRV.setViewVisibility(PushViewIds.actionButton, View.GONE)
        }
        // DecoratedCustomViewStyle keeps the system header and frame around the custom views.
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        builder.setCustomContentView(collapsedRV)
        builder.setCustomHeadsUpContentView(collapsedRV)
        builder.setCustomBigContentView(expandedRV)
    }

    /**
     * The summary id is the hash of the group key, so each later push in the same group replaces
     * the one summary instead of adding another. GROUP_ALERT_CHILDREN keeps the summary silent and
     * lets the child notifications alert.
     */
    private fun showGroupSummaryNotification(context: Context, notificationManager: NotificationManagerCompat, groupKey: String) {
        val summaryId = groupKey.hashCode()
        val push = IPush.instOrNull()
        val channelId = push?.currentDefaultChannelId ?: "read_novel_default_notification_id"
        val summaryBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(PushDrawableIds.notificationSmallIcon)
            .setColor(context.getColor(ColorIds.notificationColor))
            .setGroup(groupKey)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
        ILog.d("PushService", "创建分组摘要通知, groupKey=$groupKey, summaryId=$summaryId")
        notificationManager.notify(summaryId, summaryBuilder.build())
    }

    /**
     * The child is posted before its summary. A null or blank groupKey posts no summary.
     */
    fun showNotification(context: Context, builder: NotificationCompat.Builder, pendingIntent: PendingIntent, notificationId: Int, groupKey: String? = null) {
        ILog.d("PushService", "创建通知, notificationId=$notificationId, groupKey=$groupKey")
        builder.setContentIntent(pendingIntent)
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, builder.build())
        groupKey?.takeIf { it.isNotBlank() }?.let { key -> showGroupSummaryNotification(context, notificationManager, key) }
    }

    /**
     * Each key is written once into a fresh object. push_type takes msgType, not pushType.
     * push_limitation may be null when the permission layer is absent, and push_is_fullpage is
     * always false. push_tec_type prefers live_activity, then fullpage, then standard.
     * push_is_polling is true only when groupType is "1".
     */
    private fun trackPushExposure(context: Context, pushData: PushData?, data: PushNotificationData?, isMain: Boolean, isLive: Boolean) {
        val json = JSONObject()
        json.putIfAbsent("push_name", data?.title ?: "")
        json.putIfAbsent("push_id", pushData?.pushId ?: "")
        json.putIfAbsent("push_type", pushData?.msgType ?: "")
        json.putIfAbsent("content", decodePushContent(pushData?.routType, pushData?.scheme) ?: "")
        json.putIfAbsent("push_limitation", IPermissionManager.instOrNull()?.hasNotifyPermission(context))
        json.putIfAbsent("push_time", System.currentTimeMillis())
        json.putIfAbsent("push_tec_type", if (isLive) "live_activity" else if (data?.isFullIntent == true) "fullpage" else "standard")
        json.putIfAbsent("push_is_cache", isMain)
        json.putIfAbsent("push_is_polling", data?.groupType == "1")
        json.putIfAbsent("push_is_permanent", data?.isPermanent == true)
        json.putIfAbsent("push_sound", data?.sound?.takeIf { it.isNotBlank() } ?: "default")
        json.putIfAbsent("push_is_fullpage", false)
        json.putIfAbsent("push_send_time", pushData?.timestamp ?: 0L)
        doTrackEvent(this, "get_push", json, false)
    }

    /**
     * Starts from routeType and returns it unchanged when the scheme is blank or no route can be
     * built. An http or https route gives its link. A native open_book route, or a book detail or
     * browser route, gives its non-blank bid query value; for example, a bid of 123 gives "123".
     * Without a bid, routeType is kept.
     */
    fun decodePushContent(routeType: String?, scheme: String?): String? {
        var content = routeType
        if (scheme == null || scheme.isBlank()) return content
        RouteDispatcher.buildRoute(scheme)?.let { route ->
            when {
                route.scheme == "http" || route.scheme == "https" -> content = route.link
                (route.scheme == "native" && route.host == "open_book") ||
                    isDetailBookActivity(route) || isBookBrowserActivity(route) -> {
                    route.uri.getQueryParameter("bid")?.takeIf { it.isNotBlank() }?.let { bid ->
                        content = bid
                    }
                }
            }
        }
        return content
    }

    /**
     * Joins host and path. For example, host "main" and path "/reader/book_detail" give
     * "/main/reader/book_detail".
     */
    private fun getActivityRoutePath(route: Route) = "/${route.host}${route.uri.path}"

    private fun isBookBrowserActivity(route: Route): Boolean {
        return getActivityRoutePath(route) == "/main/reader/book_browser"
    }

    private fun isDetailBookActivity(route: Route): Boolean {
        return getActivityRoutePath(route) == "/main/reader/book_detail"
    }

    /**
     * Returns true only when notifications are enabled, the API is O or above, the badging setting
     * is 1, and at least one active notification's channel can show a badge. Below O it always
     * returns false after the first check.
     */
    fun isBadgeProbablyShowing(context: Context): Boolean {
        val tag = "PushService"
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            ILog.w(tag, "isBadgeProbablyShowing false: !!areNotificationsEnabled")
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // An absent setting reads as 1, meaning badging is allowed. If reading throws, the
                // check is skipped and the method goes on.
                val value = Settings.Secure.getInt(context.contentResolver, "notification_badging", 1)
                if (value != 1) {
                    ILog.w(tag, "isBadgeProbablyShowing false: !!isSystemBadgingEnabled")
                    return false
                }
            } catch (e: Exception) {
                ILog.e(tag, "isBadgeProbablyShowing false: isSystemBadgingEnabled exc:$e")
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (manager == null) return false
            try {
                val activeNotifications = manager.activeNotifications
                if (activeNotifications.isNullOrEmpty()) {
                    ILog.w(tag, "isBadgeProbablyShowing false: activeNotifications.isNullOrEmpty()")
                    return false
                }
                // The first channel that allows badges returns true. An exception during the scan
                // falls through to the final false.
                activeNotifications.forEach { notif ->
                    val channel = manager.getNotificationChannel(notif.notification.channelId)
                    if (channel != null && channel.canShowBadge()) {
                        ILog.i(tag, "isBadgeProbablyShowing true: channel.canShowBadge()")
                        return true
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        ILog.w(tag, "isBadgeProbablyShowing false: last")
        return false
    }

    /** Posts the token to the server for the current user. */
    private suspend fun uploadPushTokenRequest(token: String) {
        // The status code is only logged. A failed upload is neither retried nor reported to the
        // caller.
        try {
            val response = httpFetcher().fetch {
                url = "${http().getHostPath()}/user/open/push/token"
                setPostBody(mutableMapOf("push_token" to token))
            }
            ILog.d("PushService", "上报push token code = ${response.code}")
        } catch (e: Exception) {
            ILog.e("PushService", "上报push token error: ${e.message}")
        }
    }

    /** Keeps a push for later (screen off): it is stored until [showPushInBackground]. */
    private suspend fun cachePushData(
        pushData: PushData, notificationData: PushNotificationData,
        rawPushData: String?, rawNotificationData: String?
    ) {
        // Both the parsed objects and their raw JSON strings are handed to the repository.
        PushMessageRepository.savePushMessage(pushData, notificationData, rawPushData, rawNotificationData)
    }

    /** Shows each stored push as a cached one (isMain) and removes it from the store. */
    private suspend fun showPushInBackground(context: Context) {
        // One Gson instance is reused to parse every stored message.
        val gson = Gson()
        PushMessageRepository.getAll().forEach { message ->
            PushMessageRepository.deleteById(message.id)
            // Each record is deleted before its JSON is parsed. A record that parses to null is
            // therefore dropped, not kept for another try.
            val pushData = gson.fromJson(message.rawDataJson, PushData::class.java) ?: return@forEach
            val notificationData = gson.fromJson(message.rawNotificationJson, PushNotificationData::class.java) ?: return@forEach
            tryShowPush(context, pushData, notificationData, true)
        }
    }

    class ScreenStateReceiver : BroadcastReceiver() {
        companion object {
            /**
             * Listens only for ACTION_SCREEN_ON, which Android sends only to receivers registered
             * at runtime. Returns null instead of throwing when registration fails.
             */
            fun registerReceiver(context: Context) = kotlin.runCatching {
                val receiver = ScreenStateReceiver()
                val intentFilter = IntentFilter()
                intentFilter.addAction(Intent.ACTION_SCREEN_ON)
                context.registerReceiver(receiver, intentFilter)
                receiver
            }.getOrNull()

            /**
             * Any failure, such as unregistering a receiver that was never registered, is
             * swallowed.
             */
            fun unRegisterReceiver(context: Context, receiver: ScreenStateReceiver?) {
                runCatching { if (receiver != null) context.unregisterReceiver(receiver) }.getOrNull()
            }
        }

        /**
         * Checks again through ScreenUtil that the screen is on, then posts every stored push. It
         * passes the application context, not the broadcast context.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_ON == intent.action) {
                ILog.d("PushService", "监听到屏幕亮起，尝试发送缓存push")
                val isTrue = ScreenUtil.isScreenOn(context)
                if (true == isTrue) {
                    showPush(AppContext.getContext(), null, null, true)
                }
            }
        }
    }
}
