/*
 * Decides whether a reward-ad guide popup and its floating button may be shown outside the reader.
 * ensureTaskLoaded and reloadTask fill an in-memory task from IWelfare through requestTask, and
 * canShow combines that task with VIP status, read-coin balance and per-day counters kept in MMKV.
 * Callers log each display with recordShow and markPopupShownToday, and showFloatButton publishes
 * the button state to floatButtonVisible for the UI. A task must be loaded before canShow can
 * return true. After an ad reward succeeds, reportAndReceiveTask reloads the task so the next
 * reward and progress are current.
 */
package com.torbedor.readnovel.main.impl.manager

import com.tencent.mmkv.MMKV
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadRewardedAdManager
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 阅读器外广告引导弹窗管理器
 */
object ReaderOutsideAdGuidePopupManager {

    const val MODULE_TYPE = "reader_outside_ad_guide_popup"
    const val AD_POS = "readout_popup"
    private const val TAG = "ReaderOutsideAdGuide"
    private const val SP_NAME = "sp_reader_outside_ad_guide_popup"
    private const val KEY_SHOW_DATE = "show_date"
    private const val KEY_SHOW_COUNT = "show_count"
    private const val KEY_LAST_SHOW_TIME = "last_show_time"
    private const val KEY_POPUP_SHOWN_DATE = "popup_shown_date"
    private const val KEY_FLOAT_BUTTON_CLOSE_DATE = "float_button_close_date"

    /**
     * Written from welfare request callbacks and read by canShow on the caller's thread, hence
     * volatile; null means no task is loaded or fetching is blocked.
     */
    @Volatile
    private var cachedTask: TaskItemModel? = null

    /**
     * Only showFloatButton and hideFloatButton write this; UI collects the read-only view below.
     */
    private val _floatButtonVisible = MutableStateFlow(false)
    val floatButtonVisible: StateFlow<Boolean> = _floatButtonVisible

    /**
     * Opened lazily on first access, so MMKV must already be initialized by then.
     */
    private val kvStore by lazy { MMKV.mmkvWithID(SP_NAME) }

    /**
     * When a provider is absent the user counts as non-VIP with zero coins, so the request is
     * allowed.
     */
    private fun canRequestTask(): Boolean {
        if (IVipProvider.instOrNull()?.isVip == true) {
            ILog.i(TAG, "canRequestTask: blocked by vip")
            return false
        }
        val readCoin = IWalletBalance.insOrNull()?.readCoin?.value ?: 0
        if (readCoin > 0) {
            ILog.i(TAG, "canRequestTask: blocked by readCoin=$readCoin")
            return false
        }
        return true
    }

    /**
     * 是否满足弹窗条件（非 VIP、无阅币、任务有效、总开关与频次，弹窗/浮标共用）；ignoreFrequency 为 true 时跳过频次限制，用于手动触发弹窗。
     */
    fun canShow(ignoreFrequency: Boolean = false): Boolean {
        if (IVipProvider.instOrNull()?.isVip == true) {
            ILog.i(TAG, "canShow: blocked by vip")
            return false
        }
        val readCoin = IWalletBalance.insOrNull()?.readCoin?.value ?: 0
        if (readCoin > 0) {
            ILog.i(TAG, "canShow: blocked by readCoin=$readCoin")
            return false
        }
        val task = cachedTask
        if (task == null) {
            ILog.i(TAG, "canShow: task is null")
            return false
        }
        val adConf = task.adConf
        if (adConf == null || !adConf.popSwitch) {
            ILog.i(TAG, "canShow: popSwitch=false")
            return false
        }
        // A sumTimes of 0 means no completion cap; e.g. times=3 and sumTimes=3 counts as finished.
        val sumTimes = task.userInfo?.sumTimes ?: 0
        val times = task.userInfo?.times ?: 0
        if (sumTimes > 0 && times >= sumTimes) {
            ILog.i(TAG, "canShow: task completed, times=$times, sumTimes=$sumTimes")
            return false
        }
        // A task paying nothing is not worth promoting, so non-positive rewards block both popup
        // and button.
        val reward = task.currentTaskReward()
        if (reward <= 0) {
            ILog.i(TAG, "canShow: reward <= 0")
            return false
        }
        // Frequency is checked last, and ignoreFrequency skips only this step; every other
        // condition still applies to manual triggers.
        if (!ignoreFrequency && !canShowByFrequency(task)) {
            ILog.i(TAG, "canShow: blocked by frequency")
            return false
        }
        return true
    }

