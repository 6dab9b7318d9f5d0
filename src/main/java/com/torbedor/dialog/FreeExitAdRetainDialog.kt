/*
 * A dialog shown when the user leaves the reader that offers a rewarded ad in exchange for a
 * bonus. newInstance stores the bonus amount and short-book flag in the arguments, and the host
 * sets closeReader and onClickWatch before showing it. When shown, it tracks a pop_window event,
 * records the show with FreeExitAdRetainManager and reports the entrance exposure. The close
 * button or back key tracks "x" and asks the host to close the reader. The watch button passes a
 * result callback to the host, and on success the dialog shows a bonus toast and dismisses.
 */
package com.torbedor.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ToastUtils
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.Toaster
import com.torbedor.readnovel.ads.AdSDKInit
import com.torbedor.readnovel.reader.ui.databinding.DlgFreeExitAdRetainBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.LOG
import com.torbedor.utils.extension.getDp
import org.json.JSONObject

/**
 * 退出阅读器时的看广告挽留弹窗
 *
 * 用户看广告可领取奖励
 */
class FreeExitAdRetainDialog : BaseDialogFragment() {

    private var mBinding: DlgFreeExitAdRetainBinding? = null

    /**
     * Sent as window_name with both the pop_window and click_window events, so they can be
     * matched.
     */
    private val windowName = "free_adexit"

    /** 关闭阅读器回调 */
    private var closeReader: (() -> Unit)? = null

    fun setCloseReader(callback: () -> Unit) {
        closeReader = callback
    }

    /** 看广告按钮点击回调 */
    private var onClickWatch: (((Boolean) -> Unit) -> Unit)? = null

    /**
     * The host gets a completion function and must call it with true when the reward was granted
     * or false otherwise; the dialog decides the toast and dismissal from that value.
     */
    fun setOnClickWatch(callback: ((Boolean) -> Unit) -> Unit) {
        onClickWatch = callback
    }

    companion object {
        private const val TAG = "FreeExitAdRetain"
        private const val PARAM_BONUS_AMOUNT = "param_bonus_amount"
        private const val PARAM_IS_SHORT_BOOK = "param_is_short_book"

        /**
         * Values go into the arguments bundle, so they survive fragment recreation, unlike the
         * callbacks set through the setters.
         */
        fun newInstance(bonusAmount: Int, isShortBook: Boolean): FreeExitAdRetainDialog {
            return FreeExitAdRetainDialog().apply {
                arguments = Bundle().apply {
                    putInt(PARAM_BONUS_AMOUNT, bonusAmount)
                    putBoolean(PARAM_IS_SHORT_BOOK, isShortBook)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DlgFreeExitAdRetainBinding.inflate(inflater, container, false)
        mBinding = binding
        val rootView = binding.root

        // 埋点节点
        ViewTrack(rootView) { _, _, _ ->
            false
        }.apply {
            // Attaches this view's tracking node to the parent fragment's view tracking node, when
            // there is one.
            setAppointParentNode((parentFragment?.view)?.getViewTrack())
            tryFixParentNode(this)
        }

        binding.btnClose.withDebounceClick {
            LOG.I(TAG, "btnClose: 用户点击关闭按钮, 退出阅读器")
            clickEvent("x")
            // Dismissing through code does not go through onCancel, so closeReader is invoked here
            // for the button path.
            dismissAllowingStateLoss()
            closeReader?.invoke()
        }

        binding.btnWatch.withDebounceClick {
            clickEvent("btn")
            gotoWatch()
        }

        // 设置渐变色
        activity?.let { ctx ->
            mBinding?.vipText?.colors = (
                intArrayOf(
                    ctx.getColor(ColorIds.gradientStart),
                    ctx.getColor(ColorIds.gradientEnd),
                )
            )
        }
        // If the argument is missing, the bonus amount falls back to 0.
        mBinding?.titleText?.text = getString(StringIds.bonusTitle, getBonusAmount())

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LOG.I(TAG, "onViewCreated: 弹窗展示, bonusAmount=${getBonusAmount()}, isShortBook=${isShortBook()}")
        mBinding?.root?.let { root ->
            root.doTrackEvent(
                "pop_window",
                JSONObject().apply {
                    putIfAbsent("window_name", windowName)
                }
            )
        }

        // 记录弹窗展示
        FreeExitAdRetainManager.recordShow()

        // SDK 埋点上报
        val enterPos = FreeExitAdRetainManager.getEnterPos(isShortBook())
        AdSDKInit.reportVideoEntranceExpose(enterPos)
    }

    override fun onStart() {
        super.onStart()
        // The back key cancels the dialog, which runs onCancel and closes the reader, while a
        // touch outside does nothing.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getDialogWidth(): Int {
        // The width is a fixed 272dp converted to pixels, and the height wraps the content.
        return 272.getDp().toInt()
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun dismissAllowingStateLossWhenException(): Boolean {
        return true
    }

    /**
     * The back key path mirrors the close button: it tracks the same "x" click and closes the
     * reader, while the dialog itself is already cancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        LOG.I(TAG, "onCancel: 用户按返回键取消弹窗, 退出阅读器")
        clickEvent("x")
        closeReader?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the host lambdas means a destroyed view keeps no references to the host and the
        // callbacks cannot fire afterwards.
        onClickWatch = null
        closeReader = null
    }

    private fun clickEvent(content: String) {
        mBinding?.root?.let { root ->
            root.doTrackEvent(
                "click_window",
                JSONObject().apply {
                    putIfAbsent("window_name", windowName)
                    putIfAbsent("content", content)
                }
            )
        }
    }

    private fun getBonusAmount(): Int {
        // Accepts an Int or a numeric String, for example "50" gives 50, and "abc", null or any
        // other type gives 0.
        val value = arguments?.get(PARAM_BONUS_AMOUNT) ?: return 0
        return when (value) {
            is Int -> value
            is String -> value.toIntOrNull() ?: 0
            else -> 0
        }
    }

    private fun isShortBook(): Boolean {
        // Missing arguments or a missing key both give false.
        return arguments?.getBoolean(PARAM_IS_SHORT_BOOK) ?: false
    }

    /**
     * 跳转激励视频（看广告）
     */
    private fun gotoWatch() {
        LOG.I(TAG, "gotoWatch: 用户点击看广告")
        onClickWatch?.invoke { success ->
            LOG.I(TAG, "gotoWatch: 领奖回调, success=$success, isAdded=$isAdded")
            // The reward result can arrive after the fragment has been detached, and in that case
            // it is ignored, with no toast and no dismissal.
            if (!isAdded) return@invoke
            if (success) {
                LOG.I(TAG, "gotoWatch: 领奖成功, 展示toast并关闭弹窗")
                context?.getString(StringIds.bonusReceivedToast, getBonusAmount())
                    ?.let { message ->
                        ToastUtils.centerShow(message)
                    }
                dismissAllowingStateLoss()
            } else {
                // 领奖失败时提示用户
                LOG.E(TAG, "gotoWatch: 领奖失败, 展示失败toast")
                // On failure the dialog stays open, so the user can try again or close it.
                Toaster.centerShow(StringIds.bonusFailedToast)
            }
        }
    }
}
