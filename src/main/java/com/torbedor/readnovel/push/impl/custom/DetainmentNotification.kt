/*
 * Builds a notification that sends the user to MainActivity's bookstore tab, taking its title and
 * body from the detainment_title and detainment_content entries of customData. buildPendingIntent
 * makes the one click target that both display paths share. buildForLive fills a Live-mode builder
 * on top of the base setup and logs a tracking event. configureRemoteViews fills the collapsed and
 * expanded custom layouts instead. isShowForLive reports whether the SDK level and the
 * promoted-notification permission allow Live mode, and onTrackEvent tags tracked events with this
 * notification's live type and name.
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
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.permission.api.IPermissionManager
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.push.impl.PushDrawableIds
import com.torbedor.readnovel.push.impl.PushLayoutIds
import com.torbedor.readnovel.push.impl.PushViewIds
import app.resources.ColorIds
import app.resources.StringIds
import org.json.JSONObject

/**
 * Detainment custom notification implementation.
 * Supports both traditional and Live notification modes.
 */
class DetainmentNotification(
    context: Context,
    customData: Map<String, Any?>
) : BaseCustomNotification(context, customData), ITrackable {

    companion object {
        /**
         * Serves as both the notification id and the PendingIntent request code, so it must differ
         * from the other custom types' ids; SignInNotification uses 1003.
         */
        private const val NOTIFICATION_ID = 1004

        private const val BUTTON_CLAIM_CLASS_NAME = "com.torbedor.readnovel.main.impl.MainActivity"
    }

    override val notificationType: String
        get() = CustomNotificationType.DETAINMENT.value

    override val notificationId: Int
        get() = NOTIFICATION_ID

    override val collapsedLayoutId: Int get() = PushLayoutIds.layoutNotificationDetainmentCollapsed

    override val expandedLayoutId: Int get() = PushLayoutIds.layoutNotificationDetainmentExpanded

    /**
     * Build PendingIntent for the notification click
     * Navigates to bookstore (book square) tab
     */
    private fun buildPendingIntent(): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
            // activities above it are finished.
            putExtra("intent_from", "intent_from_local_push")
            // 跳转到书城
            putExtra("home_tab_type", "bookstore")

            putExtra("is_notification_detainment", true)

            // A missing title becomes an empty string, so this extra is never null.
            putExtra("push_title", customData["detainment_title"]?.toString() ?: "")
        }

        // Extras do not count when matching PendingIntents, so the request code is this
        // notification's ID and FLAG_UPDATE_CURRENT rewrites only this notification's extras.
        // FLAG_IMMUTABLE is needed because API 31+ requires a mutability flag. getActivity returns
        // null only with FLAG_NO_CREATE, so the !! holds.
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

        // Either value may be null when its key is absent; both fall back to empty strings when
        // set on the builder.
        val title = customData["detainment_title"]?.toString()
        val message = customData["detainment_content"]?.toString()

        // decodeResource returns null if the resource cannot be decoded, leaving the notification
        // without a large icon.
        val largeIcon = BitmapFactory.decodeResource(context.resources, PushDrawableIds.detainmentLargeIcon)
        builder.setLargeIcon(largeIcon)

        builder.setContentIntent(pendingIntent)

        builder.setContentTitle(title ?: "")
        builder.setContentText(message ?: "")
        // The action label is reused as the short critical text.
        builder.setShortCriticalText(context.getString(StringIds.detainmentAction))

        // The action has no icon and fires the same PendingIntent as the content tap, so both open
        // the same bookstore screen.
        builder.addAction(
            NotificationCompat.Action.Builder(
                null,
                context.getString(StringIds.detainmentAction),
                pendingIntent
            ).build()
        )

        // Sends an event with empty params every time a Live notification is built; onTrackEvent
        // below adds live_type and live_name to params it receives.
        doTrackEvent("task_get_live_notification", JSONObject())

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
        collapsedView.setTextViewText(PushViewIds.claimTitle, context.getString(StringIds.detainmentAction))
        expandedView.setTextViewText(PushViewIds.claimTitle, context.getString(StringIds.detainmentAction))

        // Set message from customData (detainment uses different keys)
        customData["detainment_title"]?.let { title ->
            collapsedView.setTextViewText(PushViewIds.detainmentMessage, title.toString())
            expandedView.setTextViewText(PushViewIds.detainmentMessage, title.toString())
        }

        customData["detainment_content"]?.let { content ->
            collapsedView.setTextViewText(PushViewIds.detainmentTitle, content.toString())
            expandedView.setTextViewText(PushViewIds.detainmentTitle, content.toString())
        }

        // The colors are fixed only when needsForceLightMode() is true; otherwise the layouts keep
        // their own text colors.
        if (needsForceLightMode()) {
            // Force text colors to light theme to avoid dark mode interference
            val whiteColor = ContextCompat.getColor(context, ColorIds.notificationTitleLight)
            val darkGrayColor = ContextCompat.getColor(context, ColorIds.notificationContentLight)

            collapsedView.setTextColor(PushViewIds.detainmentMessage, whiteColor)
            expandedView.setTextColor(PushViewIds.detainmentMessage, whiteColor)

            collapsedView.setTextColor(PushViewIds.detainmentTitle, darkGrayColor)
            expandedView.setTextColor(PushViewIds.detainmentTitle, darkGrayColor)
        }

        // Invoked on every call once all views are set; a null callback is skipped.
        configSuccess?.invoke()
    }


    /**
     * Check if Live Notification is supported
     */
    @get:ChecksSdkIntAtLeast(api = Build.VERSION_CODES.BAKLAVA)
    override val isShowForLive: Boolean get() {
        // A missing permission manager instance makes the check false, so Live mode needs both the
        // BAKLAVA SDK level or newer and an explicit true from canPostPromotedNotifications.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA &&
            IPermissionManager.instOrNull()?.canPostPromotedNotifications(context) == true
    }

    /**
     * Null params are left alone; otherwise live_type and live_name are added only where the
     * caller has not already set them. A missing title yields an empty live_name. Always returns
     * true.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        params?.let {
            it.putIfAbsent("live_type", "payretention")
            it.putIfAbsent("live_name", customData["detainment_title"]?.toString() ?: "")
        }
        return true
    }
}
