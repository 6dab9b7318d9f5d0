/*
 * Keeps the app-wide VIP membership state in one process-lived object, which the router-registered
 * provider forwards every IVipProvider call to. On first use the object replays the cached
 * VipStatus and detail from WalletConfig, then observes VipEntranceRepo and the account name so
 * that server results flow back in. Every status update goes through applyVipStatus. It writes the
 * cache, the in-memory copy, the FreeVipManager countdown and the vipState LiveData together, then
 * arms a timer that asks the server again once a free VIP countdown runs out. The object also
 * holds per-channel cancel-rule settings, a VIP tab refresh flag, and the reward and cancel
 * dialogs currently shown, so that showing a new dialog dismisses the old one.
 */
package com.torbedor.readnovel.wallet.impl

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData

import com.torbedor.app.log.api.ILog
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.readnovel.billing.api.IBilling
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.vip.model.VipDetailInfo
import com.torbedor.readnovel.vip.model.VipStatus
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.database.VipRewardManager
import com.torbedor.readnovel.wallet.impl.dialog.VipCancelRulesDialog
import com.torbedor.readnovel.wallet.impl.dialog.VipRewardDialog
import com.torbedor.readnovel.wallet.impl.renewal.dialog.VipCancelDialog
import com.torbedor.readnovel.wallet.impl.vip.VipFragment
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

import app.resources.StringIds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * VipProvider holds no state of its own: each IVipProvider member is forwarded to the
 * VipProviderImpl object, so every instance the router creates reads and writes the same state.
 */
@Module("business_wallet_impl")
@Route(path = "/main/vip/vip_provider")
class VipProvider : IProvider, IVipProvider by VipProviderImpl {

    /**
     * Being an object, its init block runs once on first access, and its fields live for the rest
     * of the process.
     */
    object VipProviderImpl : IVipProvider {

        /**
         * The cancel dialog currently shown, if any; showVipCancelDialog replaces it and
         * forceDismissVipCancelDialog dismisses and clears it.
         */
        var dialog: VipCancelDialog? = null
        /**
         * For each channel, a switch equal to "1" enables the cancel-rules dialog; any other
         * value, including the default "0", disables it. Only vipCancelConfig sets these fields,
         * and the day counts are returned by getVipCancelRulesTime.
         */
        private var paypalSwitch = "0"
        private var paypalCancelDays = 0
        private var payermaxSwitch = "0"
        private var payermaxCancelDays = 0
        private var antomSwitch = "0"
        private var antomCancelDays = 0
        private var airwallexSwitch = "0"
        private var airwallexCancelDays = 0
        private var adyenSwitch = "0"
        private var adyenCancelDays = 0
        /**
         * Its data and detailData LiveData are observed in init, so results from getEntranceData
         * and getVipDetailInfo reach applyVipStatus without callers waiting on them.
         */
        private val repo = VipEntranceRepo(justLoadVipStatus = true)
        /**
         * SupervisorJob keeps one failed child coroutine from cancelling the scope, so later
         * requests and timers can still launch.
         */
        private val providerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        private var freeVipExpireRefreshJob: Job? = null

        /**
         * The last status applied; readers try it first and fall back to WalletConfig.vipStatus.
         */
        private var localVipNetInfo: VipStatus? = null

        /**
         * VIP 实时状态，1 为VIP，2 为已过期VIP，3 为免费VIP
         */
        override val vipState = MutableLiveData<Int>()

        /**
         *VIP 详情
         */
        override val vipDetailInfo = MutableLiveData<VipDetailInfo?>()

