/*
 * Shows a confirmation dialog for a repeated-payment billing error, in one of two modes picked by
 * the error code. show() suppresses the EXP mode for a cooldown using a timestamp kept in
 * WalletConfig, then puts the gear id and error code into the arguments and attaches the pay
 * callback. In EXP mode, onViewCreated hides the confirm button and may lock the cancel button
 * behind a CountDownTimer. In the other mode both buttons are visible and confirm runs pay. The
 * timer and the cancel click handler share canCloseDialog, and onResume and the click handlers
 * send tracking events named after the mode.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.resources.StringIds
import app.runtime.ViewUtils
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.billing.api.BillingStatus
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.databinding.DialogRepeatedPaymentBinding
import org.json.JSONObject

class RepeatedPaymentDialog : BaseDialogFragment() {

    companion object {

        private const val KEY_GEAR_ID = "KEY_GEAR_ID"
        private const val KEY_ERROR_CODE = "KEY_ERROR_CODE"

        // 重复支付（EXP）弹窗两次弹出之间的 5 分钟冷却期
        private const val EXP_COOLDOWN_MS = 5 * 60_000L

        /**
         * Returns false, without creating a dialog, when an EXP dialog is still inside its
         * cooldown. Otherwise it shows the dialog and returns true.
         */
        fun show(fragmentManager: FragmentManager, id: String, errorCode: Int, pay: (() -> Unit)?): Boolean {
            val isExpError = errorCode == BillingStatus.ORDER_REPEATED_PAYMENT_EXP.code
            if (isExpError) {
                // If the last EXP dialog appeared at time T, new EXP dialogs are refused until T +
                // 300000 ms.
                val cooldownEnd = WalletConfig.repeatedPaymentExpLastShowTime + EXP_COOLDOWN_MS
                if (System.currentTimeMillis() < cooldownEnd) {
                    return false
                }
            }
            val dialog = RepeatedPaymentDialog()
            val bundle = Bundle()
            bundle.putString(KEY_GEAR_ID, id)
            bundle.putInt(KEY_ERROR_CODE, errorCode)
            dialog.arguments = bundle
            dialog.pay = pay
            if (isExpError) {
                // Only EXP displays record the time, so the other mode never checks or resets the
                // cooldown.
                WalletConfig.repeatedPaymentExpLastShowTime = System.currentTimeMillis()
            }
            dialog.show(fragmentManager, null)
            return true
        }
    }

    private lateinit var viewBinding: DialogRepeatedPaymentBinding
    private fun isExp() = getErrorCode() == BillingStatus.ORDER_REPEATED_PAYMENT_EXP.code

    /**
     * This is held as a field rather than in the arguments Bundle, and only the confirm button
     * invokes it.
     */
    var pay: (() -> Unit)? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * False only while the EXP countdown runs. The cancel handler checks it before dismissing.
     */
    private var canCloseDialog = true

    override fun getDialogWidth(): Int {
        // Leaves 44dp on each side, so a 360dp-wide screen gives a 272dp dialog.
        return ViewUtils.getScreenWidth(context) - 44.dpToPx() - 44.dpToPx()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DialogRepeatedPaymentBinding.inflate(inflater, container, false)
        val track = ViewTrack(viewBinding.root) { _, _, _ -> false }
        // When there is no parent fragment or view, the appointed parent node is null.
        track.setAppointParentNode(parentFragment?.view?.getViewTrack())
        tryFixParentNode(track)
        return viewBinding.root

    }

    private fun getGearId(): String {
        // Missing arguments fall back to an empty gear id.
        return arguments?.getString(KEY_GEAR_ID) ?: ""
    }

    private fun getErrorCode(): Int {
        // Missing arguments or a missing key both yield 0, which selects the non-EXP mode.
        return arguments?.getInt(KEY_ERROR_CODE) ?: 0
    }

    override fun onDestroyView() {
        // Cancelling stops onTick and onFinish from writing to the binding after its view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the pop_window event repeats each time the dialog returns
        // to the foreground.
        if (isExp()) {
            viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
                putIfAbsent("window_name", "duplicate_order_confirmation")
            })
        } else {
            viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
                putIfAbsent("window_name", "vip_order_processed_check")
                putIfAbsent("gear_id", getGearId())
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isExp()) {
            val countdownSeconds = WalletConfig.repeatedPaymentCountdown
            viewBinding.fourthText.setText(StringIds.expDialogTitle)
            viewBinding.thirdText.setText(getString(StringIds.expDialogMessage, countdownSeconds))
            viewBinding.tvRepeatedPaymentDialog.visibility = View.GONE
            val pTxt = getString(StringIds.closeButtonText)
            // A countdown of zero or less leaves the cancel button usable at once.
            if (countdownSeconds > 0) {
                canCloseDialog = false
                viewBinding.tvRepeatedPaymentDialogCancel.alpha = 0.3F
                viewBinding.tvRepeatedPaymentDialogCancel.text = "$pTxt($countdownSeconds)"
                // The total length is countdownSeconds × 1000 ms, ticking once a second. For 5
                // seconds that is 5000 ms.
                countDownTimer = object : CountDownTimer(countdownSeconds * 1000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        // With 2400 ms left this shows 3, and it shows 1 during the final second.
                        val displaySeconds = (millisUntilFinished / 1000).toInt() + 1 // +1 使首次回调显示完整秒数
                        viewBinding.tvRepeatedPaymentDialogCancel.text = pTxt + "($displaySeconds)"
                    }

                    override fun onFinish() {
                        // Unlocks cancel and restores full opacity once the timer ends.
                        canCloseDialog = true
                        viewBinding.tvRepeatedPaymentDialogCancel.text = pTxt
                        viewBinding.tvRepeatedPaymentDialogCancel.alpha = 1F
                    }
                }.start()
            } else {
                canCloseDialog = true
                viewBinding.tvRepeatedPaymentDialogCancel.alpha = 1F
                viewBinding.tvRepeatedPaymentDialogCancel.text = pTxt
            }
        } else {
            canCloseDialog = true
            viewBinding.fourthText.setText(StringIds.processedDialogTitle)
            viewBinding.thirdText.setText(getString(StringIds.processedDialogMessage))
            viewBinding.tvRepeatedPaymentDialog.visibility = View.VISIBLE
        }
        viewBinding.tvRepeatedPaymentDialogCancel.withDebounceClick {
            // Taps during the EXP countdown are ignored, with no event and no dismiss.
            if (isExp() && !canCloseDialog) return@withDebounceClick
            if (isExp()) {
                viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                    putIfAbsent("window_name", "duplicate_order_confirmation")
                })
            } else {
                viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                    putIfAbsent("window_name", "vip_order_processed_check")
                    putIfAbsent("gear_id", getGearId())
                    // Cancel reports result false and the confirm button reports true, both under
                    // the same window name.
                    putIfAbsent("result", "false")
                })
            }
            dismiss()
        }
        viewBinding.tvRepeatedPaymentDialog.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "vip_order_processed_check")
                putIfAbsent("gear_id", getGearId())
                putIfAbsent("result", "true")
            })
            // If no callback was attached, the dialog only closes.
            pay?.invoke()
            dismiss()
        }
    }
}
