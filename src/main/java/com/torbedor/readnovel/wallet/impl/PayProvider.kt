/*
 * Implements the wallet pay interface. Most calls forward to PayUtils, PayDetainmentManager,
 * GearRepo or WalletConfig, while this class itself holds the retention-dialog and failure-message
 * logic. A repeated-payment failure works as a pair of calls. First, handleRepeatedPayment shows
 * its dialog and records whether it appeared. Then getTopUpFailedTipsBy reads and resets that
 * record to decide whether a fallback message is still needed. Retention dialogs are tracked per
 * instance, so showing a new one first dismisses the previous one.
 */
package com.torbedor.readnovel.wallet.impl

import android.content.Context

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import app.resources.StringIds

import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.billing.api.Product
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.IPayProvider
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.database.PayDetainmentManager
import com.torbedor.readnovel.wallet.impl.detainment.dialog.BasePayDetainmentDialog
import com.torbedor.readnovel.wallet.impl.detainment.dialog.DetainmentDialog
import com.torbedor.readnovel.wallet.impl.detainment.dialog.RechargeDetainmentDialog
import com.torbedor.readnovel.wallet.impl.detainment.dialog.VipDetainmentDialog
import com.torbedor.readnovel.wallet.impl.detainment.dialog.VipShortDetainmentDialog
import com.torbedor.readnovel.wallet.impl.dialog.CancelPayDetainmentDialog
import com.torbedor.readnovel.wallet.impl.dialog.RepeatedPaymentDialog
import com.torbedor.readnovel.wallet.impl.helper.PaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.model.repo.GearRepo
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider

@Module("business_wallet_impl")
@Provider(path = "/main/wallet/pay_provider")
class PayProvider : IPayProvider {

    /** 支付挽留弹窗弹窗 */
    private var detainmentDialog: BasePayDetainmentDialog? = null
    /**
     * One repository instance serves every network request below.
     */
    private val payRepo = GearRepo()

    override suspend fun onPayDetainmentDialogShow(data: PayDetainmentRecord) {
        PayDetainmentManager.onPayDetainmentDialogShow(data)
    }

    override fun onRechargeSuccess() {
        PayUtils.onRechargeSuccess()
    }

    override fun onVipSuccess(
        updateVipTab: Boolean,
        showVipCancelRulesDialog: Boolean,
        fragmentManager: FragmentManager?,
        payMethod: Int,
    ) {
        PayUtils.onVipSuccess(
            updateVipTab,
            showVipCancelRulesDialog,
            fragmentManager,
            payMethod,
        )
    }

    override fun onCoinPackSuccess(updateVipTab: Boolean) {
        PayUtils.onSubscribeSuccess(updateVipTab)
    }

    override fun lastClickReaderCashierGearTime(): Long {
        return WalletConfig.lastClickReaderCashierGearTime
    }

    /**
     * Checks run in a fixed order and the first match wins: repeated payment, acknowledgement
     * failure, Play services unavailable, recent purchase, auto-pay failure, then the generic
     * text. A status that matches several checks gets only the earliest message.
     */
    override fun getTopUpFailedTipsBy(context: Context, billingStatus: BillingStatus): String {
        // 处理重复支付失败
        if (billingStatus.isRepeatedPayment) {
            // 重复支付失败且已经弹出弹窗，兜底文案不弹
            val dialogShown = repeatedPaymentDialogShown
            // The flag is consumed here, so only the first failure after a shown dialog is
            // silenced; a later repeated failure gets text again unless the dialog was shown anew.
            repeatedPaymentDialogShown = false
            // An empty string tells the caller there is nothing more to show, since the dialog
            // already covered the failure.
            return if (dialogShown) "" else context.getString(StringIds.topUpFailed)
        }

        if (billingStatus.isAck) {
            return context.getString(StringIds.topUpAckFailed)
        }

        if (billingStatus.googlePlayServiceNotAvailable()) {
            return context.getString(StringIds.googlePlayServiceNotAvailable)
        }

        if (billingStatus.isPurchasedRecently()) {
            return context.getString(StringIds.purchasedRecently)
        }

        if (billingStatus.isAutoPayFail()) {
            // Auto-pay failures prefer the status message and fall back to the generic text only
            // when that message is empty.
            return billingStatus.msg.ifEmpty { context.getString(StringIds.topUpFailed) }
        }
        return context.getString(StringIds.topUpFailed)
    }

    override suspend fun requestVipCancelDialogData(position: String): RenewalData? {
        return payRepo.requestVipCancelDialog(position)
    }

    override fun showCancelPayDetainmentDialog(
        fragmentManager: FragmentManager?,
        isDark: Boolean,
        gear: PayGear?,
        onPayButtonClicked: () -> Unit,
    ) {
        // Without a manager or a gear no dialog is built, so the call does nothing and the pay
        // callback never runs.
        if (fragmentManager == null || gear == null) return
        CancelPayDetainmentDialog.show(fragmentManager, isDark, gear, onPayButtonClicked)
    }

    /**
     * 获取支付挽留弹窗信息
     * [bookId] 书籍ID
     */
    override suspend fun requestPayDetainmentDialogInfo(
        bookId: Int?,
        isShortBook: Boolean,
    ): Triple<String?, PayDetainment?, PayDetainment?>? {
        return payRepo.requestPayDetainmentDialogInfo(bookId, isShortBook)
    }

