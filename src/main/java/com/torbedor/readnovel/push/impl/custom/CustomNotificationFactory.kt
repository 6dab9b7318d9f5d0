package com.torbedor.readnovel.push.impl.custom

import android.content.Context
import com.torbedor.readnovel.push.api.CustomNotificationType

/**
 * Factory for creating custom notification instances.
 * Maps notification types to their corresponding implementation classes.
 */
object CustomNotificationFactory {

    /**
     * Create a notification instance for the specified type
     *
     * @param context Context used by the notification
     * @param type Notification type
     * @param data Custom data for the notification
     * @return Notification instance for the given type
     */
    fun createNotification(
        context: Context,
        type: CustomNotificationType,
        data: Map<String, Any?>
    ): BaseCustomNotification {
        // The when is exhaustive with no else branch, so adding a CustomNotificationType value
        // fails to compile until it gets a branch here.
        return when (type) {
            CustomNotificationType.CONTINUE_READING -> ContinueReadingNotification(context, data)
            CustomNotificationType.CLAIM_REWARDS -> ClaimRewardsNotification(context, data)
            CustomNotificationType.SIGN_IN -> SignInNotification(context, data)
            CustomNotificationType.DETAINMENT -> DetainmentNotification(context, data)
            // This type never produces a notification instance; callers must route it to
            // CustomNotificationManager.showNewBookTaskFloat() first, or this throws.
            CustomNotificationType.NEW_BOOK_TASK_FLOAT -> throw IllegalStateException(
                "NEW_BOOK_TASK_FLOAT should be handled by CustomNotificationManager.showNewBookTaskFloat()"
            )
        }
    }
}