        /**
         * Replays the cache before any network result arrives, so vipState has a value right away;
         * these steps match applyVipStatus except that the cache is not written back.
         */
        init {
            // The lambda is evaluated on each check, so feedback visibility follows the current
            // renewal state rather than the state at init.
            FeedBackUtil.setCheckFeedbackVisible { isRenewVip }
            WalletConfig.vipStatus?.let {
                localVipNetInfo = it
                ILog.d("vip_status_manager", "init use local vip cache: ${it.toVipLog()}")
                // Status 3 is free VIP; its countdown is saved, and for any other status the
                // countdown is cleared so a stale one cannot make isFreeVip true.
                if (it.vipStatus == 3) {
                    FreeVipManager.save(it.freeVipCountdown)
                } else {
                    FreeVipManager.clear()
                }
                // 0 is none of the documented states, so isVip, isFreeVip and isVipExpired all
                // read false.
                vipState.fastUpdateValue(localVipNetInfo?.vipStatus ?: 0)
                scheduleFreeVipExpireRefresh(it, "init.cache")
            }
            WalletConfig.vipDetailInfo?.let {
                vipDetailInfo.fastUpdateValue(it)
            }
            // The network is asked here only when there is no cache; otherwise the liveName
            // observer below drives the request.
            if (localVipNetInfo == null) {
                providerScope.launch {
                    requestVipInfo(account().name)
                }
            }
            // observeForever must be called on the main thread, hence the Main dispatcher; these
            // observers have no lifecycle owner, so they stay registered while the repo and
            // account LiveData live.
            CoroutineScope(Dispatchers.Main).launch {
                repo.data.observeForever {
                    it?.infoData?.let { info -> applyVipStatus(info, "repo.data") }
                }
                VipEntranceRepo.vipStatusSyncEvent.observeForever { event ->
                    event?.let {
                        ILog.d(
                            "vip_status_manager",
                            "receive vipStatusSyncEvent source:${it.source}, vip:${it.status.toVipLog()}"
                        )
                        applyVipStatus(it.status, it.source)
                    }
                }
                repo.detailData.observeForever {
                    it?.let { info ->
                        ILog.d("vip_status_manager", "请求用户VIP详情结果: $info")
                        WalletConfig.vipDetailInfo = info
                        vipDetailInfo.fastUpdateValue(info)
                    }
                }
                // If liveName already holds a value, registration delivers it at once, so a
                // request also starts at startup even when the cache was used.
                account().liveName.observeForever {
                    providerScope.launch {
                        requestVipInfo(account().name)
                    }
                }
            }
        }

        /**
         * 是否是 VIP用户，免费VIP需还有剩余时间
         */
        override val isVip: Boolean
            get() {
                // A missing value becomes -1. Example: state 3 with 120 seconds left gives true,
                // while state 3 with 0 seconds left gives false even before the server reports the
                // expiry.
                val state = vipState.value ?: -1
                val freeRemainingSeconds = FreeVipManager.getRemainingSeconds()
                val vip = state == 1
                        || (state == 3 && freeRemainingSeconds > 0)
                ILog.d(
                    "vip_status_manager",
                    "isVip result:$vip, vipState:$state, freeVipRemainingSeconds:$freeRemainingSeconds, localVip:${localVipNetInfo.toVipLog()}"
                )
                return vip
            }

        /**
         * 是否是续订会员
         */
        override val isRenewVip: Boolean
            get() = isVip && vipDetailInfo.value?.isSubs == true

        override val isFreeVip: Boolean
            get() {
                val state = vipState.value ?: -1
                val freeRemainingSeconds = FreeVipManager.getRemainingSeconds()
                val freeVip = state == 3 && freeRemainingSeconds > 0
                ILog.d(
                    "vip_status_manager",
                    "isFreeVip result:$freeVip, vipState:$state, freeVipRemainingSeconds:$freeRemainingSeconds, localVip:${localVipNetInfo.toVipLog()}"
                )
                return freeVip
            }

        /**
         * 是否是过期会员
         */
        override val isVipExpired: Boolean
            get() {
                val state = vipState.value ?: -1
                val expired = state == 2
                ILog.d("vip_status_manager", "isVipExpired result:$expired, vipState:$state")
                return expired
            }

        /**
         * Set through needUpdateVipTab, cleared by onUpdateVipTab, and read by shouldUpdateVipTab.
         */
        private var needUpdateVipTab: Boolean = false

