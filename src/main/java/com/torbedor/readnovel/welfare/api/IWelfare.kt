/*
 * Declares the welfare module's service contract, which is obtained at runtime through the router
 * registered under PATH. Most operations are callback-driven requests or cache steps: a
 * load...ToCache call fills a cache that the matching getCached... or cachedBrowseDiscoverTask
 * member reads. Flag members come in check, mark and clear groups, used for one-time toasts and
 * notifications and for how the app was entered. Shared page state is exposed through
 * MutableLiveData and reward observers.
 */
package com.torbedor.readnovel.welfare.api

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.welfare.api.model.TaskBonusModel
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.readnovel.welfare.api.model.WelfTaskModel
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IWelfare : IProvider {
    companion object {

        const val ACT_PATH = "/main/welfare/reward/activity/"
        const val PATH = "/main/welfare/welfare/"
        const val FRAGMENT_PATH = "/main/welfare/fragment/"
        const val MODULE = "welfare"

        @JvmStatic
        fun insOrNull(): IWelfare? {
            // The nullable cast lets a null lookup result through as null, but a non-null result
            // of another type would throw ClassCastException.
            return IWelfare::class.insOrNull(PATH) as IWelfare?
        }
    }

    /**
     * 启动福利页面
     */
    fun startRewardActivity(activity: FragmentActivity)

    /**
     *  展示桌面组件弹窗
     */
    fun showRewardWidgetDialog(fragmentManager: FragmentManager)

    /**
     * The defaults ask for subTaskType "reward" and type "daily_task", and both callbacks may be
     * left null.
     */
    fun getWelfTask(
        subTaskType: String? = "reward",
        type: String? = "daily_task",
        onSuccess: ((WelfTaskModel) -> Unit)? = null,
        onFailed: (() -> Unit)? = null
    )

    /**
     * 上报任务
     */
    fun reportTask(taskType: String, behavior: String, onSuccess: (() -> Unit)? = null)

    /**
     * 福利页面刷新
     */
    fun refresh(fragment: Fragment?)

    /**
     * 获取签到任务
     */
    fun getSignInTask(onSuccess: ((WelfTaskModel) -> Unit)? = null)

    /**
     * 是否已签到
     */
    fun hasSignedToday(): Boolean

    /**
     * 标记签到状态
     */
    fun setSignedToday(hasSigned: Boolean)

    /**
     * 获取福利页面
     */
    fun getWelfareFragment(): Fragment
    /**
     * 获取浏览发现好书任务
     */
    fun loadBrowseDiscoverTaskToCache()
    /**
     * The value is nullable, so callers must handle the case where the cache holds no task.
     */
    val cachedBrowseDiscoverTask: TaskItemModel?
    fun canTriggerBrowseDiscoverToast(): Boolean
    fun markBrowseDiscoverToastTriggered()

    /**
     * 签到任务相关
     */
    fun getCachedSignInTask(): TaskItemModel?
    fun loadSignInTaskToCache()

    /**
     * 清除签到任务缓存
     */
    fun clearSignInTaskCache()


    /**
     * 获取福利页面fragmentName
     */
    fun getWelfareFragmentName(): String

    /**
     * 获取福利页面type
     */
    fun getWelfareFragmentType(): String

    /**
     * 新书任务相关
     */
    fun getCachedNewBookTask(): TaskItemModel?
    fun loadNewBookTaskToCache()
    /**
     * Only the check-and-mark signatures are declared; how long a mark lasts is up to the
     * implementation.
     */
    fun canTriggerNewBookTaskFloatNotification(): Boolean
    fun markNewBookTaskFloatNotificationTriggered()

    /**
     * 小组件处理
     */
    fun requestPinRewardWidget(activity: FragmentActivity): Boolean
    fun onWidgetClick(taskId: String?)
    fun recoverRewardWidgetSchedule()

    // 检测签到来源
    fun isFromSignInNotification(): Boolean
    fun markFromSignInNotification()
    /**
     * Marks are not cleared automatically by the matching check, so callers are expected to call
     * the clear method themselves.
     */
    fun clearSignInNotificationMark()
    
    // 召回弹窗来源检测
    fun isFromDetainmentNotification(): Boolean
    fun markFromDetainmentNotification()
    fun clearDetainmentNotificationMark()
    
    // 签到奖励相关
    fun requestAvailableReward()
    fun canShowSignInLiveActivityGuide(): Boolean
    fun getAvailableRewardValue(): Int

    // 奖励监听
    fun addRewardObserver(observer: (Int) -> Unit)
    fun removeRewardObserver(observer: (Int) -> Unit)
    /**
     * Returning MutableLiveData rather than LiveData lets any caller post values that every other
     * observer receives.
     */
    fun getResumeRewardFragment(): MutableLiveData<Boolean>

    // 任务上报并领取相关方法
    fun reportAndReceiveTask(
        taskType: String,
        behavior: String,
        taskId: String,
        creativeId: String? = null,
        sourceType: String? = null,
        request_id: String? = null,
        expose_ad_pos: String? = null,
        onSuccess: ((TaskBonusModel) -> Unit)?
    )

    fun getSignInFromDialog():MutableLiveData<String>

    /**
     * 福利页面刷新liveData
     */
    fun getRefreshWelfarePage():MutableLiveData<Boolean>

}
