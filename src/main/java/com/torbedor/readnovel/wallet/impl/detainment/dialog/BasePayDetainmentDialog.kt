/*
 * Runs a payment-retention offer dialog that subclasses lay out through their own view binding.
 * The companion factory puts the offer data and display settings into the arguments bundle and
 * sets the fragment manager and callbacks directly on fields, so those fields are not part of the
 * saved arguments. onCreateView reads the arguments back. onViewCreated turns the offer's gear
 * list into a map keyed by pay type and binds the pay-method picker. Subclasses then call
 * prepareToPay, prepareFlow, setCountDown and onCloseClicked. Purchase results from the view model
 * drive the loading overlay, success tracking and failure handling, and each path ends in dismiss,
 * which reports back to the caller.
 */
package com.torbedor.readnovel.wallet.impl.detainment.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBinding
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.billing.api.PurchaseResult
import com.torbedor.readnovel.reader.api.IReaderFragment
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.api.IPaymentLoadingHelper
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.DetainmentPayMethodData
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.impl.detainment.viewmodel.DetainmentDialogViewModel
import com.torbedor.readnovel.wallet.impl.detainment.widget.DetainmentPayMethodGroupView
import com.torbedor.readnovel.wallet.impl.dialog.GearNoticeDialog
import com.torbedor.readnovel.wallet.impl.helper.PaymentLoadingHelper
import com.torbedor.readnovel.wallet.impl.util.PayUtils
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import org.json.JSONObject
import screen.ScreenUtils

/**
 * 支付挽留弹窗
 */