        /**
         * VIP 到期时间戳
         */
        override fun getVipExpireTimestamp(): Long {
                // Uses the in-memory status, then the cache, and 0 when neither exists.
                val timestamp = (localVipNetInfo ?: WalletConfig.vipStatus)?.expireTimestamp ?: 0L
                ILog.d("vip_status_manager", "getVipExpireTimestamp:$timestamp, localVip:${localVipNetInfo.toVipLog()}")
                return timestamp
            }

        /**
         * 返回VIP页面
         */
        override fun getVipFragment(): Fragment = VipFragment.newInstance().apply {
                val args = Bundle()
                args.putString("from", "FROM_HOME")
                arguments = args
            }

        /**
         * 返回VIP页面名称
         */
        override val vipFragmentName: String
            get() = VipFragment.getVipFragmentPageName()

        /**
         * 返回VIP页面Type
         */
        override val vipFragmentType: String
            get() = VipFragment.getVipFragmentPageType()

        /**
         * 跳转到VIP页面
         */
        override fun openVipPage(activity: Activity?, from: String) {
            // A null activity is logged and ignored rather than navigated with.
            if (activity == null) {
                ILog.w("vip_status_manager", "openVipPage skipped, activity unavailable")
                return
            }
            Router.getInstance().build("/main/vip/vip")
                .withString("from", from)
                .navigation(activity)
        }

        /**
         * 请求用户VIP状态
         */
        override suspend fun requestVipStatus(needPayInfo: Boolean): VipStatus? {
            // The pending timer is cancelled first. If the response carries infoData,
            // applyVipStatus re-arms the timer; if the response or infoData is null, no timer
            // stays armed.
            cancelFreeVipExpireRefresh("requestVipStatus")
            // Returns infoData, or null when the repo returned nothing.
            return repo.requestVipEntranceData(needPayInfo)?.let { data ->
                data.isRechargeUser?.let { isRechargeUser ->
                    IWalletBalance.insOrNull()?.setHistoryRechargeUser(isRechargeUser)
                }
                data.infoData?.let { status ->
                    ILog.d("vip_status_manager", "requestVipStatus result, needPayInfo:$needPayInfo, vip:${status.toVipLog()}")
                    applyVipStatus(status, "requestVipStatus")
                }
                data.infoData
            }
        }

        /**
         * Called from main-thread observers and from IO coroutines; the lock keeps the cache,
         * memory copy, countdown, LiveData and timer updated as one step.
         */
        @Synchronized
        private fun applyVipStatus(status: VipStatus, source: String) {
            ILog.d("vip_status_manager", "applyVipStatus from:$source, vip:${status.toVipLog()}")
            // The cache is written first, so the next init replays this status.
            WalletConfig.vipStatus = status
            localVipNetInfo = status
            if (status.vipStatus == 3) {
                FreeVipManager.save(status.freeVipCountdown)
            } else {
                FreeVipManager.clear()
            }
            vipState.fastUpdateValue(localVipNetInfo?.vipStatus ?: 0)
            // Re-arms the timer from the countdown that was just saved.
            scheduleFreeVipExpireRefresh(status, source)
        }

        override fun markVipActiveAfterPurchase() {
            // Builds a paid status (1) that keeps the current deadline, days, coin-pack flag and
            // timestamp. Because the status is not 3, the free countdown is cleared and any timer
            // stops until a server result overwrites this status.
            val current = localVipNetInfo ?: WalletConfig.vipStatus
            applyVipStatus(
                VipStatus(
                    1,
                    current?.deadline ?: "",
                    current?.expireDays ?: 0,
                    current?.hasCoinPack ?: false,
                    current?.expireTimestamp ?: 0L
                ),
                "purchase.success"
            )
        }

        @Synchronized
        private fun cancelFreeVipExpireRefresh(source: String) {
            // A log line is written only when there was a timer to cancel.
            if (freeVipExpireRefreshJob != null) {
                ILog.d("vip_status_manager", "cancelFreeVipExpireRefresh reason:$source")
            }
            freeVipExpireRefreshJob?.cancel()
            freeVipExpireRefreshJob = null
        }

