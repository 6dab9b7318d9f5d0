/*
 * Manages the home-screen reward widget. It checks whether the launcher can pin the widget and
 * reads the widget IDs actually placed for RewardWidgetProvider, then keeps WorkManager jobs and
 * RewardWidgetConfig in step with that list. refreshWidgets is the main path: it fetches data from
 * RewardWidgetRepo, caches it in taskData, reconciles the stored active IDs, reschedules the
 * periodic RefreshWorker when needed and renders. Whenever the launcher reports no widgets,
 * handleNoWidgetLeft cancels the periodic work and clears the config.
 */
package com.torbedor.readnovel.welfare.impl.manager

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.impl.config.RewardWidgetConfig
import com.torbedor.readnovel.welfare.impl.model.RewardWidgetData
import com.torbedor.readnovel.welfare.impl.repo.RewardWidgetRepo
import com.torbedor.readnovel.welfare.impl.widget.RewardWidgetProvider
import com.torbedor.readnovel.welfare.impl.widget.RewardWidgetRenderer
import com.torbedor.readnovel.welfare.impl.worker.RewardWidgetDeleteWorker
import com.torbedor.readnovel.welfare.impl.worker.RewardWidgetRefreshWorker
import java.util.concurrent.TimeUnit
import kotlin.ranges.coerceAtLeast

/**
 * 激励挂件统一入口。
 *
 * 这里统一处理 4 类事情：
 * 1. 是否支持挂件和是否已经存在挂件。
 * 2. 非法间隔兜底，统一按配置最小值调度。
 * 3. 周期任务的启动、替换与停止。
 * 4. 挂件删除后的门卫逻辑，以及新增挂件后通知服务端同步奖励状态。
 */
object RewardWidgetManager {

    /**
     * Public key for the IntArray that enqueueDelete puts into the delete worker's input Data; a
     * reader of that Data must use the same key.
     */
    const val INPUT_KEY_DELETED_WIDGET_IDS = "input_key_deleted_widget_ids"

    /**
     * The periodic and one-time refreshes use separate unique names, so an immediate refresh
     * enqueued with REPLACE never cancels the periodic chain.
     */
    private const val UNIQUE_PERIODIC_REFRESH_WORK_NAME = "reward_widget_refresh_periodic"
    private const val UNIQUE_ONE_TIME_REFRESH_WORK_NAME = "reward_widget_refresh_once"

    /**
     * Matches WorkManager's minimum periodic interval of 15 minutes. Smaller or missing intervals
     * are raised to this value.
     */
    private const val MIN_REFRESH_INTERVAL_MINUTES = 15

    // 仅在当前进程内缓存最近一次拉取的挂件数据。
    //
    // - 进程被杀或全新安装后，缓存为空；
    // - 删除上报时从这份缓存中读取 taskId。
    private var taskData: RewardWidgetData? = null

    /**
     * 当前设备、当前launcher是否允许直接发起“添加激励挂件”请求。
     *
     * 这里同时要求：
     * - 系统版本满足 Android Oreo 及以上；
     * - launcher 真正声明支持 pin widget。
     */
    fun isRewardWidgetSupported(context: Context): Boolean {
        // isRequestPinAppWidgetSupported exists only from API 26, so older devices return false
        // before it is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        val appWidgetManager = AppWidgetManager.getInstance(context)
        return appWidgetManager.isRequestPinAppWidgetSupported
    }

    fun hasRewardWidget(context: Context): Boolean {
        return queryCurrentWidgetIds(context).isNotEmpty()
    }

    /**
     * 请求系统弹出“固定到桌面”确认框。
     *
     * 注意：
     * - 返回 true 只表示系统接受了请求，不代表用户一定最终完成添加；
     * - 具体弹框、权限拦截、是否真正落桌面都由系统控制。
     */
    fun requestPinRewardWidget(activity: FragmentActivity): Boolean {
        if (!isRewardWidgetSupported(activity)) return false

        val appWidgetManager = AppWidgetManager.getInstance(activity)
        val provider = providerComponent(activity)
        // With a null callback, nothing reports when the user finishes pinning. A new widget is
        // noticed only later, through queryCurrentWidgetIds in refreshWidgets.
        return appWidgetManager.requestPinAppWidget(provider, null, null)
    }

    /**
     * 宿主打开后补偿恢复 widget 状态：
     * 以桌面真实挂件列表同步 `activeWidgetIds`，并按上一次间隔重新调度周期任务。
     */
    fun recoverAfterAppLaunch(context: Context) {
        val currentWidgetIds = queryCurrentWidgetIds(context)
        // With no widget on the launcher, any leftover periodic work and stored state are dropped
        // instead of rescheduled.
        if (currentWidgetIds.isEmpty()) {
            handleNoWidgetLeft(context)
            return
        }

        // 直接用运行时组件名查询到的真实挂件列表覆盖配置中的记录。
        RewardWidgetConfig.activeWidgetIds = currentWidgetIds

        // ensurePeriodicRefresh normalizes the stored interval, so a zero value after a cleared
        // config still schedules at 15 minutes. REPLACE means each launch re-enqueues the periodic
        // work.
        ensurePeriodicRefresh(context, RewardWidgetConfig.lastIntervalMinutes)
    }

