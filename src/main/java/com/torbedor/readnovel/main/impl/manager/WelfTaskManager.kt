/*
 * Singleton that keeps the current welfare-task state and drives the welfare interstitial ad.
 * getWelfTask stores the first task that still has an unfinished step, along with that step's
 * index. The bonus, pop switch, pop interval and show-limit getters all read that task, so they
 * return defaults until a fetch succeeds. showWelfInterstitial counts the show in MainConfig and
 * opens the reader's dialog. After a successful ad it reports the task as finished and shows the
 * reward through a shared view model or a toast.
 */
package com.torbedor.readnovel.main.impl.manager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import com.cy.common.base.bean.strategy.pos.WelfareRewardAdStrategyWrapper
import com.cy.common.base.bean.strategy.pos.base.StrategyType
import com.cy.common.base.context.SDKContext
import com.cy.common.base.factory.CoreFactory
import com.cy.library.logger.ADLog
import com.torbedor.app.log.api.ILog
import com.torbedor.base.util.Toaster
import com.torbedor.eva.read.fee.BookInterstitialDialog
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.ads.ReadInterstitialAdManager
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.main.impl.config.MainConfig
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.api.model.GiftConfModel
import com.torbedor.readnovel.welfare.api.model.GiftInfo
import com.torbedor.readnovel.welfare.api.model.OpenH5GlobalDialogData
import com.torbedor.readnovel.welfare.api.model.OpenH5GlobalDialogViewModel
import com.torbedor.readnovel.welfare.api.model.TaskItemModel
import com.torbedor.readnovel.welfare.api.model.WelfTaskModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import app.resources.StringIds

import app.runtime.MessageObserverHub
import app.runtime.ToastUtils

/**
 * 描述: 福利任务管理
 */
object WelfTaskManager {

    var TAG = "WelfTaskManager"

    /**当前福利任务的bean*/
    private var welfTaskModel: WelfTaskModel? = null
    /**当前福利任务的bean*/
    private var currentTaskModel: TaskItemModel? = null
    /**
     * Index into currentTaskModel's extendConf, as chosen by firstNotComplete; it starts at -1 and
     * keeps its old value when no open task is found.
     */
    private var welfTaskSubIndex = -1
    var notifyTaskModel: TaskItemModel? = null

    /**
     * 获取福利任务
     */
    fun getWelfTask() {
        // Each success replaces welfTaskModel and clears currentTaskModel first. So a null model
        // or null taskList, or a list with no open task, leaves currentTaskModel null.
        IWelfare.insOrNull()?.getWelfTask(onSuccess = { welfTaskModel = it
            currentTaskModel = null
            for(tmpTaskModel in it?.taskList ?: return@getWelfTask) {
                // A null userInfo counts as -1 and the task is skipped; the first non -1 index
                // wins. For tasks [all done, step 2 open, step 0 open], the second task is picked
                // with index 2.
                val index = tmpTaskModel.userInfo?.firstNotComplete() ?: -1
                if(index != -1) {
                    currentTaskModel = tmpTaskModel
                    welfTaskSubIndex = index
                    break
                }
            }
        })
    }

    /**
     * 获取开启通知任务
     */
    fun getWelfNotifyPermissionTask() {
        // Uses the same first-open-task scan for the notification task; notifyTaskModel becomes
        // null when none is open.
        IWelfare.insOrNull()?.getWelfTask("open_system_notification", onSuccess = {
            var task: TaskItemModel? = null
            for(tmpTaskModel in it.taskList ?: emptyList()) {
                val index = tmpTaskModel.userInfo?.firstNotComplete() ?: -1
                if(index != -1) {
                    task = tmpTaskModel
                    break
                }
            }
            notifyTaskModel = task
        })
    }

    /**
     * 获取开启通知奖励
     */
    val welfNotifyBonus: Int get() {
        // Returns the count of the first gift entry, or 0 when there is no notify task or no gift
        // entry.
        if(notifyTaskModel != null) {
            notifyTaskModel?.giftConf?.firstOrNull()?.let {
                return it.count
            }
        }
        return 0
    }

    /**
     * 获取该任务奖励
     */
    fun getWelfTaskBonus(): GiftConfModel? {
        if(currentTaskModel != null) {
            // Takes the first gift of the sub-step picked in getWelfTask; the result is null when
            // the task, extendConf or its giftConf is missing.
            currentTaskModel?.extendConf?.get(welfTaskSubIndex)?.giftConf?.let {
                return it.firstOrNull()
            }
        }
        return null
    }

    /**
     * 获取福利插屏广告展示频次
     */
    val todayWelfInterstitialCount: Int get() {
        val currentTime = System.currentTimeMillis()
        // A stored time from an earlier day yields 0 without resetting MainConfig; the reset
        // happens only when the next show is recorded.
        return if(isSameDay(MainConfig.welfInterstitialTime, currentTime)) {
            MainConfig.welfInterstitialCount
        }else {
            0
        }
    }

    /**
     * 记录福利插屏展示次数
     */
    private fun recordWelfInterstitialShow() {
        val currentTime = System.currentTimeMillis()
        MainConfig.apply {
            // Example: last show at 23:50 with count 3, then a show at 00:05 the next day, resets
            // the count to 1.
            if(isSameDay(welfInterstitialTime, currentTime)) {
                welfInterstitialCount++
                ILog.d(TAG, "当天福利插屏广告展示次数累加: ${welfInterstitialCount}")
            }else {
                welfInterstitialCount = 1
                ILog.d(TAG, "新的一天，福利插屏广告展示次数重置为: 1")
            }
            // Always stamped with the latest show, so the next same-day check compares against
            // this show.
            welfInterstitialTime = currentTime
        }
    }