        @Synchronized
        private fun scheduleFreeVipExpireRefresh(status: VipStatus, source: String) {
            // The old timer is cancelled before checking the status, so a non-free status also
            // stops it.
            freeVipExpireRefreshJob?.cancel()
            freeVipExpireRefreshJob = null
            if (status.vipStatus != 3) {
                ILog.d("vip_status_manager", "scheduleFreeVipExpireRefresh skip, not free vip, from:$source")
                return
            }
            val remainingSeconds = FreeVipManager.getRemainingSeconds()
            if (remainingSeconds <= 0L) {
                ILog.d("vip_status_manager", "scheduleFreeVipExpireRefresh skip, no remaining seconds, from:$source, vip:${status.toVipLog()}")
                return
            }
            // One extra second makes sure the countdown has ended before the server is asked; for
            // example, 59 seconds left gives (59+1)*1000 = 60000 ms.
            val delayMs = (remainingSeconds + 1L) * 1000L
            ILog.d(
                "vip_status_manager",
                "scheduleFreeVipExpireRefresh start, from:$source, remainingSeconds:$remainingSeconds, delayMs:$delayMs, expireTimestamp:${status.expireTimestamp}"
            )
            freeVipExpireRefreshJob = providerScope.launch {
                delay(delayMs)
                ILog.d(
                    "vip_status_manager",
                    "scheduleFreeVipExpireRefresh trigger requestVipStatus, vipBefore:${localVipNetInfo.toVipLog()}"
                )
                synchronized(VipProviderImpl) {
                    // If the timer was cancelled or replaced while it woke up, the field no longer
                    // points to this job, so it exits instead of firing a stale request.
                    if (freeVipExpireRefreshJob !== coroutineContext[Job]) return@launch
                    // The field is cleared before requesting, because requestVipStatus calls
                    // cancelFreeVipExpireRefresh, which would otherwise cancel this very job.
                    freeVipExpireRefreshJob = null
                }
                providerScope.launch {
                    // Failures are caught and logged, so a failed request ends without an uncaught
                    // exception.
                    runCatching { requestVipStatus() }
                        .onFailure {
                            ILog.e("vip_status_manager", "scheduleFreeVipExpireRefresh requestVipStatus error", it)
                        }
                }
            }
        }

        /**
         * Null-safe formatter used only for log lines.
         */
        private fun VipStatus?.toVipLog(): String {
            if (this == null) return "VipStatus(null)"
            return "vipStatus=${this.vipStatus}, deadline=${this.deadline}, expireTimestamp=${this.expireTimestamp}, freeVipCountdown=${this.freeVipCountdown}, hasCoinPack=${this.hasCoinPack}"
        }

        /**
         *  获取VIP信息
         */
        override suspend fun requestVipInfo(userId: String) {
            // Nothing is applied directly here: the repo results reach applyVipStatus through the
            // observers in init. An empty userId skips both requests, and the timer stays
            // cancelled.
            cancelFreeVipExpireRefresh("requestVipInfo")
            if (userId.isNotEmpty()) {
                ILog.d("vip_status_manager", "requestVipInfo start, userId:$userId")
                repo.getEntranceData()
                repo.getVipDetailInfo()
            } else {
                ILog.d("vip_status_manager", "请求用户VIP身份结果: 当前账号为空，暂不请求VIPInfo")
            }
        }

        /**
         * 获取VIP到期时间描述
         */
        override fun getVipDeadLineDescribe(context: Context): String {
            // A blank or missing deadline yields an empty string, not a bare label.
            val deadLine = localVipNetInfo?.deadline ?: WalletConfig.vipStatus?.deadline
            return if (!deadLine.isNullOrBlank()) {
                // 日语把日期放在前面，其他语言放在后面
                if (LanguageManager.isJA()) {
                    "$deadLine ${context.getString(StringIds.vipExpireLabel)}"
                } else {
                    "${context.getString(StringIds.vipExpireLabel)} $deadLine"
                }
            } else {
                ""
            }
        }

        override fun needUpdateVipTab(needUpdateVipTab: Boolean) {
            this.needUpdateVipTab = needUpdateVipTab
        }

        override fun onUpdateVipTab() {
            needUpdateVipTab = false
        }

