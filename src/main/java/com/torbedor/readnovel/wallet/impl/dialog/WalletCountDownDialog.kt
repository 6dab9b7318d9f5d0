/*
 * Shows a dialog with a running countdown, a line whose numbers are highlighted and a points line,
 * all taken from arguments that the companion's show sets. Callers use show, which packs the
 * values into a Bundle through newInstance. onCreateView inflates the binding, and then
 * onViewCreated reads the Bundle back and fills the views. The layer flag is read lazily and, when
 * true, makes the window dimmer in onStart. When the timer finishes it starts again with a fixed
 * limit, so it keeps running while the dialog is open.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.app.device.api.device
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.databinding.WalletPointsCountDownDialogBinding

class WalletCountDownDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView. onViewCreated depends on that call running first, because reading
     * the field before it is set throws.
     */
    private lateinit var viewBinding: WalletPointsCountDownDialogBinding

    override fun getDialogWidth(): Int {
        // The width is 80% of the display width, truncated. For example, a width of 1080 gives
        // 864.
        return (device().displayWidth * 0.80).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false, and the fragment shows the returned root.
        viewBinding = WalletPointsCountDownDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // customLayer is nullable, so comparing it with true treats missing arguments as false.
        if (customLayer == true) {
            dialog?.window?.setDimAmount(0.8f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, no text is filled in and the timer never starts. Missing keys read as
        // 0.
        arguments?.let {
            val countDown = it.getLong(PARAM_COUNTDOWN)
            val pointsReach = it.getInt(PARAM_POINTS_REACH)
            val lastConversion = it.getInt(PARAM_LAST_CONVERSION)

            // Only this line goes through setTextColor, so only its digits are highlighted.
            viewBinding.confirmText.text = setTextColor(
                String.format(
                    this.resources.getString(app.resources.StringIds.lastConversionFormat),
                    lastConversion
                )
            )
            viewBinding.pointsText.text = String.format(
                this.resources.getString(app.resources.StringIds.pointsReachFormat),
                pointsReach
            )
            // The limit is set and styling is turned on before start is called.
            viewBinding.countdownTimer.setLimitDuring(countDown)
            viewBinding.countdownTimer.setStyled(true)
            viewBinding.countdownTimer.start()

            viewBinding.walletDialogClose.withDebounceClick { dismiss() }
            viewBinding.walletDialogOk.withDebounceClick { dismiss() }
            // On finish the timer starts again from 86399 instead of the countdown that was passed
            // in, so it keeps looping while the view exists.
            viewBinding.countdownTimer.setOnTimerFinishListener {
                viewBinding.countdownTimer.setLimitDuring(24L * 60L * 60L - 1L)
                viewBinding.countdownTimer.start()
            }
        }
    }

    /**
     * Colors and bolds the run from the first digit through the last digit, including any
     * non-digits between them. For example, "use 12 now" gives start 4 and last digit 5, so end is
     * 6 and the span covers "12". If there are no digits, both indexes stay -1 and the string
     * comes back unstyled, and the same happens if anything throws.
     */
    private fun setTextColor(text: String): SpannableString {
        val ss = SpannableString(text)
        if(text.isNullOrBlank()) return ss
        try {
            val start: Int
            val end: Int
            //开始--寻找第一个数字
            val length = text.length //包括标点
            var charAt: Char
            var i = 0
            var tempStart = -1
            while (i < length) {
                charAt = text[i]
                if (Character.isDigit(charAt)) {
                    tempStart = i
                    break
                }
                ++i
            }
            //最后一个数字
            i = text.length - 1
            var tempEnd = -1
            do {
                charAt = text[i]
                if (Character.isDigit(charAt)) {
                    tempEnd = i //最后一个数字所在的索引位置
                    break
                }
                i--
            } while (i >= 0)
            start = tempStart
            // end is exclusive, so it is one past the last digit.
            end = tempEnd + 1
            // Spans are set only when both bounds lie inside the text and are in order.
            if (start >= 0 && start < text.length && end >= 0 && end < text.length && end >= start) {
                ss.setSpan(
                    ForegroundColorSpan(resources.getColor(ColorIds.numberHighlight)),
                    start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ss.setSpan(
                    StyleSpan(Typeface.BOLD),
                    start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        } catch (t: Throwable) {
        }
        return ss
    }

    companion object {
        private const val PARAM_COUNTDOWN = "__count_down__"
        private const val PARAM_POINTS_REACH = "__points_reach__"
        private const val PARAM_LAST_CONVERSION = "__last_conversion__"
        private const val PARAM_CUSTOM_LAYER = "__custom_layer__"

        /**
         * Private, so show is the only way to build the dialog.
         */
        private fun newInstance(
            countDown: Long,
            pointsReach: Int,
            lastConversion: Int,
            customLayer: Boolean
        ): WalletCountDownDialog {
            val dialog = WalletCountDownDialog()
            val bundle = Bundle()
            bundle.putLong(PARAM_COUNTDOWN, countDown)
            bundle.putInt(PARAM_POINTS_REACH, pointsReach)
            bundle.putInt(PARAM_LAST_CONVERSION, lastConversion)
            bundle.putBoolean(PARAM_CUSTOM_LAYER, customLayer)
            dialog.arguments = bundle
            return dialog
        }

        fun show(
            fragmentManager: FragmentManager,
            countDown: Long,
            pointsReach: Int,
            lastConversion: Int,
            layer: Boolean = false
        ) {
            val dialog = newInstance(countDown, pointsReach, lastConversion, layer)
            // The dialog is shown with no tag.
            dialog.show(fragmentManager, null)
        }


    }

    /**
     * Lazy, so it reads the arguments on first use in onStart. It is null when no arguments are
     * set.
     */
    private val customLayer: Boolean? by lazy { arguments?.getBoolean(PARAM_CUSTOM_LAYER) }
}
