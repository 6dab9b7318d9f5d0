/*
 * Shows a payment confirmation dialog that lists a plan's discount price, normal price and billing
 * cycle before the user subscribes. The companion's show builds the fragment, stores the gear and
 * two flags in its arguments, and holds the pay callback in a plain field. onCreateView inflates
 * the binding and links tracking to the parent fragment. onViewCreated reads the gear back, picks
 * dark or light styling, fills the labels and wires both buttons. Both buttons send a click_window
 * event and dismiss, but only subscribe runs the callback.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.os.Build
import android.os.Bundle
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
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.R
import com.torbedor.readnovel.wallet.impl.databinding.DialogPhilippinesReviewBinding
import org.json.JSONObject
import app.runtime.ViewUtils

/**
 * 菲律宾：弹窗审核
 */
class PhilippinesReviewDialog : BaseDialogFragment() {

    companion object {
        private const val TAG = "PhilippinesReview"

        /**
         * Keys for the arguments bundle: the gear is stored as a Parcelable and the two flags as
         * booleans.
         */
        private const val KEY_GEAR = "KEY_GEAR"
        private const val KEY_FROM_READER = "KEY_FROM_READER"
        private const val KEY_IS_DARK = "KEY_IS_DARK"

        /**
         * Does nothing when fragmentManager is null; otherwise shows a new dialog with a null tag.
         */
        fun show(
            fragmentManager: FragmentManager?,
            fromReader: Boolean = false,
            isDark: Boolean = false,
            gear: PayGear,
            onPayButtonClicked: (() -> Unit)?
        ) {
            fragmentManager?.let {
                PhilippinesReviewDialog().apply {
                    arguments = Bundle().apply {
                        putParcelable(KEY_GEAR, gear)
                        putBoolean(KEY_FROM_READER, fromReader)
                        putBoolean(KEY_IS_DARK, isDark)
                    }
                    // The parameter shadows the field of the same name, so this@apply is needed to
                    // assign the lambda to the dialog's field.
                    this@apply.onPayButtonClicked = onPayButtonClicked
                }.show(it, null)
            }
        }
    }

    private lateinit var viewBinding: DialogPhilippinesReviewBinding
    private var gear: PayGear? = null
    private var onPayButtonClicked: (() -> Unit)? = null
    /**
     * Both flags are read from the arguments on every access and fall back to false when no
     * arguments are set.
     */
    private val fromReader get() = arguments?.getBoolean(KEY_FROM_READER) ?: false
    private val isDark get() = arguments?.getBoolean(KEY_IS_DARK) ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached to the container here, because the fragment adds the returned
        // view itself.
        viewBinding = DialogPhilippinesReviewBinding.inflate(inflater, container, false)
        // The tracking parent is the parent fragment's view track, or null when this dialog has no
        // parent fragment; the lambda always returns false.
        ViewTrack(viewBinding.root) { _, _, _ -> false }.setAppointParentNode(parentFragment?.view?.getViewTrack())
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the dialog logs another pop_window event.
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply { putIfAbsent("window_name", "payment_confirmation") })
    }


    /**
     * Screen width minus 44dp on each side; for example, a 360dp-wide screen gives a 272dp dialog.
     */
    override fun getDialogWidth(): Int {
        return ViewUtils.getScreenWidth(context) - 44.dpToPx() - 44.dpToPx()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The typed getParcelable exists from Android 13 (TIRAMISU); older versions use the
        // untyped form. If the key is missing, gear stays null and all label filling below is
        // skipped.
        gear = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable<PayGear>(KEY_GEAR, PayGear::class.java)
        } else {
            arguments?.getParcelable(KEY_GEAR)
        }
        // Inside the reader, the dark look follows the caller's isDark flag; elsewhere it follows
        // whether the build flavor is novelmates, and isDark is ignored.
        val isNovelMates = if (fromReader) {
            isDark
        } else BuildConfigProvider.flavor == "novelmates"
        if (isNovelMates) {
            viewBinding.contentLayout.setBackgroundResource(R.drawable.bg_review_dialog_dark)
            viewBinding.tvClose.setBackgroundResource(R.drawable.bg_review_close_dark)
            viewBinding.tvClose.setTextColor(resources.getColor(R.color.review_close_text_dark))
            viewBinding.labelFive.setTextColor(resources.getColor(R.color.review_text_dark))
            viewBinding.labelSeven.setTextColor(resources.getColor(R.color.review_text_dark))
            viewBinding.labelSix.setTextColor(resources.getColor(R.color.review_text_dark))
            viewBinding.labelTwo.setTextColor(resources.getColor(R.color.review_text_dark))
            viewBinding.labelThree.setTextColor(resources.getColor(R.color.review_text_dark))
        } else {
            viewBinding.contentLayout.setBackgroundResource(R.drawable.bg_review_dialog_light)
            viewBinding.tvClose.setBackgroundResource(R.drawable.bg_review_close_light)
            viewBinding.tvClose.setTextColor(resources.getColor(R.color.review_close_text_light))
            viewBinding.labelFive.setTextColor(resources.getColor(R.color.review_text_light))
            viewBinding.labelSeven.setTextColor(resources.getColor(R.color.review_text_light))
            viewBinding.labelSix.setTextColor(resources.getColor(R.color.review_text_light))
            viewBinding.labelTwo.setTextColor(resources.getColor(R.color.review_text_light))
            viewBinding.labelThree.setTextColor(resources.getColor(R.color.review_text_light))
        }
        gear?.apply {
            // The property is copied to a local so the null check allows a smart cast; labels
            // seven and six are shown or hidden together.
            val discountStage = discountStage
            if (discountStage != null) {
                discountStage.apply {
                    viewBinding.labelSeven.visibility = View.VISIBLE
                    viewBinding.labelSix.visibility = View.VISIBLE
                    viewBinding.labelSeven.text = getString(R.string.review_discount_content, content)
                    // A null currency is passed on as an empty string, and the same formatting is
                    // used for the normal price below.
                    viewBinding.labelSix.text = getString(R.string.review_discount_price, LocalPriceUtils.getPrice(tradeAmountToFloat(), -1, tradeCurrency ?: ""))
                }
            } else {
                viewBinding.labelSeven.visibility = View.GONE
                viewBinding.labelSix.visibility = View.GONE
            }
            val normalStage = normalStage
            if (normalStage != null) {
                normalStage.apply {
                    viewBinding.labelTwo.visibility = View.VISIBLE
                    viewBinding.labelTwo.text = getString(R.string.review_normal_price, LocalPriceUtils.getPrice(tradeAmountToFloat(), -1, tradeCurrency ?: ""))
                }
            } else {
                viewBinding.labelTwo.visibility = View.GONE
            }
            // The cycle label is never hidden; it is only filled when a gear is present.
            viewBinding.labelThree.text = getString(R.string.review_cycle, cycleStr)
        }

        // The callback runs before tracking and dismiss; a null callback still lets the dialog log
        // and close. The logged content is the button's visible text.
        viewBinding.tvSubscribe.withDebounceClick {
            onPayButtonClicked?.invoke()
            viewBinding.root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "payment_confirmation")
                    putIfAbsent("content", viewBinding.tvSubscribe.text.toString())
                }
            )
            dismiss()
        }
        // Close sends the same event shape as subscribe but never runs the pay callback.
        viewBinding.tvClose.withDebounceClick {
            viewBinding.root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "payment_confirmation")
                    putIfAbsent("content", viewBinding.tvClose.text.toString())
                }
            )
            dismiss()
        }
    }
}