        override fun shouldUpdateVipTab() = needUpdateVipTab

        override fun vipCancelConfig(
            paypalSwitch: String,
            paypalCancelDays: Int,
            payermaxSwitch: String,
            payermaxCancelDays: Int,
            antomSwitch: String,
            antomCancelDays: Int,
            airwallexSwitch: String,
            airwallexCancelDays: Int,
            adyenSwitch: String,
            adyenCancelDays: Int
        ) {
            this.paypalSwitch = paypalSwitch
            this.paypalCancelDays = paypalCancelDays
            this.payermaxSwitch = payermaxSwitch
            this.payermaxCancelDays = payermaxCancelDays
            this.antomSwitch = antomSwitch
            this.antomCancelDays = antomCancelDays
            this.airwallexSwitch = airwallexSwitch
            this.airwallexCancelDays = airwallexCancelDays
            this.adyenSwitch = adyenSwitch
            this.adyenCancelDays = adyenCancelDays
        }

        override fun canShowVipCancelRulesDialog(payMethod: Int): Boolean {
            // payMethod 45 is checked before the IBilling predicates, so it always maps to the
            // paypal switch; a method matching none of them returns false.
            if (payMethod == 45) {
                return paypalSwitch == "1"
            } else if (IBilling.isPayerMax(payMethod)) {
                return payermaxSwitch == "1"
            } else if (IBilling.isAntom(payMethod)) {
                return antomSwitch == "1"
            } else if (IBilling.isAwx(payMethod)) {
                return airwallexSwitch == "1"
            } else if (IBilling.isAdyen(payMethod)) {
                return adyenSwitch == "1"
            }
            return false
        }

        override fun showVipCancelRulesDialog(fragmentManager: FragmentManager, payMethod: Int) {
            VipCancelRulesDialog.show(fragmentManager, payMethod)
        }

        /**
         * Uses the same order as canShowVipCancelRulesDialog, so a method's switch and its day
         * count always come from the same channel; unmatched methods give 0.
         */
        override fun getVipCancelRulesTime(payMethod: Int): Int {
            if (payMethod == 45) {
                return paypalCancelDays
            } else if (IBilling.isPayerMax(payMethod)) {
                return payermaxCancelDays
            } else if (IBilling.isAntom(payMethod)) {
                return antomCancelDays
            } else if (IBilling.isAwx(payMethod)) {
                return airwallexCancelDays
            } else if (IBilling.isAdyen(payMethod)) {
                return adyenCancelDays
            }
            return 0
        }

        private var vipRewardDialog: VipRewardDialog? = null
        override fun showVipRewardDialog(fragmentManager: FragmentManager, reward: Int) {
            // Any reward dialog already shown is dismissed first, so at most one is tracked and
            // shown at a time.
            forceDismissVipRewardDialog()
            VipRewardDialog.newInstance(reward).apply { show(fragmentManager, "") }
                .let { vipRewardDialog = it }
        }

        override fun forceDismissVipRewardDialog() {
            vipRewardDialog?.dismiss()
            vipRewardDialog = null
        }

        override suspend fun hasShownVipRewardDialog(userId: String): Boolean {
            // The shown-per-user record lives in VipRewardManager, not in this object.
            return VipRewardManager.userHasShown(userId)
        }

        /**
         * 展示挽留优惠弹窗
         */
        override fun showVipCancelDialog(
            manager: FragmentManager,
            position: Int,
            data: RenewalData,
            hasFloatBall: ((String) -> Boolean?)?
        ) {
            // When shouldShowDiscountDialog is false, nothing happens and any dialog already shown
            // stays open.
            if (data.shouldShowDiscountDialog()) {
                forceDismissVipCancelDialog()
                dialog = VipCancelDialog.show(manager, position, data)
                // The callback is attached after show returns, and only when show returned a
                // dialog.
                dialog?.hasFloatBall = hasFloatBall
            }
        }

        /**
         * 强制隐藏弹窗
         */
        override fun forceDismissVipCancelDialog() {
            dialog?.dismiss()
            dialog = null
        }
    }
}
