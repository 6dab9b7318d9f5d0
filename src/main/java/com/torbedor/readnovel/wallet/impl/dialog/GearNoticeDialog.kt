/*
 * Decides whether a notice should be shown before paying for a gear, and if so shows it and pays
 * automatically when a countdown runs out. tryShow keeps a per-day count in WalletConfig and
 * either shows the dialog or calls onPay at once. The dialog gets isDark and the gear through its
 * arguments, but onPay only through a field that newInstance sets. Tapping the confirm text and
 * the timer running out both call onPay and then dismiss. Every dismissal path cancels the timer.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.databinding.DialogGearNoticeBinding
import com.torbedor.readnovel.wallet.impl.util.getToday
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import app.runtime.ViewUtils
import org.json.JSONObject

class GearNoticeDialog : BaseDialogFragment() {
    companion object {
        const val KEY_IS_DARK = "KEY_IS_DARK"
        const val KEY_GEAR = "KEY_GEAR"
        private const val MAX_DAY_COUNT = 3
        private const val COUNT_DOWN_TIME = 6000L

        /**
         * The record has the form "<count>_<day>". For example, "2_D" with D as today becomes
         * "3_D" and the dialog shows. A later call sees a count of 3, which is not below
         * MAX_DAY_COUNT, so it calls onPay directly. Any earlier day resets the record to
         * "1_<today>". The count is written before show, which shows nothing, and does not call
         * onPay, if fragmentManager or gear is null.
         */
        fun tryShow(fragmentManager: FragmentManager?, isDark: Boolean, gear: PayGear?, onPay: () -> Unit) {
            val curData = WalletConfig.gearNoticeDialogRecord
            val curDate = getToday()
            if (curData.isNotBlank()) { // 之前有点击一次
                val split = curData.split("_")
                val clickCount = split[0].toInt()
                val clickDate = split[1].toLong()
                if (clickDate < curDate) {
                    // 跨天了,重新计数并弹出对话框
                    WalletConfig.gearNoticeDialogRecord = "1" + "_" + curDate
                    show(fragmentManager, isDark, gear, onPay)
                } else {
                    // 没有跨天
                    if (clickCount < MAX_DAY_COUNT) {
                        // 当天还没到最大限制
                        WalletConfig.gearNoticeDialogRecord = "${clickCount + 1}_$curDate"
                        show(fragmentManager, isDark, gear, onPay)
                    } else {
                        // 当天已经达到最大限制
                        onPay.invoke()
                    }
                }
            } else { // 之前没有过点击，弹出对话框并更新计数
                WalletConfig.gearNoticeDialogRecord = "1" + "_" + curDate
                show(fragmentManager, isDark, gear, onPay)
            }
        }

        /**
         * Both the fragment manager and the gear must be non-null, or nothing happens. The dialog
         * is added with an empty tag.
         */
        private fun show(fragmentManager: FragmentManager?, isDark: Boolean, gear: PayGear?, onPay: () -> Unit) {
            fragmentManager?.let {
                gear?.let {
                    newInstance(isDark, gear, onPay).show(fragmentManager, "")
                }
            }
        }

        /**
         * Only isDark and gear go into the Bundle. onPay is kept on the instance and is not in the
         * arguments.
         */
        private fun newInstance(isDark: Boolean, gear: PayGear?, onPay: () -> Unit): GearNoticeDialog {
            val gearNoticeDialog = GearNoticeDialog()
            gearNoticeDialog.onPay = onPay
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_DARK, isDark)
            bundle.putParcelable(KEY_GEAR, gear)
            gearNoticeDialog.arguments = bundle
            return gearNoticeDialog
        }
    }


    /**
     * This is filled from the arguments in onViewCreated, not by newInstance.
     */
    private var gear: PayGear? = null
    private var onPay: (() -> Unit)? = null
    /**
     * This is created and started in onViewCreated and cleared by releaseTimer.
     */
    private var countDownTimer: CountDownTimer? = null
    private lateinit var viewBinding: DialogGearNoticeBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DialogGearNoticeBinding.inflate(inflater, container, false)
        val root = viewBinding.root
        // The click callback always returns false. The tracking node is linked to the parent
        // fragment's view track, or to null when there is no parent fragment.
        ViewTrack(root) { _, _, _ -> false }.apply {
            setAppointParentNode(parentFragment?.view?.getViewTrack())
        }
        return root
    }

    override fun getDialogWidth(): Int {
        // The dp sums are converted separately and subtracted from the screen width. On a
        // 360dp-wide screen this leaves 360 - 44 - 44 = 272dp, expressed in px.
        return ViewUtils.getScreenWidth(context) - dpToPx(19 + 25) - dpToPx(32 + 12)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the dialog reports pop_window again.
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply { putIfAbsent("window_name", "no_cancel_sku") })
    }

    /**
     * Cancelling here stops a pending onFinish from calling onPay a second time after a tap has
     * already paid.
     */
    override fun dismiss() {
        releaseTimer()
        super.dismiss()
    }

    /**
     * This covers closings that do not go through dismiss(). releaseTimer does nothing more when
     * the timer is already null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        releaseTimer()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 and above use the typed getParcelable. Older versions use the untyped overload.
        gear = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(KEY_GEAR, PayGear::class.java)
        } else {
            arguments?.getParcelable(KEY_GEAR)
        }
        val isDark = arguments?.getBoolean(KEY_IS_DARK) ?: false
        if (isDark) {
            viewBinding.contentLayout.setBackgroundResource(DrawableIds.gearNoticeBgDark)
            viewBinding.actionText.setTextColor(resources.getColor(ColorIds.gearNoticeActionDark))
            viewBinding.messageText.setTextColor(resources.getColor(ColorIds.gearNoticeMessageDark))
        } else {
            viewBinding.contentLayout.setBackgroundResource(DrawableIds.gearNoticeBgLight)
            viewBinding.actionText.setTextColor(resources.getColor(ColorIds.gearNoticeActionLight))
            viewBinding.messageText.setTextColor(resources.getColor(ColorIds.gearNoticeMessageLight))
        }

        // A missing gear gives 0 for both prices. The difference is clamped to at least 0, so for
        // example 9.99 - 7.99 shows 2.00, while 5 - 7 shows 0.
        val gearRealPrice = gear?.sourcePriceToFloat() ?: 0f
        val gearTradePrice = gear?.tradeAmountToFloat() ?: 0f
        val diffPrice = gearRealPrice - gearTradePrice
        viewBinding.messageText.text =
            getString(StringIds.gearNoticeMessage, gear?.lockDays.toString(), LocalPriceUtils.getPrice(if (diffPrice > 0) diffPrice else 0f, -1, gear?.tradeCurrency ?: "").toString())

        // The timer lasts 6 s and ticks every 1 s. The label truncates the seconds, so 5400 ms
        // left shows "(5s)".
        countDownTimer = object : CountDownTimer(COUNT_DOWN_TIME, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                viewBinding.tvDialogGearNotice.text = getString(StringIds.gearNoticeConfirm) + " (${(millisUntilFinished / 1000f).toInt()}s)"
            }

            // Running out the countdown counts as confirming: the purchase goes ahead without a
            // tap.
            override fun onFinish() {
                onPay?.invoke()
                dismiss()
            }
        }.apply { start() }

        // The tap reports click_window, pays, then dismisses. The dismiss cancels the timer.
        viewBinding.tvDialogGearNotice.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply { putIfAbsent("window_name", "no_cancel_sku") })
            onPay?.invoke()
            dismiss()
        }
    }

    private fun releaseTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

}