    /**
     * 是否可手动触发引导弹窗（跳过频次校验）
     */
    fun canManualShow(): Boolean = canShow(ignoreFrequency = true)

    /** 浮标是否可见：可手动触发、弹窗已弹出过、今日未关闭浮标 */
    fun canShowFloatButton(): Boolean =
        canManualShow() && isPopupShownToday() && !isFloatButtonClosedToday()

    /** 今日是否已关闭浮标 */
    private fun isFloatButtonClosedToday(): Boolean =
        getKv()?.getString(KEY_FLOAT_BUTTON_CLOSE_DATE, "") == today()

    /**
     * Example: popMaxShowTimes=3, popTimeInterval=600, two shows today, last one 5 minutes ago:
     * 2<3 passes, but 300000 ms < 600000 ms, so false.
     */
    private fun canShowByFrequency(task: TaskItemModel): Boolean {
        ensureShowDataToday()
        val config = task.adConf ?: return false
        val showCount = getKv()?.getInt(KEY_SHOW_COUNT, 0) ?: 0
        val maxTimes = config.popMaxShowTimes
        // A non-positive maximum disables the automatic popup entirely.
        if (maxTimes <= 0 || showCount >= maxTimes) return false
        val intervalSec = config.popTimeInterval
        // A non-positive interval means no spacing is required between shows.
        if (intervalSec <= 0) return true
        val lastTime = getKv()?.getLong(KEY_LAST_SHOW_TIME, 0L) ?: 0L
        // Zero means no show has been recorded since the daily reset.
        if (lastTime <= 0) return true
        return System.currentTimeMillis() - lastTime >= intervalSec * 1000L
    }

    /**
     * Returns 0 while no task is cached.
     */
    fun getCurrentReward(): Int = cachedTask?.currentTaskReward() ?: 0

    /**
     * 确保当前已拉取任务：不可拉取时（VIP/有阅币）清空缓存并隐藏浮标；有缓存则直接返回，否则拉取并写入缓存。
     */
    suspend fun ensureTaskLoaded() {
        // Blocked users also lose any cached task, so canShow stops passing immediately.
        if (!canRequestTask()) {
            clearTaskCache()
            hideFloatButton()
            return
        }
        // An existing cache skips the network; use reloadTask to force a fresh fetch.
        if (cachedTask != null) return
        requestTask()
    }

    /**
     * 重新请求任务并更新缓存。不可拉取时（VIP/有阅币）会清空缓存并隐藏浮标。
     */
    fun reloadTask(onComplete: (() -> Unit)? = null) {
        // Clearing first makes canShow return false while the new request is in flight.
        clearTaskCache()
        requestTask(onComplete)
    }

    /** 记录关闭浮标：记为今日已关闭，不再在当日展示浮标 */
    fun closeFloatButtonForToday() {
        getKv()?.putString(KEY_FLOAT_BUTTON_CLOSE_DATE, today())
        hideFloatButton()
    }

    /** 记录当日已弹出过引导弹窗，用于浮标依赖「今日已弹过」 */
    fun markPopupShownToday() {
        getKv()?.putString(KEY_POPUP_SHOWN_DATE, today())
    }

    /**
     * Uses the device's default time zone; stored dates are compared to this string, so all day
     * boundaries follow local midnight.
     */
    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** 是否今日已弹出过引导弹窗 */
    private fun isPopupShownToday(): Boolean =
        getKv()?.getString(KEY_POPUP_SHOWN_DATE, "") == today()

    /**
     * Resets count and last-show time when the stored date differs, making limits per calendar
     * day.
     */
    private fun ensureShowDataToday() {
        val today = today()
        val saved = getKv()?.getString(KEY_SHOW_DATE, "") ?: ""
        if (saved != today) {
            getKv()?.putString(KEY_SHOW_DATE, today)
            getKv()?.putInt(KEY_SHOW_COUNT, 0)
            getKv()?.putLong(KEY_LAST_SHOW_TIME, 0L)
        }
    }

