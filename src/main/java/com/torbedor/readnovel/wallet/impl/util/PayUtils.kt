/*
 * Collects what happens after a top-up, a subscription or a VIP purchase finishes, whether it
 * succeeded or failed. Every success path records a successful payment and its time in
 * WalletConfig and marks the current account as recharged. Top-up and subscription also refresh
 * the balance, while VIP refreshes VIP info and user privileges in the background. Each failure
 * path asks the pay provider for a message for the billing status and shows it centered only when
 * it is not blank. Providers are looked up with instOrNull, so a missing provider just skips that
 * step.
 */
package com.torbedor.readnovel.wallet.impl.util

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import app.resources.StringIds
import app.runtime.AppContext
import app.runtime.ToastUtils
import com.torbedor.base.language.getMultiString
import com.torbedor.readnovel.account.api.api.IUsrStatusApi
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.ext.showCenterImage
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.ISubscribeProvider
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.viewmodel.CoinPackViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 充值/订阅/VIP 支付成功与失败后的统一处理。
 */
object PayUtils {

    // ---------- 充值 ----------

    /**
     * 充值成功时通用逻辑：标记已充值记录、更新用户充值状态、刷新余额。
     * 不包含 UI 提示。
     */
    fun onRechargeSuccess() {
        WalletConfig.havaSuccessRechargeRecord = true
        WalletConfig.lastPayTime = System.currentTimeMillis()
        IUsrStatusApi.instOrNull()?.setCurAccountRecharged()
        IWalletBalance.insOrNull()?.requestBalance()
    }

    /**
     * 充值成功：通用逻辑 + 居中提示。
     */
    fun onRechargeSuccess(activity: Activity?) {
        // The common logic runs even for a null activity; only the toast depends on it.
        onRechargeSuccess()
        activity?.let {
            ToastUtils.centerShow(it.getString(StringIds.rechargeSuccessTip))
        }
    }

    /**
     * 充值失败：按结果码展示失败文案。
     * @param context 当前的 context
     * @param status 充值结果码
     */
    fun onRechargeFail(context: Context?, status: BillingStatus) {
        // A null context ends here with nothing shown, and a null or blank message from the
        // provider is also dropped without a toast.
        context ?: return
        val msg = IPayProvider.instOrNull()?.getTopUpFailedTipsBy(context, status)
        if (!msg.isNullOrBlank()) {
            ToastUtils.centerShow(msg)
        }
    }

    // ---------- 订阅 ----------

    /**
     * 订阅成功时通用逻辑和 UI 展示。
     * @param childFragmentManager Fragment 的 childFragmentManager
     * @param viewModel 订阅 ViewModel
     * @param updateVipTab 是否需要更新 VIP Tab
     */
    fun onSubscribeSuccess(
        childFragmentManager: FragmentManager?,
        viewModel: CoinPackViewModel,
        updateVipTab: Boolean,
    ) {
        // The dialog is requested first, then the view model's subscribe state is ended, then the
        // shared success bookkeeping runs with updateVipTab.
        ISubscribeProvider.instOrNull()?.showSubscribeDialog(
            childFragmentManager,
            1,
            viewModel.coinPackRewardCount
        )
        // 订阅完成
        viewModel.onSubscribeFinish()
        // 执行订阅成功通用逻辑
        onSubscribeSuccess(updateVipTab)
    }

    /**
     * 订阅成功通用逻辑：标记已充值记录、刷新余额、更新用户充值状态、按需更新 VIP Tab。
     */
    fun onSubscribeSuccess(updateVipTab: Boolean) {
        // Same bookkeeping as onRechargeSuccess without UI, plus the VIP tab update; here the
        // balance refresh runs before the account is marked, the reverse of the recharge path.
        WalletConfig.havaSuccessRechargeRecord = true
        WalletConfig.lastPayTime = System.currentTimeMillis()
        IWalletBalance.insOrNull()?.requestBalance()
        IUsrStatusApi.instOrNull()?.setCurAccountRecharged()
        IVipProvider.instOrNull()?.needUpdateVipTab(updateVipTab)
    }

    /**
     * 订阅失败：结束订阅状态，并按结果码展示失败文案。
     * @param context 当前的 context
     * @param viewModel 订阅 ViewModel
     * @param status 充值结果码
     */
    fun onSubscribeFail(
        context: Context?,
        viewModel: CoinPackViewModel,
        status: BillingStatus,
    ) {
        // The subscribe state is ended before the context check, so it ends even when no message
        // can be shown.
        viewModel.onSubscribeFinish()
        context ?: return
        val msg = IPayProvider.instOrNull()?.getTopUpFailedTipsBy(context, status)
        if (!msg.isNullOrBlank()) {
            ToastUtils.centerShow(msg)
        }
    }

    // ---------- VIP 订阅  ----------

    /**
     * VIP 订阅成功：标记已充值记录与 VIP 状态，异步拉取 VIP 信息与用户权益，
     * 展示成功提示，按需弹出取消规则弹窗。
     *
     * @param updateVipTab 是否需要更新 VIP TAB
     * @param showVipCancelRulesDialog 是否显示取消规则弹窗
     * @param fragmentManager 显示弹窗用的 FragmentManager
     */
    fun onVipSuccess(
        updateVipTab: Boolean,
        showVipCancelRulesDialog: Boolean,
        fragmentManager: FragmentManager?,
        payMethod: Int,
    ) {
        WalletConfig.havaSuccessRechargeRecord = true
        WalletConfig.lastPayTime = System.currentTimeMillis()
        IUsrStatusApi.instOrNull()?.setCurAccountRecharged()
        IVipProvider.instOrNull()?.markVipActiveAfterPurchase()
        // Both requests start concurrently as children of one IO coroutine in GlobalScope. This
        // function returns without waiting, so the tab flag, toast and dialog below happen before
        // the fetched data arrives.
        GlobalScope.launch(Dispatchers.IO) {
            launch { IVipProvider.instOrNull()?.requestVipInfo(account().name) }
            launch { IUsrStatusApi.instOrNull()?.requestUserPrivilege() }
        }
        IVipProvider.instOrNull()?.needUpdateVipTab(updateVipTab)
        // Uses the application context, so the toast does not need an activity.
        val context: Application = AppContext.getContext()
        showCenterImage(
            context.getMultiString(StringIds.vipSuccessTip),
            ResourceIds.bannerPromo
        )
        // The cancel rules dialog needs both the flag and a non-null manager; payMethod is passed
        // through unchanged.
        if (showVipCancelRulesDialog && fragmentManager != null) {
            IVipProvider.instOrNull()?.showVipCancelRulesDialog(fragmentManager, payMethod)
        }
    }

    /**
     * VIP 订阅失败：按结果码展示失败文案。
     * @param context 当前的 context
     * @param status 充值结果码
     */
    fun onVipFail(context: Context?, status: BillingStatus) {
        // Same handling as onRechargeFail: a null context, or a null or blank message, shows
        // nothing.
        context ?: return
        val msg = IPayProvider.instOrNull()?.getTopUpFailedTipsBy(context, status)
        if (!msg.isNullOrBlank()) {
            ToastUtils.centerShow(msg)
        }
    }
}