abstract class BasePayDetainmentDialog : BaseDialogFragment() {
    /**
     * The dialog-type constants are matched against dialogType() in onViewCreated. The KEY_
     * constants name the entries that newInstance writes and initData reads.
     */
    companion object {

        /**
         * Only these four values get a pay-method width. Any other dialogType() result binds the
         * picker with a width of 0.
         */
        internal const val DIALOG_TYPE_A_RECHARGE = "A_RECHARGE"

        internal const val DIALOG_TYPE_A_VIP = "A_VIP"

        internal const val DIALOG_TYPE_B_RECHARGE = "B_RECHARGE"

        internal const val DIALOG_TYPE_B_VIP = "B_VIP"

        // 传递参数 KEY START //

        internal const val KEY_DETAINMENT_DATA = "key_detainment_data"

        /**
         * The position value is compared with the literal PAY_DETAINMENT_DIALOG_NOTIFICATION,
         * _IN_READ and _OUT_READ strings throughout the tracking, close and countdown code.
         */
        internal const val KEY_DETAINMENT_POSITION = "key_detainment_position"
        internal const val KEY_DETAINMENT_FROM = "key_detainment_from"

        /**
         * The limit time is an absolute epoch-millisecond deadline, because setCountDown subtracts
         * System.currentTimeMillis() from it.
         */
        internal const val KEY_DETAINMENT_LIMIT_TIME = "key_detainment_limit_time"
        internal const val KEY_DETAINMENT_IS_SHORT_BOOK = "key_detainment_is_short_book"
        /**
         * The target coordinates are the screen point the close animation shrinks toward. A value
         * of -1 in either coordinate makes onCloseClicked dismiss immediately.
         */
        internal const val KEY_DETAINMENT_TARGET_LOCATION_X = "key_detainment_target_location_x"
        internal const val KEY_DETAINMENT_TARGET_LOCATION_Y = "key_detainment_target_location_y"

        // 传递参数 KEY END //

        private const val DISMISS_ANIM_DURATION = 300L

        internal const val PRICE_ANIM_DURATION = 1000L
        internal const val LINE_PRICE_ANIM_DURATION = 300L

        internal const val DP_SOURCE_MARG = 3

        /**
         * Creates the subclass through reflection with its no-argument constructor, so every
         * subclass needs one or this call throws. Parcelable and primitive values go into
         * arguments. The fragment manager and the three callbacks are assigned to fields on the
         * new instance.
         */
        fun <T : BasePayDetainmentDialog> newInstance(
            clazz: Class<T>,
            fragmentManager: FragmentManager,
            data: PayDetainment,
            position: String,
            from: String,
            limitTime: Long,
            isShortBook: Boolean,
            targetLocationX: Int,
            targetLocationY: Int,
            onPayDetainmentDialogPaySuccess: ((successType: Int) -> Unit)?,
            onCloseClicked: ((gear: PayGear?, limitTime: Long) -> Unit)?,
            onPayDetainmentDialogDismiss: ((closePosition: String, closeFrom: String, hadPayRecord: Boolean) -> Unit)?,
        ): T {
            return clazz.getDeclaredConstructor().newInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(KEY_DETAINMENT_DATA, data)
                    putString(KEY_DETAINMENT_POSITION, position)
                    putString(KEY_DETAINMENT_FROM, from)
                    putLong(KEY_DETAINMENT_LIMIT_TIME, limitTime)
                    putBoolean(KEY_DETAINMENT_IS_SHORT_BOOK, isShortBook)
                    putInt(KEY_DETAINMENT_TARGET_LOCATION_X, targetLocationX)
                    putInt(KEY_DETAINMENT_TARGET_LOCATION_Y, targetLocationY)
                }
                this.fragmentManagerByStart = fragmentManager
                this.onPayDetainmentDialogPaySuccess = onPayDetainmentDialogPaySuccess
                this.onCloseClicked = onCloseClicked
                this.onPayDetainmentDialogDismiss = onPayDetainmentDialogDismiss
            }
        }
    }

    /**
     * 要起的开始的下单Fragment
     */
    protected var fragmentManagerByStart: FragmentManager? = null
    /**
     * The view model is scoped to this dialog fragment. Its viewModelScope also hosts the
     * collector started in prepareFlow.
     */
    private val viewModel: DetainmentDialogViewModel by viewModels()
    /**
     * The helper is created lazily on first use with the current activity. If no loading was ever
     * shown, that first use can be the onDestroy call inside dismiss.
     */
    private val paymentLoadingHelper: IPaymentLoadingHelper by lazy { PaymentLoadingHelper(activity, childFragmentManager) }

    protected var data: PayDetainment? = null
    protected var onPayDetainmentDialogPaySuccess: ((successType: Int) -> Unit)? = null
    protected var onCloseClicked: ((gear: PayGear?, limitTime: Long) -> Unit)? = null
    protected var onPayDetainmentDialogDismiss: ((closePosition: String, closeFrom: String, hadPayRecord: Boolean) -> Unit)? = null

    /**
     * Set on the first close click so that repeated taps, including taps during the shrink
     * animation, do not track or dismiss again.
     */
    private var hasClickClose = false
    /**
     * Becomes true only after a successful purchase result. It is passed to the dismiss callback
     * so the caller knows a payment happened.
     */
    private var hadPayRecord = false
    private var countDownTimer: CountDownTimer? = null

    /**
     * Maps pay type to its gear/method entry. Insertion order is kept, so the tracked
     * payment_method_id lists pay types in gear-list order. A repeated pay type replaces the
     * stored entry but keeps its first position.
     */
    private val gearMap = linkedMapOf<Int, DetainmentPayMethodData>()
    /**
     * The first complete gear-list entry becomes the default selection. After that, only the
     * pay-method picker callback changes these two fields.
     */
    protected var currGear: PayGear? = null
    protected var currMethod: PayMethod? = null

    private var payMethodView: DetainmentPayMethodGroupView? = null

    protected var position = ""
    protected var from = ""
    private var limitTime = 0L
    private var isShortBook = false

    private var targetLocationX: Int = -1
    private var targetLocationY: Int = -1

    protected abstract val viewBinding: ViewBinding

    /**
     * Ticks once per second and formats the remaining time. For example, 3,725,000 ms is 3725 s,
     * which gives hours 1, minutes 2, seconds 5 and "01:02:05". 125,000 ms gives "02:05". Hours
     * are not wrapped, so 90,000 s shows "25:00:00".
     */
    private fun createTimer(time: Long, tv: TextView) {
        countDownTimer = object : CountDownTimer(time, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val diffSeconds = millisUntilFinished / 1000
                val seconds = diffSeconds % 60
                val minutes = diffSeconds / 60 % 60
                val hours = diffSeconds / 60 / 60
                val result = if (hours == 0L) {
                    String.format("%02d:%02d", minutes, seconds)
                } else {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                }
                tv.text = result
            }

            // The field is cleared before the finish hook runs, so onDismiss has no timer left to
            // cancel.
            override fun onFinish() {
                countDownTimer = null
                onCountDownFinish()
            }
        }
        countDownTimer?.start()
    }

    /**
     * By default the dialog closes when the countdown ends. Subclasses may override this to keep
     * it open.
     */
    protected open fun onCountDownFinish() {
        dismiss()
    }

    protected abstract fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?)

    /**
     * Uses the typed getParcelable on API 33 and above and the deprecated untyped call below that.
     * The fallback defaults apply only when arguments is null. With a bundle present but a key
     * absent, getLong and getInt return 0, not -1.
     */
    private fun initData() {
        data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(KEY_DETAINMENT_DATA, PayDetainment::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(KEY_DETAINMENT_DATA)
        }

        position = arguments?.getString(KEY_DETAINMENT_POSITION) ?: ""
        from = arguments?.getString(KEY_DETAINMENT_FROM) ?: ""

        limitTime = arguments?.getLong(KEY_DETAINMENT_LIMIT_TIME) ?: 0L
        isShortBook = arguments?.getBoolean(KEY_DETAINMENT_IS_SHORT_BOOK) ?: false
        targetLocationX = arguments?.getInt(KEY_DETAINMENT_TARGET_LOCATION_X) ?: -1
        targetLocationY = arguments?.getInt(KEY_DETAINMENT_TARGET_LOCATION_Y) ?: -1
    }

    /**
     * Success type 1 matches the recharge gear type that payRecharge passes. onVipSuccess reports
     * 3, matching payVip.
     */
    private fun onRechargeSuccess() {
        PayUtils.onRechargeSuccess(activity)
        onPayDetainmentDialogPaySuccess?.invoke(1)
        dismiss()
    }

    /**
     * When IVipProvider has no instance, the comparison with true yields false, so no cancel-rules
     * dialog is requested.
     */
    private fun onVipSuccess(payMethod: Int) {
        val showStayDialog = IVipProvider.instOrNull()?.canShowVipCancelRulesDialog(payMethod) == true
        PayUtils.onVipSuccess(true, showStayDialog, fragmentManagerByStart, payMethod)
        onPayDetainmentDialogPaySuccess?.invoke(3)
        dismiss()
    }

    /**
     * Silently does nothing unless an activity, a selected gear and a selected method all exist. A
     * null method name is sent as an empty string.
     */
    private fun payRecharge() {
        val activity = activity ?: return
        val gear = currGear ?: return
        val method = currMethod ?: return
        viewModel.payDetainment(
            activity,
            method.payType,
            method.payMethodName ?: "",
            method.payMethodToken,
            gear,
            1,
            data?.schemeId,
            payTrackPosition()
        )
    }

    private fun payVip() {
        val activity = activity ?: return
        val gear = currGear ?: return
        val method = currMethod ?: return
        viewModel.payDetainment(
            activity,
            method.payType,
            method.payMethodName ?: "",
            method.payMethodToken,
            gear,
            3,
            data?.schemeId,
            payTrackPosition()
        )
    }

    /**
     * Links this dialog's tracking node to the parent fragment's node so events raised on the
     * dialog root carry the parent's context.
     */
    private fun prepareViewTrack() {
        val track = ViewTrack(viewBinding.root) { _, _, _ -> false }
        track.setAppointParentNode(parentFragment?.view?.getViewTrack())
    }

    /**
     * Positions other than the three known ones produce empty page names. trackPageType below
     * follows the same mapping.
     */
    private fun trackPageName(): String {
        return when (position) {
            "PAY_DETAINMENT_DIALOG_NOTIFICATION" -> {
                "书城"
            }

            "PAY_DETAINMENT_DIALOG_IN_READ", "PAY_DETAINMENT_DIALOG_OUT_READ" -> {
                if (isShortBook) {
                    "短篇阅读器"
                } else {
                    "长篇阅读器"
                }
            }

            else -> ""
        }
    }

    private fun trackPageType(): String {
        return when (position) {
            "PAY_DETAINMENT_DIALOG_NOTIFICATION" -> {
                "discover"
            }

            "PAY_DETAINMENT_DIALOG_IN_READ", "PAY_DETAINMENT_DIALOG_OUT_READ" -> {
                if (isShortBook) {
                    "short_read"
                } else {
                    "read"
                }
            }

            else -> ""
        }
    }

    /**
     * Uses putIfAbsent, so keys the caller set first, such as window_name, are not overwritten.
     * payment_method_id joins every available pay type: keys 2 and 5 give "2,5".
     * recharge_gear_type is derived from gearType, where 1 means recharge and 3 means VIP.
     */
    private fun JSONObject.trackParam() {
        putIfAbsent("gear_id", currGear?.id)
        putIfAbsent("select_pay_type", currMethod?.payType)
        putIfAbsent("payment_method_id", gearMap.keys.joinToString(","))
        putIfAbsent("cashier_id", data?.schemeId)
        putIfAbsent("page", trackPageName())
        putIfAbsent("page_type", trackPageType())

        putIfAbsent(
            "recharge_gear_type",
            when (currGear?.gearType) {
                1 -> "阅饼"
                3 -> "VIP"
                else -> ""
            }
        )

        data?.bookId?.let {
            putIfAbsent("book_id", it)
        }

        val triggerCondition = when (position) {
            "PAY_DETAINMENT_DIALOG_NOTIFICATION" -> {
                "付费挽留实况通知"
            }

            "PAY_DETAINMENT_DIALOG_IN_READ", "PAY_DETAINMENT_DIALOG_OUT_READ" -> {
                if (isShortBook) {
                    "短篇阅读器"
                } else {
                    "长篇阅读器"
                }
            }

            else -> {
                ""
            }
        }

        putIfAbsent("trigger_conditions", triggerCondition)
    }

    /**
     * The named event is always sent. The order-success event follows only when both data and a
     * selected gear exist. In that event, payment_method_id is the single selected pay type, not
     * the joined list.
     */
    private fun trackWhenPaySuccess(eventName: String) {
        val root = viewBinding.root
        root.doTrackEvent(eventName, JSONObject().apply {
            trackParam()
        })

        val detainment = data ?: return
        val gear = currGear ?: return

        root.doTrackEvent(
            "tast_order_success",
            JSONObject().apply {
                putIfAbsent("payment_method_id", currMethod?.payType)
                putIfAbsent("cashier_id", detainment.schemeId)
                putIfAbsent("gear_id", gear.id)
                putIfAbsent("product_id", gear.feeId ?: "")
                putIfAbsent("recharge_source", payTrackPosition())
            }
        )
    }

    /**
     * Builds the window name from the position prefix and an optional suffix. For example, IN_READ
     * with "close" gives "prevent_read_close", and OUT_READ with no suffix gives
     * "prevent_read_out". Any other position gives "" whatever the suffix.
     */
    private fun trackWindowName(append: String = ""): String {
        val prefix = "prevent_read"
        val prefixOut = "prevent_read_out"
        val prefixNotification = "pay_retention_notification"

        val windowNameIn = if (append.isNotBlank()) "${prefix}_$append" else prefix
        val windowNameOut = if (append.isNotBlank()) "${prefixOut}_$append" else prefixOut
        val windowNameNotification =
            if (append.isNotBlank()) "${prefixNotification}_$append" else prefixNotification

        return when (position) {
            "PAY_DETAINMENT_DIALOG_NOTIFICATION" -> {
                windowNameNotification
            }

            "PAY_DETAINMENT_DIALOG_IN_READ" -> {
                windowNameIn
            }

            "PAY_DETAINMENT_DIALOG_OUT_READ" -> {
                windowNameOut
            }

            else -> {
                ""
            }
        }
    }

    protected abstract fun dialogType(): String

    protected abstract fun initPayMethodView(): DetainmentPayMethodGroupView

    protected abstract fun setUIByGearAndMethod()

    /**
     * The value is used as the recharge_source tracking field and is passed with every order
     * placed through payDetainment.
     */
    protected open fun payTrackPosition(): String {
        return when (position) {
            "PAY_DETAINMENT_DIALOG_NOTIFICATION" -> "pay_retention_notification_pop"
            "PAY_DETAINMENT_DIALOG_IN_READ" -> "prevent_read_detain_pop"
            "PAY_DETAINMENT_DIALOG_OUT_READ" -> "prevent_read_out_detain_pop"
            else -> ""
        }
    }

    /**
     * Stops the loading overlay before closing and reports to the caller afterwards. Closures that
     * bypass this method, such as a cancelled dialog, reach only onDismiss and do not trigger the
     * callback.
     */
    override fun dismiss() {
        paymentLoadingHelper.onDestroy()
        super.dismiss()
        onPayDetainmentDialogDismiss?.invoke(this.position, this.from, this.hadPayRecord)
    }

    /**
     * The binding must exist before prepareViewTrack reads its root. initData must run before
     * onViewCreated uses the fields it fills. The binding root is wrapped in a FrameLayout so that
     * onCloseClicked can translate and scale it inside that container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        initViewBinding(inflater, container)
        initData()
        prepareViewTrack()
        val frameLayout = object : FrameLayout(context!!) {}
        frameLayout.addView(viewBinding.root)
        return frameLayout
    }

    /**
     * Cancels the countdown so it stops updating the text view and cannot trigger another dismiss
     * after the dialog is gone.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        payMethodView = initPayMethodView()

        // The map is rebuilt on each view creation. currGear and currMethod are kept through the
        // elvis operator, so an earlier selection survives.
        gearMap.clear()
        val methodList = arrayListOf<PayMethod>()
        data?.gearList?.forEach { bean ->
            val gear = bean.gear
            val method = bean.method
            if (gear != null && method != null) {
                currGear = currGear ?: gear
                currMethod = currMethod ?: method
                gearMap[method.payType] = bean
                methodList.add(method)
            }
        }

        // The picker is bound only when at least one entry had both a gear and a method.
        val method = currMethod
        if (method != null && methodList.isNotEmpty()) {
            // payRigh is the screen width minus horizontal insets. On a 360dp-wide screen, the VIP
            // types get 360-44-44-16-16 = 240dp and the recharge types get 360-51-51-16-16 =
            // 226dp, both converted to pixels.
            val payRigh: Int
            val needShowPayMethodName: Boolean
            when (dialogType()) {
                DIALOG_TYPE_A_VIP -> {
                    needShowPayMethodName = true
                    payRigh = ScreenUtils.getScreenWidth(context) - 44.dpToPx() - 44.dpToPx() - 16.dpToPx() - 16.dpToPx()
                }

                DIALOG_TYPE_A_RECHARGE -> {
                    needShowPayMethodName = false
                    payRigh = ScreenUtils.getScreenWidth(context) - 51.dpToPx() - 51.dpToPx() - 16.dpToPx() - 16.dpToPx()
                }

                DIALOG_TYPE_B_VIP -> {
                    needShowPayMethodName = false
                    payRigh = ScreenUtils.getScreenWidth(context) - 44.dpToPx() - 44.dpToPx() - 16.dpToPx() - 16.dpToPx()
                }

                DIALOG_TYPE_B_RECHARGE -> {
                    needShowPayMethodName = false
                    payRigh = ScreenUtils.getScreenWidth(context) - 51.dpToPx() - 51.dpToPx() - 16.dpToPx() - 16.dpToPx()
                }

                else -> {
                    payRigh = 0
                    needShowPayMethodName = false
                }
            }

            // Re-selecting the current pay type does nothing. For an unknown pay type, the current
            // gear and method stay selected, but the UI refresh and click tracking still happen.
            payMethodView?.bindData(payRigh, method.payType, needShowPayMethodName, methodList) { payType ->
                if (currMethod?.payType != payType) {
                    val data = gearMap[payType]
                    if (data != null) {
                        currGear = data.gear
                        currMethod = data.method
                    }
                    setUIByGearAndMethod()
                    viewBinding.root.doTrackEvent(
                        "click_window",
                        JSONObject().apply {
                            putIfAbsent("window_name", trackWindowName("payment"))
                            trackParam()
                        })
                }
            }
        }

        // Sent on every view creation, including recreation after a configuration change.
        viewBinding.root.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                putIfAbsent("window_name", trackWindowName())
                trackParam()
            })
    }

    protected fun onCloseClicked() {
        if (hasClickClose) {
            return
        }
        hasClickClose = true
        viewBinding.root.doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name", trackWindowName("close"))
                trackParam()
            })

        // Only the in-reader position with both target coordinates set gets the shrink animation.
        // Every other case closes at once without calling the onCloseClicked callback.
        if (position != "PAY_DETAINMENT_DIALOG_IN_READ") {
            dismiss()
            return
        }

        if (targetLocationX == -1 || targetLocationY == -1) {
            dismiss()
            return
        }

        // Treats the dialog's resting spot as the screen centre. On a 1080x2340 screen, a target
        // of (300, 1500) gives translationX -240 and translationY 330.
        val targetLocationHalfX = (ScreenUtils.getScreenWidth(context) / 2.0F).toInt()
        val targetLocationHalfY = (ScreenUtils.getScreenHeight(context) / 2.0F).toInt()

        val animX = ObjectAnimator.ofFloat(
            viewBinding.root, "translationX", (targetLocationX - targetLocationHalfX).toFloat()
        )
        val animY = ObjectAnimator.ofFloat(
            viewBinding.root, "translationY", (targetLocationY - targetLocationHalfY).toFloat()
        )
        val animScaleX = ObjectAnimator.ofFloat(viewBinding.root, "scaleX", 1f, 0.1f)
        val animScaleY = ObjectAnimator.ofFloat(viewBinding.root, "scaleY", 1f, 0.1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animX, animY, animScaleX, animScaleY)
        animatorSet.duration = DISMISS_ANIM_DURATION
        // Once the animation finishes, the dialog is dismissed and then the caller gets the
        // current gear and deadline.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                dismiss()
                onCloseClicked?.invoke(currGear, limitTime)
            }
        })
        animatorSet.start()
    }

    /**
     * Tracks the click, then pays directly unless a fragment manager is present and the gear's
     * interceptType is 1. In that case GearNoticeDialog is shown and payment runs in its callback.
     * Gear types other than 1 or 3 only produce the tracking event.
     */
    protected fun prepareToPay(gearType: Int) {
        viewBinding.root.doTrackEvent(
            "click_window",
            JSONObject().apply {
                putIfAbsent("window_name", trackWindowName())
                trackParam()
            })

        val isNightMode: Boolean
        val fragmentManager = fragmentManagerByStart
        if (fragmentManager == null || currGear?.interceptType != 1) {
            when (gearType) {
                1 -> payRecharge()
                3 -> payVip()
            }
        } else {
            // Inside a reader fragment, the reader's dark state is used. Otherwise the build
            // flavor decides.
            isNightMode = if (parentFragment is IReaderFragment) {
                (parentFragment as IReaderFragment).isDark()
            } else BuildConfigProvider.flavor == "novelmates"
            GearNoticeDialog.tryShow(fragmentManager, isNightMode, currGear) {
                when (gearType) {
                    1 -> payRecharge()
                    3 -> payVip()
                }
            }
        }
    }

    /**
     * Subclasses must call this to receive purchase results, and each call starts another
     * collector. flowWithLifecycle pauses collection while the dialog is below RESUMED.
     * distinctUntilChanged drops repeated equal results. A null purchaseResult collects nothing.
     */
    protected fun prepareFlow() {
        viewModel.viewModelScope.launch {
            viewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                ?.distinctUntilChanged()
                ?.collect { result ->
                    when (result) {
                        is PurchaseResult.ShowLoadingPurchaseResult -> {
                            // Cancelling from the loading overlay stops the view model's order
                            // polling for that pay method.
                            paymentLoadingHelper.showLoading(
                                result.payMethod,
                                result.phase,
                                "pay_detainment_dialog"
                            ) {
                                viewModel.cancelOrderPolling(result.payMethod)
                            }
                        }

                        is PurchaseResult.HideLoadingPurchaseResult -> {
                            paymentLoadingHelper.hideLoading()
                        }

                        is PurchaseResult.Result -> {
                            paymentLoadingHelper.hideLoading()

                            // hadPayRecord is set before the success handlers call dismiss, so the
                            // dismiss callback reports true. A retentionType other than "purchase"
                            // or "vip" is tracked but triggers no success handling and leaves the
                            // dialog open.
                            if (result.status.isSuccess) {
                                hadPayRecord = true
                                trackWhenPaySuccess(
                                    when (position) {
                                        "PAY_DETAINMENT_DIALOG_NOTIFICATION" -> "task_pay_retention_notification_purchased"
                                        "PAY_DETAINMENT_DIALOG_OUT_READ" -> "task_prevent_read_out_purchased"
                                        else -> "task_prevent_read_purchased"
                                    }
                                )

                                when {
                                    data?.retentionType == "purchase" -> {
                                        onRechargeSuccess()
                                    }

                                    data?.retentionType == "vip" -> {
                                        onVipSuccess(result.payMethod)
                                    }

                                    else -> {}
                                }
                            } else {
                                // Failures are handled only for "purchase" (galt 1) or "vip" (galt
                                // 3) offers. Handling also needs an activity and
                                // fragmentManagerByStart; without either, the result is dropped.
                                val recharge = data?.retentionType == "purchase"
                                val open = data?.retentionType == "vip"
                                if (!recharge && !open) {
                                    return@collect
                                }
                                val galt = if (open) 3 else 1
                                val activity = activity ?: return@collect
                                val fragmentManager = fragmentManagerByStart ?: return@collect

                                viewModel.handlePayFailed(
                                    activity,
                                    fragmentManager,
                                    result.status,
                                    result.payMethod,
                                    galt,
                                    2
                                )
                            }
                        }

                        else -> {}
                    }
                }
        }
    }

    /**
     * Hides and resets any running countdown first, so calling this again restarts it. The
     * countdown is shown only for the in-reader position with a deadline still in the future. For
     * example, a deadline 90,000 ms away shows "01:30".
     */
    protected fun setCountDown(tv: TextView) {
        tv.visibility = View.GONE
        countDownTimer?.cancel()
        countDownTimer = null

        val diff = limitTime - System.currentTimeMillis()
        if (diff > 0 && position == "PAY_DETAINMENT_DIALOG_IN_READ") {
            tv.visibility = View.VISIBLE
            createTimer(diff, tv)
        }
    }
}
