/*
 * Declares the launcher-icon badge service and looks up its implementation by router path; callers
 * get null when nothing is registered under that path.
 */
package com.torbedor.readnovel.push.api

import android.content.ComponentName
import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 桌面图标角标
 */
interface IBadge : IProvider {

    /**
     * 把启动图标的角标设为 count，0 清除角标
     */
    fun updateBadgeCount(context: Context, componentName: ComponentName, count: Int)

    companion object {
        fun instOrNull(): IBadge? = insOrNull(IBadge::class, "/main/push/badge_provider")
    }
}
