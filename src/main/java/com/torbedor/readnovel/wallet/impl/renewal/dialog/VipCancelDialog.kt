/*
 * Shows a retention dialog offering a renewal price, and after three seconds opens the renewal
 * page unless the dialog is paused or closed first. Callers create it through the companion's
 * show, which puts the position and RenewalData into the fragment arguments; onViewCreated reads
 * them back, fills the price, strike-through original price and discount subtitle, and may start a
 * countdown shown as hours, minutes and seconds. onResume logs a pop_window event and starts the
 * three-second jump timer, and onPause cancels it. The jump, the debounced action button and the
 * close button all end in dismiss, and onDestroy stops both timers and clears
 * VipProviderImpl.dialog if it still points at this instance.
 */
package com.torbedor.readnovel.wallet.impl.renewal.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.resources.StringIds
import app.runtime.ViewUtils
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.language.LanguageManager
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.utils.VipUtils
import com.torbedor.readnovel.wallet.api.model.RenewalData
import com.torbedor.readnovel.wallet.impl.VipProvider
import com.torbedor.readnovel.wallet.impl.databinding.VipCancelDialogBinding
import com.torbedor.readnovel.wallet.impl.renewal.RenewalDiscountTextResolver
import com.torbedor.router.api.Router
import org.json.JSONObject

/**
 * 取消订阅挽留弹窗
 */
class VipCancelDialog : BaseDialogFragment() {

    /**
     * Set in onCreateView, so any method that reaches it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: VipCancelDialogBinding
    /**
     * Set by the caller, not stored in the arguments; onClose only plays the fly-away animation
     * when this returns true for the activity id, and a null callback or null result counts as
     * false.
     */
    var hasFloatBall: ((String) -> Boolean?)? = null

    /**
     * Read from the arguments in onViewCreated; values 1 to 4 map to tracking sources, any other
     * value maps to an empty string.
     */
    private var position: Int? = null
    private var data: RenewalData? = null
    private var countDownTimer: CountDownTimer? = null
    private var jumpCountDownTimer: CountDownTimer? = null

    /**
     * Hours are not wrapped at 24, so 3,725,000 ms gives "01", "02" and "05", while 360,000,000 ms
     * gives "100" for hours; the three parts go into originalPriceText, descriptionText and
     * buttonText in that order.
     */
    internal fun formatTimeForSecond(milliseconds: Long) {
        val h = (milliseconds / 3600000).toString().padStart(2, '0')
        val m = (milliseconds / 60000 % 60).toString().padStart(2, '0')
        val s = (milliseconds / 1000 % 60).toString().padStart(2, '0')

        viewBinding.apply {
            originalPriceText.text = h
            descriptionText.text = m
            buttonText.text = s
        }
    }

    internal fun navigateToRenewal(trackClick: Boolean) {
        // Cancelled first so that a user click does not leave the auto-jump timer running to call
        // this method a second time.
        jumpCountDownTimer?.cancel()

        // Without an attached activity the method returns before navigating, tracking or
        // dismissing.
        val activity = activity ?: return

        val source = when (position) {
            1 -> "init_pop"
            2 -> "vip_tab_pop"
            3 -> "feedback_pop"
            4 -> "feedback_center"
            else -> ""
        }

        Router.getInstance().build("/main/vip/renewal")
            .withString("source", source)
            .navigation(activity)

        // True only for the action button click; the timer-driven jump passes false, so an
        // automatic jump logs no click_window event.
        if (trackClick) {
            viewBinding.run {
                root.doTrackEvent("click_window", JSONObject().apply {
                    putIfAbsent("window_name", "unsubscribe_retention")
                    putIfAbsent("trigger_conditions", source)
                    putIfAbsent("is_show_countdown", (data?.countDown ?: 0L) > 0)
                })
            }
        }

        dismiss()
    }

