/*
 * Shows a dialog that asks the reader to watch a rewarded video, either to keep a book unlocked or
 * as the welfare-centre interstitial, picked by the trigger argument. newInstance packs the need
 * count and trigger into arguments, and getters read them back, accepting Int or String.
 * onCreateView wires the two buttons, fills the text for the chosen trigger and starts a
 * four-second countdown. When the countdown ends or watch is tapped, the host's onCountDown
 * callback runs and the dialog closes; onDestroyView resets the shared ReadRewardAdControl dialog
 * state.
 */
package com.torbedor.eva.read.fee

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.torbedor.ad.ReadRewardAdControl
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.language.LanguageManager
import com.torbedor.readnovel.reader.ui.databinding.DlgBookInterstitialLayoutBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.toColorSpan
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.StringIds
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class BookInterstitialDialog : BaseDialogFragment() {

    companion object {
        /**
         * Countdown length in seconds; it sets both the timer duration and the first label shown
         * before any tick.
         */
        private const val COUNTDOWNTIME = 4

        //需要观看如下数量的广告可解锁
        private const val PARAM_UNLOCK_NEED = "param_unlock_need"

        //已观看如下数量的广告
        private const val PARAM_UNLOCK_COUNT = "param_unlock_count"

        //弹窗触发方式：1：书籍保留，2:福利中心解锁内置插页广告弹窗
        private const val PARAM_TRIGGER = "param_trigger"

        //弹窗触发方式：2：福利中心解锁内置插页广告弹窗
        const val WELF_INTERSTITIAL_DIALOG = 2
        /**
         * Trigger defaults to 1, the book-retention case; only WELF_INTERSTITIAL_DIALOG switches
         * the content to the welfare layout.
         */
        fun newInstance(need: Int, trigger: Int = 1): BookInterstitialDialog {
            return BookInterstitialDialog().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_UNLOCK_NEED, need)
                    putInt(PARAM_TRIGGER, trigger)
                }
                this.isCancelable = true
            }
        }
    }

    private var mBinding: DlgBookInterstitialLayoutBinding? = null
    /**
     * Lets the base dialog fall back to dismissAllowingStateLoss when a normal dismiss throws.
     */
    override fun dismissAllowingStateLossWhenException() = true
    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT
    override fun getDialogWidth(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    // 参数可能以字符串形式传入，需要解析为整数
    private val unlockNeed: Int
        get() = when (val value = arguments?.get(PARAM_UNLOCK_NEED)) {
            is String -> value.toIntOrNull()
            is Int -> value
            else -> null
        } ?: 0
    /**
     * Nothing in newInstance stores this key, so it reads 0 unless arguments are filled in some
     * other way.
     */
    private val unlockCount: Int
        get() = when (val value = arguments?.get(PARAM_UNLOCK_COUNT)) {
            is String -> value.toIntOrNull()
            is Int -> value
            else -> null
        } ?: 0

    /**
     * A missing or non-numeric value falls back to 1, so the dialog behaves as book retention.
     */
    private val trigger: Int
        get() = when (val value = arguments?.get(PARAM_TRIGGER)) {
            is String -> value.toIntOrNull()
            is Int -> value
            else -> null
        } ?: 1

    private val isWelfInterstitialDialog: Boolean
        get() = WELF_INTERSTITIAL_DIALOG == trigger

    /**
     * 结束倒计时回调
     */
    var onCountDown: (() -> Unit)? = null

    /**
     * 点击关闭或者视频观看回调
     */
    var onClickWatch: ((Int) -> Unit)? = null

    /**
     * 点击关闭或者视频观看时的上报回调
     */
    var reportCalled: ((JSONObject, Boolean) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DlgBookInterstitialLayoutBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so this non-null assertion holds here.
        val root = mBinding?.root!!
        ViewTrack(root) { _, _, _ ->
            false
        }
        mBinding?.run {
            // Close cancels the timer, so onCountDown never fires, and only the book-retention
            // case records an ad impression.
            btnClose.withDebounceClick {
                clickEvent(btnClose, false)
                countDownTimer?.cancel()
                ILog.d("BookInterstitialDialog", "close click")
                dismissAllowingStateLoss()
                ILog.d("BookInterstitialDialog", "dismissAllowing")
                if (!isWelfInterstitialDialog) {
                    ReadRewardAdControl.recordAdShow()
                }
            }
            // onClickWatch receives the trigger, so the host can tell which flow started the
            // video; onCountDown also runs, just as when the countdown ends.
            btnGoto.withDebounceClick {
                clickEvent(btnGoto, true)
                onClickWatch?.invoke(trigger)
                onCountDown?.invoke()
                dismiss()
                updateCountDownView(1)
                countDownTimer?.cancel()
            }
        }
        activity?.run {
            mBinding?.vipText?.colors =
                intArrayOf(
                    getColor(ColorIds.vipGradientStart),
                    getColor(ColorIds.vipGradientEnd)
                )
        }
        // The welfare case replaces the image, title and subtitle, while book retention shows the
        // need count highlighted inside its sentence.
        if (isWelfInterstitialDialog) {
            //福利中心的插页弹窗
            updateWelfContent()
        } else {
            //书籍保留的插页弹窗
            val text = getString(StringIds.interstitialUnlockNeed, unlockNeed.toString())
            mBinding?.subtitleText?.text = text.toColorSpan(
                unlockNeed.toString(),
                resources.getColor(ColorIds.unlockNeedHighlight)
            )
        }
        // Set the label before the timer starts, because the first onTick arrives only after
        // start.
        updateCountDownView(COUNTDOWNTIME)
        startCountDown()
        return root
    }

    /**
     * Clearing the timer and the shared ReadRewardAdControl fields here lets another interstitial
     * be shown once this view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        countDownTimer = null
        ReadRewardAdControl.interstitialDlgShowing = false
        ReadRewardAdControl.adDlg = null
        onCountDown = null
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds one analytics payload that goes both to the host through reportCalled and to the view
     * tracker.
     */
    private fun clickEvent(view: View, isWatch: Boolean) {
        val jsonObj = JSONObject()
        jsonObj.putIfAbsent("window_name", "read_ad_rewarded_retention")
        jsonObj.putIfAbsent("button", if (isWatch) "观看视频" else "关闭")
        // Remaining ads, for example need 3 and count 0 gives "3".
        jsonObj.putIfAbsent("send_amount", (unlockNeed - unlockCount).toString())
        jsonObj.putIfAbsent("trigger_conditions", trigger)

        reportCalled?.invoke(jsonObj, isWatch)
        view.doTrackEvent("click_window", jsonObj)
    }

    private var countDownTimer: CountDownTimer? = null

    private fun startCountDown() {
        countDownTimer?.cancel()
        // Runs for COUNTDOWNTIME seconds and ticks once a second.
        countDownTimer = object : CountDownTimer(COUNTDOWNTIME * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Adds one so the label counts 4,3,2,1 instead of 3,2,1,0; a tick at 3999 ms left
                // gives 3+1=4, and one at 999 ms gives 0+1=1.
                val time = (TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)) + 1
                updateCountDownView(time.toInt())
            }

            // Reaching zero acts like a watch without the click report or onClickWatch: only
            // onCountDown runs before dismissing.
            override fun onFinish() {
                onCountDown?.invoke()
                dismiss()
            }
        }
        countDownTimer?.start()
    }

    @SuppressLint("SetTextI18n")
    private fun updateCountDownView(millis: Int) {
        // Ticks or clicks can arrive after the fragment detaches, and getString needs an attached
        // context.
        if (!isAdded || context == null) {
            return
        }
        mBinding?.btnGoto?.setText("${getString(StringIds.interstitialGoto)}（${millis}s）")
    }

    private fun updateWelfContent() {
        mBinding?.run {
            adImage.setImageResource(ThemeResourceIds.welfInterstitialImage)
            vipText.setText(getString(StringIds.welfInterstitialTitle))
            subtitleText.setText(getString(StringIds.welfInterstitialDesc))
            // Under Portuguese, the title font size is set to 16.
            if (LanguageManager.isPT()) {
                //葡语下标题字体大小取16
                vipText.textSize = 16f
            }
        }
    }
}