    /**
     * 获取挽留自定义通知信息
     */
    override suspend fun requestDetainmentCustomNotificationInfo(): HashMap<String, Any>? {
        return payRepo.requestDetainmentCustomNotificationInfo()
    }

    override suspend fun requestDetainmentCustomNotificationDialogInfo(): PayDetainment? {
        return payRepo.requestDetainmentCustomNotificationDialogInfo()
    }

    /**
     * 获取今日支付挽留弹窗记录
     */
    override suspend fun requestPayDetainmentDialogRecordToday(userId: String): List<PayDetainmentRecord>? {
        return PayDetainmentManager.todayData(userId)
    }

    override fun createPaymentLoadingHelper(
        activity: FragmentActivity?,
        fragmentManager: FragmentManager?,
    ): IPaymentLoadingHelper {
        return PaymentLoadingHelper(activity, fragmentManager)
    }

    override fun handleRepeatedPayment(
        fragmentManager: FragmentManager,
        product: Product,
        errorCode: Int,
        onRetryPay: (Product) -> Unit,
    ) {
        // The dialog's return value goes into the shared flag that getTopUpFailedTipsBy reads, so
        // this call has to come before the failure text is requested.
        repeatedPaymentDialogShown = RepeatedPaymentDialog.show(
            fragmentManager,
            product.gearId,
            errorCode,
            {
                // The retry sets protocolType to 1 on the same product object before passing it
                // on, so the caller receives the changed product.
                product.protocolType = 1
                onRetryPay(product)
            },
        )
    }

    override fun showPayDetainmentDialog(
        fragmentManager: FragmentManager,
        data: PayDetainment,
        position: String,
        from: String,
        limitTime: Long,
        isShortBook: Boolean,
        location: Pair<Int, Int>?,
        onPayDetainmentDialogPaySuccess: ((Int) -> Unit)?,
        onCloseClicked: ((PayGear, Long) -> Unit)?,
        onPayDetainmentDialogDismiss: ((String, String, Boolean) -> Unit)?,
    ) {
        // 只能弹出一个弹窗
        forceDismissPayDetainmentDialog()
        // The dialog depends on retentionType and useTestPlan. "purchase" gives DetainmentDialog
        // with the test plan and RechargeDetainmentDialog without it. "vip" gives
        // VipDetainmentDialog or VipShortDetainmentDialog. Any other type returns after the old
        // dialog was already dismissed, leaving none on screen.
        val dialogClass = when (data.retentionType) {
            "purchase" -> {
                if (data.useTestPlan) DetainmentDialog::class.java else RechargeDetainmentDialog::class.java
            }

            "vip" -> {
                if (data.useTestPlan) VipDetainmentDialog::class.java else VipShortDetainmentDialog::class.java
            }

            else -> return
        }
        // A missing location becomes -1 for both coordinates. The close callback is wrapped so
        // that a null gear from the dialog skips the caller's callback, which takes a non-null
        // gear.
        detainmentDialog = BasePayDetainmentDialog.newInstance(
            dialogClass,
            fragmentManager,
            data,
            position,
            from,
            limitTime,
            isShortBook,
            location?.first ?: -1,
            location?.second ?: -1,
            onPayDetainmentDialogPaySuccess,
            // The dialog hands on its current gear, which the reader's callback needs.
            onCloseClicked?.let { close -> { gear: PayGear?, time: Long -> if (gear != null) close(gear, time) } },
            onPayDetainmentDialogDismiss,
        ).apply {
            // The dialog is shown with an empty tag, so later dismissal relies on the reference
            // kept in detainmentDialog.
            show(fragmentManager, "")
        }
    }

    override fun forceDismissPayDetainmentDialog() {
        // Only the dialog this instance last opened is dismissed; one opened through another
        // PayProvider instance is left alone.
        detainmentDialog?.dismiss()
        detainmentDialog = null
    }

    /**
     * 获取支付挽留弹窗
     */
    override fun getDetainmentDialogShowing(fragmentManager: FragmentManager?): DialogFragment? {
        var baseDialog: DialogFragment? = null
        // A null manager yields null; otherwise the first matching visible fragment is returned.
        fragmentManager?.fragments?.forEach {
            // Only RechargeDetainmentDialog and VipShortDetainmentDialog match, so a visible
            // DetainmentDialog or VipDetainmentDialog gives null here.
            if (it.isVisible && (it is RechargeDetainmentDialog || it is VipShortDetainmentDialog)) {
                baseDialog = it as DialogFragment
                // forEach is inline, so this return leaves the whole method with the match.
                return baseDialog
            }
        }
        return baseDialog
    }

    override fun setRepeatedPaymentCountdown(seconds: Int) {
        // The value is written to WalletConfig unchanged, with no range check.
        WalletConfig.repeatedPaymentCountdown = seconds
    }

    /**
     * Companion state is shared by every PayProvider instance, so the flag set by
     * handleRepeatedPayment on one instance is read by getTopUpFailedTipsBy on any other.
     */
    companion object {
        /** 兜底文案弹框了就不再重复弹兜底文案 */
        private var repeatedPaymentDialogShown = false
    }
}
