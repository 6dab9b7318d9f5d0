/*
 * A bottom-sheet retention dialog that shows three wallet balances and hosts a reward fragment,
 * styled dark when the night-mode argument is set or for the Mates package. onCreateView inflates
 * the binding and applies the background, the header colours, the close button and the child
 * fragment. onViewCreated then subscribes to the balances and attaches a tracking node under the
 * parent fragment's view. The first onResume records a show and sends a pop_window event, and the
 * close button sends a click event before dismissing.
 */
package com.torbedor.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torbedor.ad.WelfareRetentionControl
import com.torbedor.app.device.api.device
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.readnovel.reader.ui.databinding.DlgWelfareRetentionBinding
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment
import com.torbedor.utils.LOG

import gf.BgRes

import org.json.JSONObject

/**
 * 福利页挽留弹窗
 */
class WelfareRetentionDialog : BottomDialogFragment() {

    private var mBinding: DlgWelfareRetentionBinding? = null
    /**
     * Guards onResume so the show is recorded and tracked once per dialog instance, not every time
     * it returns to the foreground.
     */
    private var hasRecordedShow = false

    /** 弹窗关闭回调 */
    private var onDismissCallback: (() -> Unit)? = null

    /**
     * The callback is kept until onDestroyView sets it to null, and onDismiss invokes it only
     * while it is still set.
     */
    fun setOnDismissCallback(callback: (() -> Unit)?) {
        onDismissCallback = callback
    }

    companion object {
        private const val TAG = "WelfareRetention"
        private const val PARAM_IS_NIGHT_MODE = "param_is_night_mode"

        /**
         * Night mode is passed through arguments so the value survives when the system re-creates
         * the fragment.
         */
        fun newInstance(isNightMode: Boolean): WelfareRetentionDialog {
            return WelfareRetentionDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(PARAM_IS_NIGHT_MODE, isNightMode)
                }
            }
        }
    }

    /**
     * This is re-read on every access. Missing arguments count as false, and the Mates package is
     * always dark whatever the argument says.
     */
    private val isDarkStyle: Boolean
        get() = arguments?.getBoolean(PARAM_IS_NIGHT_MODE, false) == true
                || BuildConfigProvider.isMatesPkg()

    /**
     * For example, a displayHeight of 2400 gives 2400 * 3 / 4f = 1800f, which becomes 1800.
     */
    override fun getDialogHeight(): Int = (device().displayHeight * 3 / 4f).toInt()
    override fun dismissAllowingStateLossWhenException(): Boolean = true
    override fun dialogCancelable(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding must be assigned before the setup helpers run, because each of them goes
        // through mBinding?. and would otherwise do nothing.
        mBinding = DlgWelfareRetentionBinding.inflate(inflater, container, false)
        setupBackground()
        setupHeaderStyle()
        setupCloseButton()
        setupRewardFragment()
        return mBinding!!.root
    }

    private fun setupBackground() {
        mBinding?.bottomContainer?.run {
            setBackgroundResource(ThemeResourceIds.retentionDialogBackground)
            clipToOutline = true
        }
        mBinding?.avatarImage?.setImageResource(BgRes.headerImage)
    }

    /** 余额从 IWalletBalance 订阅；暂无则显示 0 */
    private fun observeBalance() {
        // 先显示默认值
        mBinding?.subtitleText?.text = "0"
        mBinding?.titleText?.text = "0"
        mBinding?.actionText?.text = "0"

        // With no wallet instance, the zeros set above stay on screen. The observers use
        // viewLifecycleOwner, which is why this runs from onViewCreated and not onCreateView.
        val balance = IWalletBalance.insOrNull() ?: return
        // A null coin value is shown as 0, the same as before any value arrives.
        balance.readCoin.observe(viewLifecycleOwner) { coin ->
            mBinding?.subtitleText?.text = (coin ?: 0).toString()
        }
        balance.bonus.observe(viewLifecycleOwner) { bonus ->
            mBinding?.titleText?.text = (bonus ?: 0).toString()
        }
        balance.points.observe(viewLifecycleOwner) { points ->
            mBinding?.actionText?.text = (points ?: 0).toString()
        }
    }

    private fun setupHeaderStyle() {
        // An alpha of 140 out of 255 is about 55% opacity for the text, and 26 is about 10% for
        // the separators.
        val textColor = if (isDarkStyle) Color.argb(140, 255, 255, 255)
        else Color.argb(140, 0, 0, 0)
        val separatorColor = if (isDarkStyle) Color.argb(26, 255, 255, 255)
        else Color.argb(26, 0, 0, 0)

        mBinding?.subtitleText?.setTextColor(textColor)
        mBinding?.titleText?.setTextColor(textColor)
        mBinding?.actionText?.setTextColor(textColor)
        mBinding?.overlayView?.setBackgroundColor(separatorColor)
        mBinding?.backgroundView?.setBackgroundColor(separatorColor)
    }

    private fun setupCloseButton() {
        mBinding?.imageView?.apply {
            setImageResource(if (isDarkStyle) ThemeResourceIds.closeIconDark else ThemeResourceIds.closeIconLight)
            withDebounceClick {
                // 关闭弹窗点击埋点
                mBinding?.root?.let { root ->
                    val data = JSONObject()
                    // putIfAbsent fills each key only once, so this payload carries the window
                    // name and the close label.
                    data.putIfAbsent("window_name", "welfare_popup")
                    data.putIfAbsent("content", "关闭")
                    root.doTrackEvent("click_window", data)
                }
                // Dismissing with state loss allowed avoids an exception if the click lands after
                // the state has been saved.
                dismissAllowingStateLoss()
            }
        }
    }

    private fun setupRewardFragment() {
        // The container id must exist in the layout inflated above, since this transaction runs
        // during onCreateView.
        val fragment = RewardFragment.newRetainInstance()
        childFragmentManager.beginTransaction()
            .replace(ResourceIdSlots.welfareRewardContainer, fragment)
            .commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LOG.I(TAG, "onViewCreated: 弹窗展示, isDarkStyle=$isDarkStyle")
        observeBalance()

        // 设置埋点 ViewTrack，并指定父节点
        val viewTrack = ViewTrack(mBinding!!.root) { _, _, _ -> false }
        // With no parent fragment or parent view, the appointed parent node is null.
        viewTrack.setAppointParentNode(parentFragment?.view?.getViewTrack())
        tryFixParentNode(viewTrack)
    }

    override fun onResume() {
        super.onResume()
        if (!hasRecordedShow) {
            hasRecordedShow = true
            // 记录本次展示
            WelfareRetentionControl.recordShow()
            // pop_window 展现埋点
            mBinding?.root?.let { root ->
                val data = JSONObject()
                data.putIfAbsent("window_name", "welfare_popup")
                root.doTrackEvent("pop_window", data)
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the binding drops references to views past the view's lifecycle, and later
        // mBinding?. calls then become no-ops.
        mBinding = null
        onDismissCallback = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs after the base dismissal handling has finished.
        onDismissCallback?.invoke()
    }
}