    /**
     * 获取插屏广告超时间隔
     */
    fun getInterstitialTimeOut(): Int {
        val key = StrategyType.WelfareReward.key
        var wrapper: WelfareRewardAdStrategyWrapper? = null
        // The strategy is looked up only when the SDK is initialised and the key is not blank;
        // every other path falls through to the default.
        if (!SDKContext.isInit()) {
            ADLog.w("CYAdSDK", "getPosStrategy SDK未初始化")
        } else if (!key.isNullOrBlank()) {
            wrapper = CoreFactory.getStrategyManager()?.getPosStrategy(key, WelfareRewardAdStrategyWrapper::class.java)
            ADLog.i("CYAdSDK", "getPosStrategy adPos:$key, config: $wrapper")
        } else {
            ADLog.w("CYAdSDK", "getPosStrategy adPos.isNullOrBlank()")
        }
        // admobLoadTimeout is used as an Int, or 6000 when any link is null; the caller widens it
        // to Long for tryShowAd.
        return wrapper?.strategy?.admobLoadTimeout?.toInt() ?: 6000
    }

    /**
     * 是否可以展示福利插屏
     */
    fun canShowWelfInterstitial(): Boolean {
        // False when there is no current task or no adConf.
        return currentTaskModel?.adConf?.popSwitch ?: false
    }

    /**
     * 插屏弹窗
     */
    fun showWelfInterstitial(fragmentManager: FragmentManager, activity: FragmentActivity?): DialogFragment? {
        ReadInterstitialAdManager.preloadAds(activity, "preload_welf_active_reward")
        // The show is counted when the dialog is opened, before and regardless of the ad result.
        recordWelfInterstitialShow()
        var dlg: DialogFragment? = null
        // Without a reader instance no dialog is shown and null is returned.
        IReader.insOrNull()?.let { reader->
            // 展示插屏弹窗
            dlg = reader.showInterstitialDlg(fragmentManager) {
                // 展示插屏广告
                ReadInterstitialAdManager.tryShowAd("welf_active_reward", { isSuc, isFinish, entity ->
                    if(isSuc) {
                        // dlg holds the value returned by showInterstitialDlg, so the callback can
                        // dismiss the dialog only once that call has returned.
                        dlg?.dismiss()
                        // 广告加载成功上报
                        AdSDKInit.reportUserVideoRewardSuccess(entity)
                        // 上报看广告任务完成
                        val uniSid = currentTaskModel?.id ?: ""
                        // currentTaskModel is read when the ad succeeds, not when the dialog
                        // opened; a null task reports an empty id.
                        IWelfare.insOrNull()?.reportAndReceiveTask("reward", "finish", uniSid,
                                entity?.codeId ?: "", request_id = entity?.flowUniqueId ?: "",
                                expose_ad_pos = entity?.enterPos ?: "") {
                            // Reward handling is posted to the handler from MessageObserverHub
                            // rather than run directly in the report callback.
                            MessageObserverHub.getCurrHandler().post {
                                // 奖励值
                                val giftInfo = it.gift
                                // 展示toast
                                if(IMain.insOrNull()?.getCurrentTab() == "reward"
                                        && dlg is BookInterstitialDialog) {
                                    activity?.apply {
                                        ViewModelProvider(this).get(OpenH5GlobalDialogViewModel::class.java).notifyData(OpenH5GlobalDialogData(
                                          "insert", uniSid, "welf_active_reward", GiftInfo(giftInfo?.bonusAmount ?: 0, giftInfo?.pointsAmount ?: 0)
                                        ))
                                    }
                                }else {
                                    // The toast is the title plus a bonus part and a points part,
                                    // each added only when above 0. For example, bonus 50 and
                                    // points 0 gives title plus bonus text; a null activity toasts
                                    // an empty string.
                                    val sb = StringBuilder()
                                    activity?.apply {
                                        sb.append(getString(StringIds.rewardToastTitle))
                                        if((giftInfo?.bonusAmount ?: 0) > 0) {
                                            sb.append(getString(StringIds.rewardToastBonus, giftInfo?.bonusAmount?.toString()))
                                        }
                                        if((giftInfo?.pointsAmount ?: 0) > 0) {
                                            sb.append(getString(StringIds.rewardToastPoints, giftInfo?.pointsAmount?.toString()))
                                        }
                                    }
                                    ToastUtils.centerShow(sb.toString())
                                }
                            }

                        }
                    }else {
                        // The failure toast is skipped when isFinish is true.
                        if(!isFinish) {
                            Toaster.centerShow(StringIds.adShowFailed)
                        }
                    }
                }, activity, getInterstitialTimeOut().toLong())
            }
        }
        return dlg
    }

    val showedInterval: Long get() {
        val popTimeInterval = currentTaskModel?.adConf?.popTimeInterval ?: 0
        // Converts seconds to milliseconds: popTimeInterval 30 gives 30000; a missing config gives
        // 0.
        return  popTimeInterval * 1000L
    }

    val showLimitCount: Int get() {
        // 0 when no task or adConf is present.
        return currentTaskModel?.adConf?.popMaxShowTimes ?: 0
    }

    /**
     * 判断时间是否在同一天
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        // Non-positive times never match, so an unset stored time of 0 always counts as a
        // different day.
        return if(time1 <= 0 || time2 <= 0) {
            false
        }else {
            // Compares yyyyMMdd strings formatted in the formatter's default time zone, so "same
            // day" means the same local calendar date.
            val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val date1 = format.format(Date(time1))
            val date2 = format.format(Date(time2))
            date1 == date2
        }
    }

}