    /**
     * Call only after the popup is really displayed; canShowByFrequency reads both values written
     * here.
     */
    fun recordShow() {
        ensureShowDataToday()
        val count = (getKv()?.getInt(KEY_SHOW_COUNT, 0) ?: 0) + 1
        val now = System.currentTimeMillis()
        getKv()?.putInt(KEY_SHOW_COUNT, count)
        getKv()?.putLong(KEY_LAST_SHOW_TIME, now)
        ILog.i(TAG, "recordShow: count=$count, time=$now")
    }

    private fun getKv(): MMKV? = kvStore

    /** 按条件显示阅读页浮标 */
    fun showFloatButton() {
        // Publishes false when conditions fail, so this also hides an already visible button.
        val show = canShowFloatButton()
        _floatButtonVisible.value = show
    }

    /** 隐藏阅读页浮标 */
    fun hideFloatButton() {
        _floatButtonVisible.value = false
    }

    /**
     * 拉取任务：取任务列表第一项写入缓存；不可拉取、无任务或失败时清空缓存并隐藏浮标。
     */
    private fun requestTask(onCompletion: (() -> Unit)? = null) {
        // Every exit path invokes onCompletion once, which the suspend overload relies on to
        // resume.
        if (!canRequestTask()) {
            clearTaskCache()
            hideFloatButton()
            onCompletion?.invoke()
            return
        }
        val welfareMgr = IWelfare.insOrNull() ?: run {
            clearTaskCache()
            hideFloatButton()
            onCompletion?.invoke()
            return
        }
        // Only the first task in the returned list is kept.
        welfareMgr.getWelfTask(
            subTaskType = "reward",
            type = MODULE_TYPE,
            onSuccess = { model ->
                val first = model.taskList?.firstOrNull()
                if (first != null) {
                    cachedTask = first
                    ILog.i(TAG, "requestTask: success, taskId=${first.id}")
                } else {
                    clearTaskCache()
                    hideFloatButton()
                    ILog.i(TAG, "requestTask: empty task")
                }
                onCompletion?.invoke()
            },
            onFailed = {
                clearTaskCache()
                hideFloatButton()
                ILog.e(TAG, "requestTask: failed")
                onCompletion?.invoke()
            },
        )
    }

    private fun clearTaskCache() {
        cachedTask = null
    }

    /**
     * Bridges the callback version into a coroutine, suspending until onCompletion fires.
     */
    private suspend fun requestTask(): Unit = suspendCoroutine<Unit> { continuation ->
        requestTask {
            continuation.resume(Unit)
        }
    }

    /** 上报并领奖 */
    fun reportAndReceiveTask(
        requestId: String? = null,
        exposeAdPos: String? = null,
        onSuccess: (() -> Unit)? = null,
        onFailed: (() -> Unit)? = null,
    ) {
        // Empty when no task is cached, in which case nothing is reported.
        val taskId = cachedTask?.id.orEmpty()
        if (taskId.isEmpty()) {
            ILog.e(TAG, "reportAndReceiveTask: taskId empty")
            onFailed?.invoke()
            return
        }
        // The exposure position falls back to AD_POS when the caller supplies none.
        ReadRewardedAdManager.getAdReward(
            taskType = "reward",
            taskId = taskId,
            behavior = "reward",
            request_id = requestId,
            expose_ad_pos = exposeAdPos ?: AD_POS,
            listener = { result: Result<Boolean> ->
                if (result.isSuccess) {
                    ILog.i(TAG, "reportAndReceiveTask: success")
                    AdSDKInit.reportUserVideoRewardSuccess(null)
                    // onSuccess runs only after the reload finishes, so callers read the updated
                    // task and reward.
                    reloadTask { onSuccess?.invoke() }
                } else {
                    ILog.e(TAG, "reportAndReceiveTask: failed", result.exceptionOrNull())
                    onFailed?.invoke()
                }
            },
        )
    }
}
