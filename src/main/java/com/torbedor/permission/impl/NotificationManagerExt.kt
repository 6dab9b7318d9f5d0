package com.torbedor.permission.impl

import android.app.NotificationManager

/**
 * NotificationManager.canPostPromotedNotifications of API 36, which the SDK the app is built
 * against lacks; it is asked of the platform by name, on 36 and later only.
 */
internal fun NotificationManager.canPostPromotedNotifications(): Boolean =
    javaClass.getMethod("canPostPromotedNotifications").invoke(this) as Boolean
