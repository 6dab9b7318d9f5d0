/*
 * Passes the three widget broadcasts on to RewardWidgetManager and does no work itself. The
 * deleted ids go along with the delete request, and removal of the last widget goes to
 * handleAllWidgetsDisabled.
 */
package com.torbedor.readnovel.welfare.impl.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.torbedor.readnovel.welfare.impl.manager.RewardWidgetManager

/**
 * 激励挂件：系统广播交给 RewardWidgetManager，刷新和删除都走 WorkManager
 */
class RewardWidgetProvider : AppWidgetProvider() {

    /**
     * The appWidgetIds and appWidgetManager are not passed on; the refresh is requested with the
     * context alone.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        RewardWidgetManager.enqueueImmediateRefresh(context)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        RewardWidgetManager.enqueueDelete(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        RewardWidgetManager.handleAllWidgetsDisabled(context)
    }
}
