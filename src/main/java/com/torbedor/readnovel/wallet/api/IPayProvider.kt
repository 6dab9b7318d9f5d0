/*
 * Declares the payment provider contract fetched through the router. It covers success callbacks
 * for coin-pack, VIP and recharge purchases, repeated-payment handling, and retention (detainment)
 * dialogs, from requesting their data through showing them to saving show records. The companion
 * holds the string keys callers pass as a dialog's source, card type or retention type, plus the
 * lookup helper. Suspend members fetch or store data and must run inside a coroutine. Dialog
 * members take a FragmentManager and report user actions back through lambdas.
 */
package com.torbedor.readnovel.wallet.api

import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * Extends the router's IProvider so the implementation can be looked up by path. Defaults such as
 * limitTime = 0, location = null and position = "" let callers leave optional arguments out.
 */
interface IPayProvider : IProvider {

    /**
     * Source and card-type keys use their own names as values. The two retention types are the
     * short strings "vip" and "purchase", so compare against the constants rather than words taken
     * from their names.
     */
    companion object {

        /** 挽留弹框 来源：首页 */
        const val PAY_DETAINMENT_FROM_HOME = "PAY_DETAINMENT_FROM_HOME"

        /** 挽留弹框 卡片的类型 退出阅读页 */
        const val PAY_DETAINMENT_DIALOG_OUT_READ = "PAY_DETAINMENT_DIALOG_OUT_READ"

        /** 挽留弹框 卡片的类型 在阅读页 */
        const val PAY_DETAINMENT_DIALOG_IN_READ = "PAY_DETAINMENT_DIALOG_IN_READ"

        /** 挽留弹框 卡片的类型 自定义通知 */
        const val PAY_DETAINMENT_DIALOG_NOTIFICATION = "PAY_DETAINMENT_DIALOG_NOTIFICATION"

        /** 挽留弹框 来源：悬浮球 */
        const val PAY_DETAINMENT_FROM_FLOAT_BALL = "PAY_DETAINMENT_FROM_FLOAT_BALL"

        /** 挽留弹框 来源：关闭收银台 */
        const val PAY_DETAINMENT_FROM_CLOSE_CASHIER = "PAY_DETAINMENT_FROM_CLOSE_CASHIER"

        /** 挽留弹框 来源：退出阅读器 */
        const val PAY_DETAINMENT_FROM_CLOSE_READER = "PAY_DETAINMENT_FROM_CLOSE_READER"

        /** 留存类型 会员 */
        const val PAY_DETAINMENT_DIALOG_RETENTION_TYPE_VIP = "vip"

        /** 留存类型 充值 */
        const val PAY_DETAINMENT_DIALOG_RETENTION_TYPE_RECHARGE = "purchase"

        /**
         * Looks up the implementation under the fixed path "/main/wallet/pay_provider". The
         * nullable return means every caller has to handle the case where nothing is found.
         */
        fun instOrNull(): IPayProvider? {
            return insOrNull<IPayProvider>("/main/wallet/pay_provider")
        }
    }

    /**
     * Passes only the updateVipTab flag through to the implementation.
     */
    fun onCoinPackSuccess(updateVipTab: Boolean)

    /**
     * The FragmentManager is nullable here, so a caller without one can still report a VIP
     * success. The caller also supplies showVipCancelRulesDialog and the payMethod value.
     */
    fun onVipSuccess(
        updateVipTab: Boolean,
        showVipCancelRulesDialog: Boolean,
        fragmentManager: FragmentManager?,
        payMethod: Int,
    )

    /**
     * Takes no arguments, unlike the coin-pack and VIP success hooks.
     */
    fun onRechargeSuccess()

    /**
     * 获取充值失败提示语
     */
    fun getTopUpFailedTipsBy(context: Context, billingStatus: BillingStatus): String

    /**
     * 处理重复支付
     */
    fun handleRepeatedPayment(
        fragmentManager: FragmentManager,
        product: Product,
        errorCode: Int,
        onRetryPay: (product: Product) -> Unit,
    )

    /**
     * 设置重复支付的倒计时
     */
    fun setRepeatedPaymentCountdown(seconds: Int)

    /**
     * 最后一次点击阅读器收银台档位的时间
     */
    fun lastClickReaderCashierGearTime(): Long

    /**
     * 请求挽留弹窗信息
     *
     * @param bookId 书籍ID
     * @param isShortBook 是否为短书
     */
    suspend fun requestPayDetainmentDialogInfo(
        bookId: Int?,
        isShortBook: Boolean,
    ): Triple<String?, PayDetainment?, PayDetainment?>?

    /**
     * 请求自定义通知的留存信息
     */
    suspend fun requestDetainmentCustomNotificationInfo(): HashMap<String, Any>?

    /** 获取正在展示的挽留弹窗 */
    fun getDetainmentDialogShowing(fragmentManager: FragmentManager?): DialogFragment?

    /** 强制关闭挽留弹窗 */
    fun forceDismissPayDetainmentDialog()

    /** 展示挽留弹窗 */
    fun showPayDetainmentDialog(
        fragmentManager: FragmentManager,
        data: PayDetainment,
        position: String,
        from: String,
        limitTime: Long = 0,
        isShortBook: Boolean = false,
        location: Pair<Int, Int>? = null,
        onPayDetainmentDialogPaySuccess: ((position: Int) -> Unit)? = null,
        onCloseClicked: ((gear: PayGear, countdownDuration: Long) -> Unit)? = null,
        onPayDetainmentDialogDismiss: ((from: String, retentionType: String, isGif: Boolean) -> Unit)? = null,
    )

    /**
     * 挽留弹窗展示记录
     */
    suspend fun onPayDetainmentDialogShow(data: PayDetainmentRecord)

    /** Saves a shown retention dialog's record, as onPayDetainmentDialogShow does. */
    suspend fun savePayDetainmentRecord(record: PayDetainmentRecord) = onPayDetainmentDialogShow(record)


    /**
     * 请求当天的挽留弹窗记录列表
     */
    suspend fun requestPayDetainmentDialogRecordToday(userId: String): List<PayDetainmentRecord>?

    /**
     * 请求自定义通知弹窗信息
     */
    suspend fun requestDetainmentCustomNotificationDialogInfo(): PayDetainment?

    /** 展示取消支付挽留弹窗 */
    fun showCancelPayDetainmentDialog(
        fragmentManager: FragmentManager?,
        isDark: Boolean,
        gear: PayGear?,
        onPayButtonClicked: () -> Unit,
    )

    /**
     * 创建支付加载布局Helper
     * */
    fun createPaymentLoadingHelper(
        activity: FragmentActivity?,
        fragmentManager: FragmentManager?
    ): IPaymentLoadingHelper

    /**
     * 请求取消会员弹窗的数据
     * */
    suspend fun requestVipCancelDialogData(position: String = ""): RenewalData?
}