    internal fun onClose(position: Int?) {
        // Only positions 1 and 2 can animate; every other position, or a missing activity id, or a
        // false callback result, falls through to a plain dismiss.
        if (position == 1 || position == 2) {
            val actId = data?.actId
            if (!actId.isNullOrBlank() && hasFloatBall?.invoke(actId) == true) {
                // The root is moved from the screen centre to a point 46 dp from the right edge
                // and 102 dp from the bottom, while it shrinks to a tenth of its size.
                val startX = (ViewUtils.getScreenWidth(context) / 2f).toInt()
                val startY = (ViewUtils.getScreenHeight(context) / 2f).toInt()
                val endX = ViewUtils.getScreenWidth(context) - dpToPx(46)
                val endY = ViewUtils.getScreenHeight(context) - dpToPx(102)

                val translationX =
                    ObjectAnimator.ofFloat(viewBinding.root, "translationX", (endX - startX).toFloat())
                val translationY =
                    ObjectAnimator.ofFloat(viewBinding.root, "translationY", (endY - startY).toFloat())
                val scaleX = ObjectAnimator.ofFloat(viewBinding.root, "scaleX", 1f, 0.1f)
                val scaleY = ObjectAnimator.ofFloat(viewBinding.root, "scaleY", 1f, 0.1f)

                AnimatorSet().apply {
                    playTogether(translationX, translationY, scaleX, scaleY)
                    duration = 300
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            dismiss()
                        }
                    })
                    start()
                }
                // Returning here leaves dismiss to the animation's end listener, so the view is
                // not removed before the 300 ms animation has played.
                return
            }
        }
        dismiss()
    }

    private fun resolveDiscountText(data: RenewalData): String =
        RenewalDiscountTextResolver.resolve(data)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = VipCancelDialogBinding.inflate(inflater, container, false)
        // Attaches tracking to the root and links it to the parent fragment's view track, which is
        // null when there is no parent fragment.
        ViewTrack(viewBinding.root, { _, _, _ -> false }).also {
            it.setAppointParentNode(parentFragment?.view?.getViewTrack())
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Spanish and Portuguese use 22 dip for the cancel text, and all other languages use 24
        // dip.
        if (LanguageManager.isESOrPT()) {
            viewBinding.cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22F)
        } else {
            viewBinding.cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
        }

        // getInt gives 0 when the key is missing, and 0 falls into the else branches of the
        // position mappings.
        position = arguments?.getInt("position")
        data = arguments?.getParcelable("data")

        viewBinding.run {
            confirmText.text = context?.getString(StringIds.confirmLabel)
            cancelTextView.text = context?.getString(StringIds.cancelLabel)
            tipText.text = context?.getString(StringIds.tipLabel)

            data?.let { data ->
                val priceStr = if (!data.price.isNullOrBlank() && !data.originalPrice.isNullOrBlank()) {
                    try {
                        val price = data.price?.toFloat() ?: 0f
                        if (price > 0f) {
                            LocalPriceUtils.getPrice(price, -1, data.priceUnit ?: "")
                        } else {
                            data.priceUnit + " 0"
                        }
                    } catch (e: Exception) {
                        ILog.d("VipCancelDialog", e.message.toString())
                        data.priceUnit + " 0"
                    }
                } else {
                    data.priceUnit + " 0"
                }
                tvVipCancelDialogPrice.apply {
                    // The text size is chosen from the string length using three tiers with limits
                    // 6, 9 and Int.MAX_VALUE.
                    VipUtils.setDynamicTextSize(
                        this, priceStr.length,
                        VipUtils.fontForTextUpTo(36F, 6),
                        VipUtils.fontForTextUpTo(28F, 9),
                        VipUtils.fontForTextUpTo(16F, Int.MAX_VALUE)
                    )
                    text = priceStr
                }

                // A null original price becomes 0f and takes the fallback, and a blank one throws
                // NumberFormatException in toFloat and is caught into the same fallback.
                val oriPriceStr = try {
                    val price = data.originalPrice?.toFloat() ?: 0f
                    if (price > 0f) LocalPriceUtils.getPrice(
                        price,
                        -1,
                        data.priceUnit ?: ""
                    ) else data.priceUnit + " 0"
                } catch (e: Exception) {
                    ILog.d("VipCancelDialog", e.message.toString())
                    data.priceUnit + " 0"
                }
                tvVipCancelDialogCardTop.apply {
                    text = oriPriceStr
                    // OR-ing the flag adds the strike-through and keeps whatever paint flags were
                    // already set.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    VipUtils.setDynamicTextSize(
                        this, oriPriceStr.length,
                        VipUtils.fontForTextUpTo(16F, 8),
                        VipUtils.fontForTextUpTo(14F, 12),
                        VipUtils.fontForTextUpTo(12F, Int.MAX_VALUE)
                    )
                }

                val subtitleText = resolveDiscountText(data)
                subtitleText.apply {
                    viewBinding.subtitleText.text = this
                    // A blank discount text hides the subtitle completely, so it takes no space in
                    // the layout.
                    viewBinding.subtitleText.visibility = if (isNotBlank()) View.VISIBLE else View.GONE
                }

                // The countdown arrives in seconds; for example 90 becomes 90,000 ms, and the
                // display is refreshed once a second until onFinish writes all zeros.
                val countDown = data.countDown * 1000L
                if (countDown > 0) {
                    viewBinding.contentLayout.visibility = View.VISIBLE
                    countDownTimer = object : CountDownTimer(countDown, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            formatTimeForSecond(millisUntilFinished)
                        }

                        override fun onFinish() {
                            formatTimeForSecond(0L)
                        }
                    }.also {
                        it.start()
                    }
                } else {
                    viewBinding.contentLayout.visibility = View.GONE
                }
            }

            tvVipCancelDialog.withDebounceClick { navigateToRenewal(true) }
            ivVipCancelDialogClose.withDebounceClick { onClose(position) }
        }
    }

    /**
     * Returns without changing the text once the fragment has no context; otherwise the text reads
     * as the label followed by the seconds in brackets, for example "label (3)".
     */
    internal fun updateJumpButtonText(remainSeconds: Long) {
        val baseText = context?.getString(StringIds.jumpButtonLabel) ?: return
        viewBinding.run {
            tvVipCancelDialog.text = "$baseText ($remainSeconds)"
        }
    }

    private fun startJumpTimer() {
        // Cancelling the previous timer keeps repeated onResume calls from running two jump timers
        // at once.
        jumpCountDownTimer?.cancel()

        var remain = 3L
        updateJumpButtonText(remain)

        jumpCountDownTimer = object : CountDownTimer(
            AUTO_JUMP_SECONDS * 1000,
            1000
        ) {
            override fun onTick(millisUntilFinished: Long) {
                ILog.i("onTick22", millisUntilFinished.toString())
                // Rounds up so the label never shows 0 before onFinish: 2,400 ms gives
                // (2400+999)/1000 = 3, and 1,001 ms gives 2.
                remain = (millisUntilFinished + 999) / 1000
                updateJumpButtonText(remain)
            }

            override fun onFinish() {
                updateJumpButtonText(0L)
                navigateToRenewal(false)
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the dialog logs pop_window again and restarts the
        // full three-second jump.
        viewBinding.run {
            root.doTrackEvent("pop_window", JSONObject().apply {
                putIfAbsent("window_name", "unsubscribe_retention")
                putIfAbsent(
                    "trigger_conditions", when (position) {
                        1 -> "init_pop"
                        2 -> "vip_tab_pop"
                        3 -> "feedback_pop"
                        4 -> "feedback_center"
                        else -> ""
                    }
                )
                putIfAbsent("is_show_countdown", (data?.countDown ?: 0L) > 0)
            })
        }

        startJumpTimer()
    }

    override fun onPause() {
        // The auto-jump restarts in onResume.
        jumpCountDownTimer?.cancel()
        // Cleared after cancelling so that the next startJumpTimer or releaseTimer finds no old
        // timer; the price countdown keeps running while the dialog is paused.
        jumpCountDownTimer = null
        super.onPause()
    }

    /**
     * Stops both the price countdown and the jump timer, and is safe to call when either timer is
     * already null.
     */
    fun releaseTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
        jumpCountDownTimer?.cancel()
        jumpCountDownTimer = null
    }

    override fun onDestroy() {
        releaseTimer()
        // The shared reference is cleared only when it still points here, so a newer dialog stored
        // there is left in place.
        if (VipProvider.VipProviderImpl.dialog == this) {
            VipProvider.VipProviderImpl.dialog = null
        }
        super.onDestroy()
    }

    companion object {
        private const val AUTO_JUMP_SECONDS = 3L

        fun show(fragmentManager: FragmentManager, position: Int, data: RenewalData) =
            newInstance(position, data).also { cancelDialog ->
                cancelDialog.show(fragmentManager, "")
            }

        fun shouldShow(data: RenewalData) = data.shouldShowDiscountDialog()

        /**
         * The position and data go into the fragment arguments, where onViewCreated reads them
         * back, while hasFloatBall must be set on the returned instance.
         */
        private fun newInstance(position: Int, data: RenewalData?) = VipCancelDialog().apply {
            arguments = Bundle().also {
                it.putInt("position", position)
                it.putParcelable("data", data)
            }
        }
    }
}
