/*
 * Welfare is a singleton that the rest of the app calls for the welfare features: task lists and
 * reports, rewards, widgets, and flags set by notifications. Network work runs on a new
 * IO-dispatcher coroutine for each call. These methods return before that work finishes, and
 * results come back only through the callbacks passed on to TaskRepo or RewardRepo. Cached tasks
 * for browse-discover, new-book and sign-in are loaded and read through their managers, so a load
 * call must come before a read can return a non-null task. Shared state is kept in two LiveData
 * objects, a sign-in dialog LiveData and two volatile notification flags.
 */
package com.torbedor.readnovel.welfare.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import com.cy.common.base.bean.strategy.pos.LiveActivityGuideStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.strategy.manager.IStrategyManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.readnovel.ads.util.AdDailySP
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.TaskBonusModel
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.readnovel.welfare.api.model.WelfTaskModel
import com.torbedor.readnovel.welfare.impl.dialog.RewardWidgetDialog
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment
import com.torbedor.readnovel.welfare.impl.manager.BrowseDiscoverTaskManager
import com.torbedor.readnovel.welfare.impl.manager.NewBookTaskManager
import com.torbedor.readnovel.welfare.impl.manager.RewardWidgetManager
import com.torbedor.readnovel.welfare.impl.manager.SignInTaskManager
import com.torbedor.readnovel.welfare.impl.repo.RewardRepo
import com.torbedor.readnovel.welfare.impl.repo.TaskRepo
import com.torbedor.router.api.Router

import app.runtime.AppContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 福利模块对外实现对象
 *
 * 使用 object 关键字实现单例，对外提供实例
 */
object Welfare : IWelfare {

    private const val TAG = "WelfareProvider"
    /**
     * Both LiveData objects are handed out as MutableLiveData. This object only returns them, so
     * callers do both the posting and the observing.
     */
    private val resumeRewardFragment = MutableLiveData<Boolean>()
    private val refreshWelfarePage = MutableLiveData<Boolean>()

    override fun getResumeRewardFragment(): MutableLiveData<Boolean> = resumeRewardFragment
    override fun getRefreshWelfarePage(): MutableLiveData<Boolean> = refreshWelfarePage

    /**
     * Only a RewardFragment is refreshed. A null fragment or any other fragment type is ignored
     * without notice.
     */
    override fun refresh(fragment: Fragment?) {
        if (fragment is RewardFragment) {
            fragment.refresh()
        }
    }

    /**
     * Each call builds a new RewardFragment with the argument true, and the caller owns that
     * instance.
     */
    override fun getWelfareFragment(): Fragment = RewardFragment.newInstance(true)
    override fun getWelfareFragmentName(): String = "福利页"
    override fun getWelfareFragmentType(): String = "welfare"

