/*
 * Shows a reward-claim notification that opens the main activity on its reward tab, built on the
 * base class's two display paths. On API 36 and above, when the permission manager reports that
 * promoted notifications are allowed, buildForLive adds a title, the bonus text, a large icon and
 * a claim action on top of the base Live Update settings. Otherwise configureRemoteViews fills the
 * title and bonus into both layouts and signals success only when customData holds "reward_bonus".
 * Both paths share one PendingIntent built by buildPendingIntent.
 */
package com.torbedor.readnovel.push.impl.custom

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.impl.PushDrawableIds
import com.torbedor.readnovel.push.impl.PushLayoutIds
import com.torbedor.readnovel.push.impl.PushViewIds
import app.resources.ColorIds
import app.resources.StringIds

/**
 * 领取奖励自定义通知
 */
class ClaimRewardsNotification(
    context: Context,
    customData: Map<String, Any?>,
) : BaseCustomNotification(context, customData) {

    companion object {
        /**
         * Serves both as the notification id and as the PendingIntent request code.
         */
        private const val NOTIFICATION_ID = 1002

        private const val BUTTON_CLAIM_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"  // 通知按钮点击后跳转页的类名
    }

    override val collapsedLayoutId: Int
        get() = PushLayoutIds.layoutNotificationClaimRewardsCollapsed

    override val expandedLayoutId: Int
        get() = PushLayoutIds.layoutNotificationClaimRewardsExpanded

    override val notificationId: Int
        get() = NOTIFICATION_ID

    override val notificationType: String
        get() = CustomNotificationType.CLAIM_REWARDS.value

    override suspend fun buildForLive(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // Applies the base Live Update settings before this override adds its content.
        super.buildForLive(builder)

        val contentIntent = buildPendingIntent()
        val draw = context.getString(StringIds.claimRewardsTitle)
        var rewardDesc: String? = null
        // Without "reward_bonus" the description stays null and the content text becomes an empty
        // string; unlike the custom-view path, the notification is still shown.
        customData["reward_bonus"]?.let { rewardBonus ->
            rewardDesc = String.format(
                context.getString(StringIds.rewardBonusFormat), rewardBonus
            )
        }

        // 实况更新大图标
        with(builder) {
            setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources, PushDrawableIds.largeIcon
                )
            )
            setContentIntent(contentIntent)
            setContentTitle(draw)
            setContentText(rewardDesc ?: "")

            // Supplies the short text the system can show for the promoted notification in its
            // compact form.
            setShortCriticalText(context.getString(StringIds.claimRewardsTitle))
            // The action has no icon and reuses contentIntent, so the button and a tap on the body
            // open the same screen.
            addAction(
                NotificationCompat.Action.Builder(
                    null,
                    context.getString(StringIds.claimRewardsButton),
                    contentIntent
                ).build()
            )
        }

        return builder
    }

    override fun configureRemoteViews(
        collapsedView: RemoteViews,
        expandedView: RemoteViews,
        configSuccess: (() -> Unit)?,
    ) {
        // One PendingIntent serves both layouts; calling buildPendingIntent again would only
        // replace its extras because of FLAG_UPDATE_CURRENT.
        val contentIntent = buildPendingIntent()

        // 统一设置点击事件
        collapsedView.setOnClickPendingIntent(PushViewIds.claimTitle, contentIntent)
        expandedView.setOnClickPendingIntent(PushViewIds.claimTitle, contentIntent)

        // 统一设置标题文本
        collapsedView.setTextViewText(
            PushViewIds.claimTitle,
            context.getString(StringIds.claimRewardsTitle)
        )
        // The expanded layout shows the button text in the title view, while the collapsed one
        // shows the title text.
        expandedView.setTextViewText(
            PushViewIds.claimTitle,
            context.getString(StringIds.claimRewardsButton)
        )

        // 从customData中获取奖励内容，没有数据时不回调configSuccess
        customData["reward_bonus"]?.let { rewardBonus ->
            collapsedView.setTextViewText(
                PushViewIds.claimAmount,
                String.format(context.getString(StringIds.rewardBonusFormat), rewardBonus)
            )
            expandedView.setTextViewText(
                PushViewIds.claimAmount,
                String.format(context.getString(StringIds.rewardBonusFormat), rewardBonus)
            )
            // Android P及以下（API 28及以下）设置固定颜色
            if (needsForceLightMode()) {
                // On API 28 and below, a fixed colour replaces the colour the layout would
                // otherwise give the amount text.
                val textColor = ContextCompat.getColor(
                    context, ColorIds.rewardTextLight
                )
                collapsedView.setTextColor(PushViewIds.claimAmount, textColor)
                expandedView.setTextColor(PushViewIds.claimAmount, textColor)
            }

            // Called only after both views have their amount, which lets show() build and post the
            // notification.
            configSuccess?.invoke()
        }
    }

    private fun buildPendingIntent(): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)  // 如果Activity已存在，清除其上的所有Activity
            // These extras tell MainActivity that it was opened from a local push and should
            // select the reward tab.
            putExtra("intent_from", "intent_from_local_push")
            putExtra("home_tab_type", "reward")
        }
        // Request code is this notification's id, so FLAG_UPDATE_CURRENT only replaces the
        // extras of this notification's own PendingIntent.
        return PendingIntent.getActivity(
            context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE  // Android 12+ 需要指定可变性
        )
    }

    /** 是否显示Live Update */
    @get:ChecksSdkIntAtLeast(api = 36)
    override val isShowForLive: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA && IPermissionManager.instOrNull()?.canPostPromotedNotifications(context) == true
}