    /**
     * 当收到“所有挂件已删除”广播时，重新查询一遍真实挂件列表，
     * 确认已无挂件后才真正清理。
     */
    fun handleAllWidgetsDisabled(context: Context) {
        val currentWidgetIds = queryCurrentWidgetIds(context)
        if (currentWidgetIds.isEmpty()) {
            handleNoWidgetLeft(context)
        }
    }

    /**
     * 合法桌面挂件被删除时的统一门卫。
     *
     * - `deletedWidgetIds` 非空时，用当前进程内缓存的 taskId（可能为空）向服务端上报一次删除；
     * - 然后再根据“桌面是否真的还剩 widget”决定是否停掉周期任务。
     */
    suspend fun handleWidgetDeleted(context: Context, deletedWidgetIds: Set<Int>) {
        // The report runs before the emptiness check, so it is still sent when the last widget is
        // removed. After process death taskData is null and the report carries a null taskId.
        if (deletedWidgetIds.isNotEmpty()) {
            val taskId = taskData?.data?.taskId
            RewardWidgetRepo.reportWidgetDeleted(taskId = taskId)
        }

        // Re-querying the launcher, rather than subtracting deletedWidgetIds from the stored set,
        // keeps the config equal to what is actually placed.
        val remainingWidgetIds = queryCurrentWidgetIds(context)
        if (remainingWidgetIds.isEmpty()) {
            handleNoWidgetLeft(context)
            return
        }

        RewardWidgetConfig.activeWidgetIds = remainingWidgetIds
    }

