/*
 * Builds a sign-in reminder that opens MainActivity on the bookstore tab with an is_sign_in flag,
 * showing the reward_bonus entry of customData through the signInBonusFormat string.
 * buildPendingIntent supplies one click target for both display paths. buildForLive fills a
 * Live-mode builder on top of the base setup, and configureRemoteViews fills the collapsed and
 * expanded custom layouts. isShowForLive reports whether the SDK level and the
 * promoted-notification permission allow the Live path.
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
 * Sign-in custom notification implementation.
 * Supports both traditional and Live notification modes.
 */
class SignInNotification(
    context: Context,
    customData: Map<String, Any?>
) : BaseCustomNotification(context, customData) {

    companion object {
        /**
         * Serves as both the notification id and the PendingIntent request code, so it must differ
         * from DetainmentNotification's 1004.
         */
        private const val NOTIFICATION_ID = 1003

        private const val BUTTON_SIGN_IN_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"
    }

    override val notificationType: String
        get() = CustomNotificationType.SIGN_IN.value

    override val notificationId: Int
        get() = NOTIFICATION_ID

    override val collapsedLayoutId: Int get() = PushLayoutIds.layoutNotificationSignInCollapsed

    override val expandedLayoutId: Int get() = PushLayoutIds.layoutNotificationClaimRewardsExpanded

    /**
     * Build PendingIntent for the notification click
     */
    private fun buildPendingIntent(): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("intent_from", "intent_from_local_push")
            // 跳转到书城
            putExtra("home_tab_type", "bookstore")
            // This flag is what sets this intent apart from the detainment one, which carries
            // is_notification_detainment instead.
            putExtra("is_sign_in", true)
        }

        // Request code is this notification's id, so FLAG_UPDATE_CURRENT only replaces the
        // extras of this notification's own PendingIntent.
        return PendingIntent.getActivity(
            context,
            NOTIFICATION_ID,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )!!
    }

    /**
     * Build Live notification on top of the base Live setup
     */
    override suspend fun buildForLive(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        // The base setup runs first, so the setters below replace any values it put on the same
        // builder.
        super.buildForLive(builder)

        val pendingIntent = buildPendingIntent()

        // The bonus may be any type. When the key is absent it stays null and the title ends up
        // empty; otherwise it is the single argument passed to String.format on the resource text.
        val bonus = customData["reward_bonus"]
        val title = bonus?.let {
            context.getString(StringIds.signInBonusFormat).format(it)
        }

        // decodeResource returns null if the resource cannot be decoded, leaving the notification
        // without a large icon.
        val largeIcon = BitmapFactory.decodeResource(context.resources, PushDrawableIds.signInLargeIcon)
        builder.setLargeIcon(largeIcon)

        builder.setContentIntent(pendingIntent)

        // Only a title is set here; no content text is set on this path.
        builder.setContentTitle(title?: "")
        builder.setShortCriticalText(context.getString(StringIds.signInShortCriticalText))

        // The action has no icon and fires the same PendingIntent as the content tap.
        builder.addAction(
            NotificationCompat.Action.Builder(
                null,
                context.getString(StringIds.signInAction),
                pendingIntent
            ).build()
        )

        return builder
    }

    override fun configureRemoteViews(
        collapsedView: RemoteViews,
        expandedView: RemoteViews,
        configSuccess: (() -> Unit)?
    ) {
        // Because the request code and intent match, this yields the same PendingIntent as
        // buildForLive.
        val pendingIntent = buildPendingIntent()

        // Set click actions for both collapsed and expanded layouts
        collapsedView.setOnClickPendingIntent(PushViewIds.claimTitle, pendingIntent)
        expandedView.setOnClickPendingIntent(PushViewIds.claimTitle, pendingIntent)

        // Set localized texts from string resources
        // Button text
        collapsedView.setTextViewText(PushViewIds.claimTitle, context.getString(StringIds.signInAction))
        expandedView.setTextViewText(PushViewIds.claimTitle, context.getString(StringIds.signInAction))

        // Set sign-in bonus from customData
        customData["reward_bonus"]?.let { bonus ->
            collapsedView.setTextViewText(PushViewIds.claimAmount, context.getString(StringIds.signInBonusFormat).format(bonus))
            expandedView.setTextViewText(PushViewIds.claimAmount, context.getString(StringIds.signInBonusFormat).format(bonus))

            // This check sits inside the bonus block, so with no bonus claimAmount keeps the
            // layout's own color.
            if (needsForceLightMode()) {
                val whiteColor = ContextCompat.getColor(context, ColorIds.notificationTitleLight)
                // Force text colors to light theme to avoid dark mode interference
                collapsedView.setTextColor(PushViewIds.claimAmount, whiteColor)
                expandedView.setTextColor(PushViewIds.claimAmount, whiteColor)
            }

            // The callback runs only when reward_bonus is present. Without a bonus, the button
            // text and click target are still set, but configSuccess is never called.
            configSuccess?.invoke()
        }
    }


    /**
     * Check if Live Notification is supported
     */
    @get:ChecksSdkIntAtLeast(api = Build.VERSION_CODES.BAKLAVA)
    override val isShowForLive: Boolean get() {
        // A missing permission manager instance makes this false, so Live mode needs both the
        // BAKLAVA SDK level or newer and an explicit true from canPostPromotedNotifications.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA &&
            IPermissionManager.instOrNull()?.canPostPromotedNotifications(context) == true
    }
}
