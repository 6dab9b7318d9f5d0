/*
 * Sets the launcher icon's badge number by sending one broadcast whose extras carry the count and
 * the package and class of the target activity.
 */
package com.torbedor.readnovel.push.impl

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.torbedor.readnovel.push.api.IBadge
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

/**
 * 桌面图标角标：以启动器通用的角标广播设置数字，0 清除
 */
@Module("business_push_impl")
@Provider(path = "/main/push/badge_provider")
class BadgeProvider : IBadge {

    override fun updateBadgeCount(context: Context, componentName: ComponentName, count: Int) {
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE).apply {
            // Negative counts are clamped, so -3 is sent as 0, which clears the badge.
            putExtra("badge_count", count.coerceAtLeast(0))
            putExtra("badge_count_package_name", componentName.packageName)
            putExtra("badge_count_class_name", componentName.className)
        }
        // The broadcast returns nothing, so the caller cannot tell whether any launcher applied
        // the number.
        context.sendBroadcast(intent)
    }

    companion object {
        const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"
    }
}