    /**
     * 入列一个一次性立即刷新任务，同名任务以 REPLACE 方式替换。
     */
    fun enqueueImmediateRefresh(context: Context) {
        val request = OneTimeWorkRequestBuilder<RewardWidgetRefreshWorker>()
            .build()

        // REPLACE cancels a pending or running one-time refresh, so repeated calls collapse into
        // one run.
        WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
            UNIQUE_ONE_TIME_REFRESH_WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    /**
     * 入列一次性删除任务。
     *
     * 这里只把被删除的 widgetId 传给 Worker。
     */
    fun enqueueDelete(context: Context, deletedWidgetIds: IntArray) {
        // An empty array enqueues nothing.
        if (deletedWidgetIds.isEmpty()) return

        val inputData = Data.Builder()
            .putIntArray(INPUT_KEY_DELETED_WIDGET_IDS, deletedWidgetIds)
            .build()

        val request = OneTimeWorkRequestBuilder<RewardWidgetDeleteWorker>()
            .setInputData(inputData)
            .build()

        // Plain enqueue, not unique work, so every deletion event gets its own worker run.
        WorkManager.getInstance(context.applicationContext).enqueue(request)
    }

    /**
     * 统一执行“拉数据 -> 同步挂件集合 -> 刷新周期任务 -> 刷新挂件页面”。
     *
     * 如果桌面上出现了配置中尚未记录的挂件，会额外向服务端上报一次新增。
     */
    suspend fun refreshWidgets(context: Context) {
        val currentWidgetIds = queryCurrentWidgetIds(context)
        if (currentWidgetIds.isEmpty()) {
            // 桌面挂件已经全部消失，继续保留周期刷新没有意义，直接停链路并清配置。
            handleNoWidgetLeft(context)
            return
        }

        // Both values are read before syncActiveWidgetIds and the later write of
        // lastIntervalMinutes overwrite them. shouldReschedulePeriodicRefresh compares against the
        // state from before this refresh.
        var previousActiveWidgetIds = RewardWidgetConfig.activeWidgetIds
        var existingPeriodicIntervalMinutes = RewardWidgetConfig.lastIntervalMinutes

        val latestData = RewardWidgetRepo.fetchWidgetData()
        taskData = latestData
        val taskId = taskData?.data?.taskId

        syncActiveWidgetIds(currentWidgetIds, taskId)

        // This uses the freshly cached data, falling back to the stored interval.
        val nextIntervalMinutes = resolveRefreshIntervalMinutes(taskData)
        if (shouldReschedulePeriodicRefresh(
                previousWidgetIds = previousActiveWidgetIds,
                previousIntervalMinutes = existingPeriodicIntervalMinutes,
                currentIntervalMinutes = nextIntervalMinutes
            )
        ) {
            ensurePeriodicRefresh(context, nextIntervalMinutes)
        }
        // This is stored even when no reschedule happened, so the next refresh and
        // recoverAfterAppLaunch compare against it.
        RewardWidgetConfig.lastIntervalMinutes = nextIntervalMinutes
        RewardWidgetRenderer.render(
            context = context,
            widgetIds = currentWidgetIds,
            data = taskData
        )
    }

    /**
     * 桌面上出现配置中未记录的挂件时上报新增，上报结果为 true 时通知 Welfare 页面刷新；
     * 最后用当前真实挂件列表覆盖 `activeWidgetIds`。
     */
    private suspend fun syncActiveWidgetIds(currentWidgetIds: Set<Int>, taskId: String?) {
        // Set difference against the stored IDs. With current {3, 7} and stored {3}, the result is
        // {7} and one add report is sent. Several new IDs still produce a single report.
        val newlyAddedWidgetIds = currentWidgetIds - RewardWidgetConfig.activeWidgetIds
        if (newlyAddedWidgetIds.isNotEmpty()) {
            val shouldShowErrorToast = RewardWidgetRepo.reportWidgetAdded(taskId = taskId)

            // Only a true result from reportWidgetAdded posts true to the Welfare refresh
            // LiveData. If IWelfare has no instance, the post is skipped.
            if (shouldShowErrorToast) {
                val iWelfare = IWelfare.insOrNull()

                // 通知 Welfare 页面刷新以获得最新的挂件状态
                iWelfare?.getRefreshWelfarePage()?.postValue(true)
            }
        }
        RewardWidgetConfig.activeWidgetIds = currentWidgetIds
    }

    /**
     * 统一解析刷新间隔。
     * 以最新接口间隔为准；缺失时回退到上一次间隔，再由下一层兜底成最小值。
     */
    private fun resolveRefreshIntervalMinutes(latestData: RewardWidgetData?): Int {
        // For example, an API interval of 10 gives 15 and 30 stays 30. No API interval with a
        // stored 60 gives 60.
        val latestIntervalMinutes = latestData?.resolvedIntervalMinutes()
        val previousIntervalMinutes = RewardWidgetConfig.lastIntervalMinutes
        // 接口未返回间隔时，以上一次间隔作为回退默认值
        return normalizeIntervalMinutes(latestIntervalMinutes ?: previousIntervalMinutes)
    }

    /**
     * 判断当前是否需要刷新周期任务
     */
    private fun shouldReschedulePeriodicRefresh(
        previousWidgetIds: Set<Int>,
        previousIntervalMinutes: Int,
        currentIntervalMinutes: Int
    ): Boolean {
        // With previous IDs {}, the result is true. With previous IDs {5} and 30 vs 30, it is
        // false. With 30 vs 60, it is true. Because refreshWidgets first captures stored IDs, an
        // empty set covers a first run or a config cleared by handleNoWidgetLeft.
        return when {
            // 第一次加载，启动周期任务
            previousWidgetIds.isEmpty() -> true
            // 定时间隔有变化，重新调度周期任务
            previousIntervalMinutes != currentIntervalMinutes -> true
            else -> false
        }
    }

    /**
     * 最终兜底：
     * - 挂件彻底没了：取消周期任务；
     * - 清配置 Prefs 里的缓存字段。
     */
    private fun handleNoWidgetLeft(context: Context) {
        // The order is cancellation first, then the config clear. The in-memory taskData is left
        // as it is.
        cancelPeriodicRefresh(context)
        RewardWidgetConfig.clear()
    }

    /**
     * 以 WorkManager 周期任务作为真实调度器；
     */
    private fun ensurePeriodicRefresh(context: Context, intervalMinutes: Int) {
        // The interval is normalized again here because recoverAfterAppLaunch passes the stored
        // value unprocessed. REPLACE restarts the period, counting the next run from this enqueue.
        val request = PeriodicWorkRequestBuilder<RewardWidgetRefreshWorker>(
            normalizeIntervalMinutes(intervalMinutes).toLong(),
            TimeUnit.MINUTES
        ).build()

        // 无论当前是否已有周期任务，都使用 REPLACE 来替换周期任务
        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
            UNIQUE_PERIODIC_REFRESH_WORK_NAME,
            ExistingPeriodicWorkPolicy.REPLACE,
            request
        )
    }

    /**
     * 停止周期任务，不额外清 Prefs。
     */
    private fun cancelPeriodicRefresh(context: Context) {
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(
            UNIQUE_PERIODIC_REFRESH_WORK_NAME
        )
    }

    private fun providerComponent(context: Context): ComponentName {
        return ComponentName(context, RewardWidgetProvider::class.java)
    }

    private fun queryCurrentWidgetIds(context: Context): Set<Int> {
        val appWidgetManager = AppWidgetManager.getInstance(context.applicationContext)
        // Uses the application context for both manager and component. The IntArray is turned into
        // a Set, which is empty when nothing of this provider is placed.
        return appWidgetManager.getAppWidgetIds(providerComponent(context.applicationContext)).toSet()
    }

    private fun normalizeIntervalMinutes(intervalMinutes: Int): Int {
        // For example, 0 or a negative value becomes 15, and 20 stays 20.
        return intervalMinutes.coerceAtLeast(MIN_REFRESH_INTERVAL_MINUTES)
    }
}
