/*
 * Shows a dialog that offers a reward for watching a video ad and reports the outcome to the host.
 * The host builds it with newInstance, which puts the bonus amount and the float-button flag in
 * the arguments, and the host sets onClickWatch and onDialogClosed. Showing the dialog either
 * hides the float button or records a show, and it reports an exposure. A watch click hands a
 * result callback to the host, and a true result shows a toast and closes the dialog. Every
 * dismissal goes through onDismiss, which calls onDialogClosed once.
 */
package com.torbedor.readnovel.main.impl.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.getViewTrack
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.main.impl.manager.ReaderOutsideAdGuidePopupManager
import com.torbedor.readnovel.reader.ui.databinding.DlgFreeExitAdRetainBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.LOG
import com.torbedor.utils.extension.getDp
import app.resources.StringIds
import app.runtime.ToastUtils

/**
 * 引导用户观看激励视频领取奖励的弹窗
 */
class ReaderOutsideAdGuidePopupDialog : BaseDialogFragment() {
    private var binding: DlgFreeExitAdRetainBinding? = null

    /** 点击"观看视频"的回调 */
    var onClickWatch: (((Boolean) -> Unit) -> Unit)? = null

    /** 弹窗关闭回调，参数为是否应显示浮动按钮 */
    var onDialogClosed: ((Boolean) -> Unit)? = null

    /** 弹窗关闭时传给 onDialogClosed 的参数 */
    private var shouldShowFloatButtonOnDismiss = true

    /** 广告奖励数量 */
    private val bonusAmount: Int
        get() {
            // Accepts a String or an Int. "5" gives 5, while "abc", a missing key or any other
            // type gives 0. newInstance always stores an Int.
            return when (val v = arguments?.get(PARAM_BONUS_AMOUNT)) {
                is String -> v.toIntOrNull() ?: 0
                is Int -> v
                else -> 0
            }
        }

    /** 是否从浮动按钮触发 */
    private val fromFloatButton: Boolean
        get() = arguments?.getBoolean(PARAM_FROM_FLOAT_BUTTON) ?: false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DlgFreeExitAdRetainBinding.inflate(inflater, container, false)
        val rootView = binding!!.root

        // The track's parent node comes from the parent fragment's view, or is null when there is
        // no parent fragment.
        val track = ViewTrack(rootView) { _, _, _ -> false }
        track.appointParentNode = parentFragment?.view?.let(::getViewTrack)
        tryFixParentNode(track)

        binding!!.btnClose.withDebounceClick {
            dismissAllowingStateLoss()
        }
        // 点击观看视频按钮
        binding!!.btnWatch.withDebounceClick {
            gotoWatch()
        }
        // The bonus amount is formatted into the title string, so the title shows 0 when the
        // argument is missing.
        binding!!.titleText.text = getString(StringIds.guideBonusTitle, bonusAmount)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LOG.I(TAG, "onViewCreated: bonusAmount=$bonusAmount, fromFloatButton=$fromFloatButton")

        // 如果弹窗是通过浮动按钮触发的，隐藏浮动按钮
        if (fromFloatButton) {
            ReaderOutsideAdGuidePopupManager.hideFloatButton()
        }

        // 如果不是通过浮动按钮触发的，记录展示
        if (!fromFloatButton) {
            ReaderOutsideAdGuidePopupManager.recordShow()
        }

        AdSDKInit.reportVideoEntranceExpose(
            "readout_popup"
        )
    }

    private fun gotoWatch() {
        LOG.I(TAG, "gotoWatch")
        // If onClickWatch is null, the click does nothing. The host calls the lambda later with
        // the ad result.
        onClickWatch?.invoke { result ->
            // result 为 true 时提示奖励并关闭弹窗，否则提示失败
            if (isAdded) {
                if (result) {
                    ToastUtils.centerShow(getString(StringIds.bonusReceivedToast, bonusAmount))
                    dismissAllowingStateLoss()
                } else {
                    Toaster.centerShow(StringIds.watchAdFailedToast)
                }
            }
        }
    }

    /**
     * 通知外部弹窗已关闭。
     * 由 onDismiss 统一回调，确保所有关闭路径都能收到通知，且只通知一次。
     */
    private var dismissNotified = false

    private fun notifyDialogClosedIfNeeded() {
        // Keeps the notification to one even if onDismiss runs more than once. Clearing the
        // callback also releases the host's lambda.
        if (dismissNotified) return
        dismissNotified = true
        onDialogClosed?.invoke(shouldShowFloatButtonOnDismiss)
        onDialogClosed = null
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Close-button clicks, back-press cancels and the dismiss after a reward all end here, so
        // each of them reaches onDialogClosed.
        notifyDialogClosedIfNeeded()
    }

    override fun getDialogWidth(): Int = 272.getDp().toInt()

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun onStart() {
        super.onStart()
        // The back key closes the dialog, but a tap outside it does not.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)

        // 记录今天已展示弹窗
        ReaderOutsideAdGuidePopupManager.markPopupShownToday()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A pending ad-result lambda that was already handed to the host still runs, and its
        // isAdded check guards it.
        onClickWatch = null
        binding = null
    }

    companion object {
        private const val PARAM_BONUS_AMOUNT = "param_bonus_amount"
        private const val PARAM_FROM_FLOAT_BUTTON = "param_from_float_button"
        private const val TAG = "ReaderOutsideAdGuideDialog"

        /**
         * 创建弹窗实例
         * @param bonusAmount 广告奖励数量
         * @param fromFloatButton 是否从浮动按钮触发
         */
        fun newInstance(
            bonusAmount: Int,
            fromFloatButton: Boolean = false
        ): ReaderOutsideAdGuidePopupDialog {
            val dialog = ReaderOutsideAdGuidePopupDialog()
            val args = Bundle()
            args.putInt(PARAM_BONUS_AMOUNT, bonusAmount)
            args.putBoolean(PARAM_FROM_FLOAT_BUTTON, fromFloatButton)
            // Only the two values survive fragment recreation. The callbacks are plain fields and
            // come back null.
            dialog.arguments = args
            return dialog
        }
    }

    override fun dismissAllowingStateLossWhenException(): Boolean {
        return true
    }
}
