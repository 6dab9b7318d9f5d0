/*
 * Shows a payment dialog for a PayGear: the current price and cycle, an optional original-price
 * and cancel-hint line, and an optional discount line, styled dark or light. show() creates the
 * dialog, keeps the pay callback in a field and puts the gear and theme flag into the arguments.
 * onCreateView inflates the binding and attaches a tracking node, onViewCreated reads the
 * arguments back and fills the views, and onResume logs a pop_window event. A pay click logs an
 * event, runs the callback and dismisses, while the close icon logs an event and dismisses.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.databinding.DialogCancelPayDetainmentBinding
import org.json.JSONObject
import app.runtime.ViewUtils

class CancelPayDetainmentDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreateView, which must run before onViewCreated and onResume touch it.
     */
    private lateinit var viewBinding: DialogCancelPayDetainmentBinding

    /**
     * Set only by show() and kept on the instance rather than in the arguments.
     */
    private var onPayButtonClicked: (() -> Unit)? = null

    private var isDark = false

    /**
     * Null until onViewCreated reads it from the arguments, and stays null if no gear was stored.
     */
    private var data: PayGear? = null

    /**
     * With showFollowPrice 1 and a non-blank sourcePrice, the result is the label, the formatted
     * price, "/" and cycleStr, e.g. "label $9.99/month", plus the cancel hint when showCancel is
     * 1. Otherwise it is only the hint, or an empty string that onViewCreated turns into a hidden
     * description view.
     */
    private fun buildDesc(data: PayGear, sourcePriceStr: String): String {
        return if (data.showFollowPrice == 1 && !data.sourcePrice.isNullOrBlank()) {
            val sb = StringBuilder()
            sb.append(getString(StringIds.source_price_label))
                .append(" ")
                .append(sourcePriceStr)
                .append("/")
                .append(data.cycleStr)
            if (data.showCancel == 1) {
                sb.append(" ").append(getString(StringIds.cancel_hint))
            }
            sb.toString()
        } else {
            if (data.showCancel == 1) {
                getString(StringIds.cancel_hint)
            } else {
                ""
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DialogCancelPayDetainmentBinding.inflate(inflater, container, false)
        // Tracking node for the dialog, attached under the parent fragment's node
        val track = ViewTrack(viewBinding.root) { _, _, _ -> false }
        // The parent node comes from the parent fragment's view and is null when no parent
        // fragment exists.
        track.appointParentNode = parentFragment?.view?.getViewTrack()
        tryFixParentNode(track)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "native_payment_pop")
            // gear_id is sent as an empty string when no gear was read.
            putIfAbsent("gear_id", data?.id ?: "")
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The typed getParcelable overload exists from API 33; older devices use the deprecated
        // untyped one.
        data = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(KEY_GEAR, PayGear::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(KEY_GEAR)
        }
        isDark = arguments?.getBoolean(KEY_IS_DARK) ?: false
        // The background, icon and title colour switch together, so each theme branch must set all
        // three.
        if (isDark) {
            viewBinding.container.setBackgroundResource(DrawableIds.bg_dialog_dark)
            viewBinding.ivDialogCancelPayDetainmentIcon.setImageResource(ResourceIds.icon_back)
            viewBinding.tvDialogCancelPayDetainmentTitle.setTextColor(resources.getColor(ColorIds.text_color_dark))
        } else {
            viewBinding.container.setBackgroundResource(DrawableIds.bg_dialog_light)
            viewBinding.ivDialogCancelPayDetainmentIcon.setImageResource(ResourceIds.icon_close)
            viewBinding.tvDialogCancelPayDetainmentTitle.setTextColor(resources.getColor(ColorIds.text_color_light))
        }
        data?.let {
            val localPriceUtils = LocalPriceUtils

            // Only the current price passes the extra flag and the gear itself to getPrice; every
            // getPrice call here passes 36 and falls back to an empty currency string.
            viewBinding.tvDialogCancelPayDetainmentPrice.text = localPriceUtils.getPrice(
                it.tradeAmountToFloat(),
                36,
                it.tradeCurrency ?: "",
                true,
                it
            )

            viewBinding.tvDialogCancelPayDetainmentCycle.text = "/" + it.cycleStr


            // Formatted every time, even when buildDesc does not use it.
            val rowPrice = localPriceUtils.getPrice(
                it.sourcePriceToFloat(),
                36,
                it.tradeCurrency ?: ""
            )
            val descStr = buildDesc(it, rowPrice)
            // A blank description hides the view so it takes no space.
            if (descStr.isNotBlank()) {
                viewBinding.tvDialogCancelPayDetainmentDesc.visibility = View.VISIBLE
                viewBinding.tvDialogCancelPayDetainmentDesc.text = descStr
            } else {
                viewBinding.tvDialogCancelPayDetainmentDesc.visibility = View.GONE
            }
            if (it.showDiscountPrice == 1) {
                val discountPrice = localPriceUtils.getPrice(
                    it.discountPriceToFloat(),
                    36,
                    it.tradeCurrency ?: ""
                )

                viewBinding.tvDialogCancelPayDetainmentDiscount.visibility = View.VISIBLE
                // Reads as the label, a space, the formatted price, then " /" and discountCycle.
                viewBinding.tvDialogCancelPayDetainmentDiscount.text = getString(StringIds.discount_price_label) +
                        " $discountPrice /${it.discountCycle}"

            } else {
                viewBinding.tvDialogCancelPayDetainmentDiscount.visibility = View.GONE
            }
        }

        // The callback runs before dismiss, so it fires while the dialog is still attached.
        viewBinding.llDialogCancelPayDetainment.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "native_payment_pop")
                putIfAbsent("content", "Googlepay")
            })
            onPayButtonClicked?.invoke()
            dismiss()
        }

        viewBinding.ivDialogCancelPayDetainmentClose.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "native_payment_pop")
                putIfAbsent("content", "close")
            })
            dismiss()
        }
    }

    /**
     * The dialog is 44dp narrower on each side, e.g. if dpToPx(44) gives 132, a 1080px screen
     * yields 816px.
     */
    override fun getDialogWidth(): Int = ViewUtils.getScreenWidth(context) - dpToPx(44) - dpToPx(44)

    companion object {
        private const val KEY_GEAR = "KEY_GEAR"
        private const val KEY_IS_DARK = "KEY_IS_DARK"

        // 5 * 60 * 1000 = 300000 milliseconds, five minutes.
        const val CANCEL_PAY_DIALOG_CODE_TIME = 5 * 60 * 1000L

        fun show(
            fragmentManager: FragmentManager,
            isDark: Boolean,
            gear: PayGear,
            onPayButtonClicked: () -> Unit,
        ) {
            CancelPayDetainmentDialog()
                .apply {
                    this.onPayButtonClicked = onPayButtonClicked
                    // onViewCreated reads the gear and theme flag back from these arguments.
                    this.arguments = Bundle().apply {
                        putParcelable(KEY_GEAR, gear)
                        putBoolean(KEY_IS_DARK, isDark)
                    }
                }
                .show(fragmentManager, null)
        }
    }
}