    override fun getWelfTask(
        subTaskType: String?,
        type: String?,
        onSuccess: ((WelfTaskModel) -> Unit)?,
        onFailed: (() -> Unit)?
    ) {
        // A scope is created and then dropped on every call, so nothing here can cancel the
        // request. The request also keeps running after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            TaskRepo.taskList(subTaskType, type, onSuccess = onSuccess, onFailed = onFailed)
        }
    }

    override fun reportTask(taskType: String, behavior: String, onSuccess: (() -> Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            TaskRepo.reportTask(taskType, behavior, onSuccess)
        }
    }

    override fun reportAndReceiveTask(
        taskType: String,
        behavior: String,
        taskId: String,
        creativeId: String?,
        sourceType: String?,
        request_id: String?,
        expose_ad_pos: String?,
        onSuccess: ((TaskBonusModel) -> Unit)?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The order changes on the way through: this method takes behavior before taskId, but
            // TaskRepo receives taskId before behavior. Keep this mapping if either signature
            // changes.
            TaskRepo.reportAndReceiveTask(taskType, taskId, behavior, creativeId, sourceType, request_id, expose_ad_pos, onSuccess)
        }
    }

    override fun requestPinRewardWidget(activity: FragmentActivity): Boolean =
        RewardWidgetManager.requestPinRewardWidget(activity)

    override fun canTriggerBrowseDiscoverToast(): Boolean = BrowseDiscoverTaskManager.canTriggerToast()
    override fun markBrowseDiscoverToastTriggered() = BrowseDiscoverTaskManager.markToastTriggered()
    override fun loadBrowseDiscoverTaskToCache() = BrowseDiscoverTaskManager.loadBrowseDiscoverTask()
    override val cachedBrowseDiscoverTask: TaskItemModel? get() = BrowseDiscoverTaskManager.getCachedTask()

    override fun showRewardWidgetDialog(fragmentManager: FragmentManager) =
        RewardWidgetDialog.show(fragmentManager)

    /**
     * signInFromDialog is declared further down but is set up when the object is initialised. It
     * is therefore ready before any caller can reach this getter.
     */
    override fun getSignInFromDialog(): MutableLiveData<String> = signInFromDialog

    override fun canTriggerNewBookTaskFloatNotification(): Boolean = NewBookTaskManager.canTriggerFloatNotification()
    override fun markNewBookTaskFloatNotificationTriggered() = NewBookTaskManager.markFloatNotificationTriggered()
    override fun loadNewBookTaskToCache() = NewBookTaskManager.loadNewBookTask()
    override fun getCachedNewBookTask(): TaskItemModel? = NewBookTaskManager.getCachedTask()

    /**
     * The flags are volatile so that a mark set on one thread can be seen by reads on another.
     * Reading a flag and clearing it are separate calls, so a check followed by a clear is not
     * atomic.
     */
    @Volatile private var fromSignInNotification = false

    @Volatile private var fromDetainmentNotification = false
    private val signInFromDialog = MutableLiveData<String>()

    override fun markFromSignInNotification() { fromSignInNotification = true }
    override fun isFromSignInNotification(): Boolean = fromSignInNotification
    override fun clearSignInNotificationMark() { fromSignInNotification = false }

    override fun markFromDetainmentNotification() { fromDetainmentNotification = true }
    override fun isFromDetainmentNotification(): Boolean = fromDetainmentNotification
    override fun clearDetainmentNotificationMark() { fromDetainmentNotification = false }

    /**
     * The result is false when the SDK is not initialised, the strategy key is blank, no strategy
     * manager is available or no config is stored. A null switch also gives false, because only
     * switch == true counts.
     */
    override fun canShowSignInLiveActivityGuide(): Boolean {
        val key = StrategyType.LiveActivityGuide.key
        var config: Any? = null
        if (!SDKContext.isInit()) {
            ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
        } else if (!key.isNullOrBlank()) {
            val strategyManager: IStrategyManager? = CoreFactory.getStrategyManager()
            if (strategyManager != null) {
                config = strategyManager.getPosStrategy(key, LiveActivityGuideStrategyWrapper::class.java)
            }
            ADLog.i("CYAdSDK", "getPosStrategy adPos:$key, config: $config")
        } else {
            ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
        }
        // The cast is to a nullable type, so a null config gives a null wrapper, and show then
        // becomes false.
        val wrapper = config as LiveActivityGuideStrategyWrapper?
        val show = wrapper?.strategy?.switch == true
        ADLog.i(TAG, "canShowSignInLiveActivityGuide = $show")
        return show
    }

    override fun onWidgetClick(taskId: String?) {
        // The task id is added to the event through CYUtil.putIfNotNull, which may leave out the
        // peizhi_id property when taskId is null.
        SensorEventTracker.trackEvent("task_widget_click", JSONObject().apply {
            CYUtil.putIfNotNull(this, "peizhi_id", taskId)
        })
    }

    /**
     * This reads the value RewardRepo already holds, with no network call. requestAvailableReward
     * below starts an asynchronous fetch and returns straight away.
     */
    override fun getAvailableRewardValue(): Int = RewardRepo.getCurrentRewardValue()
    override fun requestAvailableReward() {
        CoroutineScope(Dispatchers.IO).launch {
            RewardRepo.requestAvailableReward()
        }
    }
    override fun startRewardActivity(activity: FragmentActivity) {
        Router.getInstance().build("/main/welfare/reward/activity/").navigation(activity)
    }
    /**
     * Removal needs the same function object that was added. A new lambda with the same body is a
     * different object.
     */
    override fun addRewardObserver(observer: (Int) -> Unit) = RewardRepo.addObserver(observer)
    override fun removeRewardObserver(observer: (Int) -> Unit) = RewardRepo.removeObserver(observer)
    override fun recoverRewardWidgetSchedule() {
        // When AppContext has no context yet, the method returns and no widget schedule recovery
        // runs.
        val ctx = AppContext.getContext() ?: return
        RewardWidgetManager.recoverAfterAppLaunch(ctx)
    }

    /**
     * The signed-today state lives in AdDailySP, and these two methods only read and write it.
     */
    override fun hasSignedToday(): Boolean = AdDailySP.hasSignedToday
    override fun setSignedToday(hasSigned: Boolean) { AdDailySP.hasSignedToday = hasSigned }
    override fun getSignInTask(onSuccess: ((WelfTaskModel) -> Unit)?) {
        CoroutineScope(Dispatchers.IO).launch {
            // The sign-in list uses the fixed sub type "sign_common" and type "sign". No onFailed
            // is passed, so this call gives the caller no callback when it fails.
            TaskRepo.taskList("sign_common", "sign", onSuccess = onSuccess)
        }
    }
    /**
     * The sign-in cache is loaded, read and cleared through SignInTaskManager. getCachedSignInTask
     * may return null until loadSignInTaskToCache has filled it.
     */
    override fun loadSignInTaskToCache() = SignInTaskManager.loadSignInTask()
    override fun getCachedSignInTask(): TaskItemModel? = SignInTaskManager.getCachedSignInTask()
    override fun clearSignInTaskCache() = SignInTaskManager.clearCache()
}
