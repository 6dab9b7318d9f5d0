/*
 * Offers a discounted VIP subscription gear in a dialog with its prices, an optional countdown and
 * a pulsing subscribe button, and reports the user's choice to a caller callback. The companion's
 * show limits display to one showing per stored time window, kept separately for reader and
 * non-reader calls. It passes data and target coordinates through arguments and sets the callback
 * on the instance. onViewCreated lays out and fills the views and starts the countdown, while
 * onResume and onPause start and stop the breathing animation. The subscribe and close buttons and
 * countdown expiry all end in dismissWithAnimation, which runs once, invokes the callback and
 * dismisses.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.runtime.ViewUtils
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.vip.local.LocalPriceUtils
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.ResourceIds
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.databinding.DialogVipCouponBinding
import com.torbedor.readnovel.wallet.impl.model.VipCouponData
import com.torbedor.readnovel.wallet.impl.util.getNextDay
import org.json.JSONObject

class VipCouponDialog : BaseDialogFragment() {

    /**
     * Read lazily from arguments, using the typed getParcelable on Android 13 and later and the
     * deprecated untyped call before that; it is null when there are no arguments or no stored
     * value.
     */
    private val data: VipCouponData? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(KEY_VIP_COUPON_DATA, VipCouponData::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(KEY_VIP_COUPON_DATA)
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so -1 comes only from null arguments or from show
     * passing its default of -1.
     */
    private val targetLocationX: Int by lazy {
        arguments?.getInt(KEY_VIP_COUPON_TARGET_LOCATION_X) ?: -1
    }

    private val targetLocationY: Int by lazy {
        arguments?.getInt(KEY_VIP_COUPON_TARGET_LOCATION_Y) ?: -1
    }

    private lateinit var viewBinding: DialogVipCouponBinding

    /**
     * Kept so that onPause and onDestroyView can cancel the pulse; it is null while no pulse runs.
     */
    private var vipCouponBreathingAnimator: ObjectAnimator? = null
    private var vipCouponCountDownTimer: CountDownTimer? = null
    /**
     * Absolute end on the elapsedRealtime clock, so each tick measures the real remaining time
     * instead of trusting the timer's own value; 0 means no countdown.
     */
    private var vipCouponCountDownEndTime = 0L
    /**
     * Receives whether subscribe was chosen, the pay type or -1, and the gear.
     */
    private var onCloseDialog: ((Boolean, Int, PayGear?) -> Unit)? = null
    /**
     * Set on the first dismiss request so that later clicks or a countdown finish do nothing.
     */
    private var isDismissing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored by the system without its caller's callback, the subscribe button could not
        // pay, so the dialog closes instead.
        if (savedInstanceState != null && onCloseDialog == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = DialogVipCouponBinding.inflate(inflater, container, false)
        // The root view gets a tracker linked to the parent fragment view's tracker, when there is
        // one, before doTrackEvent is called on the root.
        ViewTrack(viewBinding.root) { _, _, _ -> false }.also {
            it.setAppointParentNode(parentFragment?.view?.getViewTrack())
        }
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribe button width is two-thirds of the screen width, for example 1080 px * 0.666 =
        // 719 px after truncation.
        viewBinding.ivVipCouponSub.layoutParams.width = (ViewUtils.getScreenWidth(context) * 0.666).toInt()
        // A positive limit time selects the taller artwork (348:399), which has room for the
        // visible countdown container, and moves the guides to match; otherwise the shorter
        // 348:375 layout hides the container.
        if ((data?.limitTime ?: 0L) > 0L) {
            (viewBinding.iconOne.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "348:399"
            (viewBinding.iconSix.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.34f
            (viewBinding.dividerFour.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.484f
            (viewBinding.dividerOne.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.712f
            viewBinding.iconOne.setImageResource(ResourceIds.iconPay)
            viewBinding.containerLayout.visibility = View.VISIBLE
        } else {
            (viewBinding.iconOne.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = "348:375"
            (viewBinding.iconSix.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.36f
            (viewBinding.dividerFour.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.515f
            (viewBinding.dividerOne.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0.757f
            viewBinding.iconOne.setImageResource(ResourceIds.iconWallet)
            viewBinding.containerLayout.visibility = View.GONE
        }
        // Without a gear, the price and title texts keep whatever the layout defines.
        data?.gear?.let { gear ->
            gear.discountStage?.let { stage ->
                viewBinding.textOne.text =
                    LocalPriceUtils.getPrice(stage.tradeAmountToFloat(), data?.payType ?: -1, stage.tradeCurrency ?: "", true, gear)
                viewBinding.titleText.text = stage.cycleStr
            }
            gear.normalStage?.let { stage ->
                viewBinding.textTwo.text =
                    LocalPriceUtils.getPrice(stage.tradeAmountToFloat(), data?.payType ?: -1, stage.tradeCurrency ?: "", true, gear) +
                        stage.cycleStr
            }
            // The "OFF" label appears only when the discount is below the normal price by a
            // positive amount; otherwise it is cleared.
            if (gear.differenceDiscountAndNormal() > 0f) {
                viewBinding.gradientTextOne.text =
                    LocalPriceUtils.getPrice(gear.differenceDiscountAndNormal(), -1) + " OFF"
            } else {
                viewBinding.gradientTextOne.text = ""
            }
            viewBinding.gradientTextTwo.text = gear.discountPercent()
        }
        // Both buttons are debounced, and the tracking event is still sent from the root while the
        // dismiss animation plays.
        viewBinding.ivVipCouponSub.withDebounceClick {
            dismissWithAnimation(true)
            viewBinding.root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "vip_coupon")
                    putIfAbsent("gear_id", data?.gear?.id ?: "")
                    putIfAbsent("payment_method_id", data?.payType?.toString() ?: "")
                    putIfAbsent("cashier_id", data?.cashierId ?: "")
                    putIfAbsent("content", "subscribe")
                },
            )
        }
        viewBinding.ivVipCouponClose.withDebounceClick {
            dismissWithAnimation(false)
            viewBinding.root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", "vip_coupon")
                    putIfAbsent("gear_id", data?.gear?.id ?: "")
                    putIfAbsent("payment_method_id", data?.payType?.toString() ?: "")
                    putIfAbsent("cashier_id", data?.cashierId ?: "")
                    putIfAbsent("content", "close")
                },
            )
        }
        // The countdown starts once per created view and is not restarted on resume.
        startVipCouponCountDown()
    }

    /**
     * Animations and the timer stop before super, while the binding is still usable, and the scale
     * left by the pulse is reset.
     */
    override fun onDestroyView() {
        stopVipCouponBreathingAnimation()
        stopVipCouponCountDown()
        viewBinding.ivVipCouponSub.scaleX = 1f
        viewBinding.ivVipCouponSub.scaleY = 1f
        super.onDestroyView()
    }

    /**
     * onResume restarts the pulse, and its running check stops a second animator from being
     * created.
     */
    override fun onPause() {
        stopVipCouponBreathingAnimation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back to the screen logs another pop_window.
        viewBinding.root.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                putIfAbsent("window_name", "vip_coupon")
                putIfAbsent("gear_id", data?.gear?.id ?: "")
                putIfAbsent("payment_method_id", data?.payType?.toString() ?: "")
                putIfAbsent("cashier_id", data?.cashierId ?: "")
            },
        )
        startVipCouponBreathingAnimation()
    }

    /**
     * pay is true only for the subscribe button; close and countdown expiry pass false.
     */
    private fun dismissWithAnimation(pay: Boolean) {
        if (isDismissing) {
            return
        }
        isDismissing = true
        // If either coordinate is missing, the callback runs and the dialog closes at once without
        // animation.
        if (targetLocationX == -1 || targetLocationY == -1) {
            onCloseDialog?.invoke(pay, data?.payType ?: -1, data?.gear)
            dismissAllowingStateLoss()
            return
        }
        // Move from the screen centre toward the target location while shrinking
        val startX = (ViewUtils.getScreenWidth(context) / 2f).toInt()
        val startY = (ViewUtils.getScreenHeight(context) / 2f).toInt()
        // Translation is measured from the screen centre, for example target (900, 200) on a
        // 1080x1920 screen gives translationX 360 and translationY -760.
        val moveX = ObjectAnimator.ofFloat(viewBinding.root, "translationX", (targetLocationX - startX).toFloat())
        val moveY = ObjectAnimator.ofFloat(viewBinding.root, "translationY", (targetLocationY - startY).toFloat())
        // Shrinks to 10% while moving, all over DISMISS_ANIM_DURATION.
        val scaleX = ObjectAnimator.ofFloat(viewBinding.root, "scaleX", 1f, 0.1f)
        val scaleY = ObjectAnimator.ofFloat(viewBinding.root, "scaleY", 1f, 0.1f)
        val animatorSet = AnimatorSet().apply {
            playTogether(moveX, moveY, scaleX, scaleY)
            duration = DISMISS_ANIM_DURATION
            addListener(object : AnimatorListenerAdapter() {
                // The callback runs before dismissal, so the caller acts while the fragment is
                // still attached.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    onCloseDialog?.invoke(pay, data?.payType ?: -1, data?.gear)
                    dismissAllowingStateLoss()
                }
            })
        }
        animatorSet.start()
    }

    private fun startVipCouponBreathingAnimation() {
        if (vipCouponBreathingAnimator?.isRunning == true) {
            return
        }
        // Starting at 0.95 matches the first keyframe, so the button does not jump when the pulse
        // begins.
        viewBinding.ivVipCouponSub.scaleX = 0.95f
        viewBinding.ivVipCouponSub.scaleY = 0.95f
        // Over 1100 ms, the fractions 0.2727 and 0.5454 fall at 300 ms and 600 ms: the button
        // grows to 1.05 by 300 ms, is back at 0.95 by 600 ms, then holds until the cycle repeats.
        val scaleXKeyframe = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 0.95f),
            Keyframe.ofFloat(0.27272728f, 1.05f),
            Keyframe.ofFloat(0.54545456f, 0.95f),
            Keyframe.ofFloat(1f, 0.95f),
        )
        val scaleYKeyframe = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 0.95f),
            Keyframe.ofFloat(0.27272728f, 1.05f),
            Keyframe.ofFloat(0.54545456f, 0.95f),
            Keyframe.ofFloat(1f, 0.95f),
        )
        vipCouponBreathingAnimator = ObjectAnimator.ofPropertyValuesHolder(
            viewBinding.ivVipCouponSub,
            scaleXKeyframe,
            scaleYKeyframe,
        ).apply {
            duration = 1100L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            start()
        }
    }

    private fun stopVipCouponBreathingAnimation() {
        vipCouponBreathingAnimator?.cancel()
        // Listeners are removed as well, so the discarded animator keeps no callbacks.
        vipCouponBreathingAnimator?.removeAllListeners()
        vipCouponBreathingAnimator = null
    }

    private fun startVipCouponCountDown() {
        val limitTime = data?.limitTime ?: 0L
        // An earlier timer is cancelled first so two timers never update the same texts.
        stopVipCouponCountDown()
        if (limitTime <= 0L) {
            return
        }
        vipCouponCountDownEndTime = SystemClock.elapsedRealtime() + limitTime
        // Filled in at once so the texts are correct before the first tick.
        updateVipCouponCountDown(limitTime)
        // Ticks every second, but the remaining time comes from the stored end time rather than
        // from millisUntilFinished.
        vipCouponCountDownTimer = object : CountDownTimer(limitTime, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val remainTime = vipCouponCountDownEndTime - SystemClock.elapsedRealtime()
                // Once the clock has passed the end, the tick finishes early rather than waiting
                // for the timer's own onFinish.
                if (remainTime <= 0L) {
                    onFinish()
                    return
                }
                updateVipCouponCountDown(remainTime)
            }

            override fun onFinish() {
                // If both the tick and the timer reach this point, the isDismissing guard lets
                // only the first one act.
                stopVipCouponCountDown()
                dismissWithAnimation(false)
            }
        }.start()
    }

    private fun stopVipCouponCountDown() {
        vipCouponCountDownTimer?.cancel()
        vipCouponCountDownTimer = null
        vipCouponCountDownEndTime = 0L
    }

    private fun updateVipCouponCountDown(remainTime: Long) {
        // Round up to whole seconds
        val totalSeconds = ((remainTime + 999L) / 1000L).coerceAtLeast(0L)
        val hours = totalSeconds / 3600L
        val minutes = totalSeconds % 3600L / 60L
        val seconds = totalSeconds % 60L
        // Hours have no cap, so 100 hours or more shows three digits; the format uses the default
        // locale.
        viewBinding.textThree.text = String.format("%02d", hours)
        viewBinding.textFour.text = String.format("%02d", minutes)
        viewBinding.textFive.text = String.format("%02d", seconds)
    }

    companion object {
        const val KEY_VIP_COUPON_DATA = "KEY_VIP_COUPON_DATA"
        const val KEY_VIP_COUPON_TARGET_LOCATION_X = "KEY_VIP_COUPON_TARGET_LOCATION_X"
        const val KEY_VIP_COUPON_TARGET_LOCATION_Y = "KEY_VIP_COUPON_TARGET_LOCATION_Y"
        /**
         * Length in milliseconds of the fly-to-target dismiss animation.
         */
        private const val DISMISS_ANIM_DURATION = 300L

        fun show(
            fragmentManager: FragmentManager?,
            fromReader: Boolean,
            data: VipCouponData? = null,
            targetLocationX: Int = -1,
            targetLocationY: Int = -1,
            onCloseDialog: ((Boolean, Int, PayGear?) -> Unit)? = null,
        ) {
            ILog.d("VipCouponDialog", "$data")
            // A null manager returns before the time gate is checked, so no showing is used up.
            if (fragmentManager == null) {
                return
            }
            // The dialog shows only after the stored time for this entry point has passed; that
            // time then moves to getNextDay() before showing, so later calls return early until
            // then.
            if (fromReader) {
                if (System.currentTimeMillis() <= WalletConfig.vipCouponDialogReader) {
                    return
                }
                WalletConfig.vipCouponDialogReader = getNextDay()
            } else {
                if (System.currentTimeMillis() <= WalletConfig.vipCouponDialog) {
                    return
                }
                WalletConfig.vipCouponDialog = getNextDay()
            }
            val bundle = Bundle()
            // Null data is stored as well, and the dialog then leaves the texts as laid out and
            // skips the countdown.
            bundle.putParcelable(KEY_VIP_COUPON_DATA, data)
            bundle.putInt(KEY_VIP_COUPON_TARGET_LOCATION_X, targetLocationX)
            bundle.putInt(KEY_VIP_COUPON_TARGET_LOCATION_Y, targetLocationY)
            VipCouponDialog().also {
                it.arguments = bundle
                // The close callback is set only on this instance's field. It is not written to
                // the bundle, so an instance rebuilt from arguments alone closes in onCreate.
                it.onCloseDialog = onCloseDialog
            }.show(fragmentManager, "")
        }
    }

}
