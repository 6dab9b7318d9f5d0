/*
 * A dialog fragment that asks the reader to watch reward ads, showing progress toward a required
 * count. newInstance stores the unlocked count, the required count and a trigger in the arguments.
 * onCreateView wires the close, button and container taps, and each tap reports a click event
 * through reportCalled and doTrackEvent. Button and container taps call gotoWatch, which hands a
 * result callback to the host's onClickWatch. Each success raises currentPlayCount and redraws the
 * title, and the dialog dismisses once the total reaches the need.
 */
package com.torbedor.eva.read.fee

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.ad.ReadRewardAdControl
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.reader.ui.databinding.DlgBookAdPopLayoutBinding
import com.torbedor.readnovel.sdk.ext.toColorSpan
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.utils.extension.dp
import org.json.JSONObject
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ToastUtils

class BookRewardAdPopDialog : BaseDialogFragment() {
    private var mBinding: DlgBookAdPopLayoutBinding? = null
    private var currentPlayCount = 0 // 本次弹窗期间已观看次数
    /**
     * Set on the first watch attempt, whether or not the ad succeeds, and read only when the close
     * button decides whether to call closeReader.
     */
    private var isPlayedAd = false
    var closeReader: (() -> Unit)? = null
    var reportCalled: ((JSONObject) -> Unit)? = null
    /**
     * The host gets a callback to invoke with true when an ad completes and false otherwise, and
     * false dismisses the dialog.
     */
    var onClickWatch: ((callback: (Boolean) -> Unit) -> Unit)? = null
    companion object {
        private const val PARAM_UNLOCK_COUNT = "param_unlock_count"
        private const val PARAM_UNLOCK_NEED = "param_unlock_need"
        private const val PARAM_TRIGGER = "param_trigger"
        
        fun newInstance(count: Int, need: Int, trigger: Int = 1): BookRewardAdPopDialog {
            val dialog = BookRewardAdPopDialog()
            val args = Bundle().apply {
                putInt(PARAM_UNLOCK_COUNT, count)
                putInt(PARAM_UNLOCK_NEED, need)
                putInt(PARAM_TRIGGER, trigger)
            }
            dialog.arguments = args
            // Back presses and outside touches do not dismiss the dialog, so only the close button
            // or a watch result can end it.
            dialog.isCancelable = false
            return dialog
        }
    }
    
    override fun dismissAllowingStateLossWhenException() = true
    override fun getDialogWidth(): Int = 272.dp.toInt()

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DlgBookAdPopLayoutBinding.inflate(inflater,container,false)
        ReadRewardAdControl.recordAdPopShow()
        val root = mBinding!!.root
        ViewTrack(root) { _, _, _ ->
            false
        }

        mBinding!!.btnClose.withDebounceClick {
            dismissAllowingStateLoss()
            clickEvent(it, "x")
            // Once any watch was started, closing leaves the reader open.
            if (!isPlayedAd) {
                closeReader?.invoke()
            }
        }
        mBinding!!.btnGoto.withDebounceClick {
            clickEvent(it, "btn")
            gotoWatch()
        }
        // A tap anywhere on the container also starts a watch, tracked with content "other".
        mBinding!!.dialogContainer.withDebounceClick {
            clickEvent(it, "other")
            gotoWatch()
        }
        activity?.let {
            mBinding?.vipText?.colors = (
                intArrayOf(
                    it.getColor(ColorIds.vipGradientStart),
                    it.getColor(ColorIds.vipGradientEnd)
                )
            )
        }
        updateButtonUI()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the host's lambda with the view, so a watch started after this point invokes
        // nothing.
        onClickWatch = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding?.root?.let{
            val map = JSONObject()
            map.putIfAbsent("window_name", "retention_new_popup")
            // The same map object goes to reportCalled before tracking, so anything the host adds
            // to it is included in the pop_window event.
            reportCalled?.invoke(map)
            it.doTrackEvent("pop_window", map)
        }

    }
    private fun clickEvent(view: View, content: String) {
        val root = mBinding?.root?:return
        val map = JSONObject()
        map.putIfAbsent("window_name", "retention_new_popup")
        map.putIfAbsent("content", content)
        reportCalled?.invoke(map)
        root.doTrackEvent("click_window", map)
    }

    // String values are parsed; unparsable or non-Int values fall back to the default
    private fun getTrigger(): Int {
        // A missing arguments bundle or a missing key gives the default of 1.
        val args = arguments ?: return 1
        var value: Int? = null
        if (args.containsKey(PARAM_TRIGGER)) {
            val raw = args.get(PARAM_TRIGGER)
            if (raw is String) {
                try {
                    value = raw.toInt()
                } catch (e: Exception) {
                }
            } else {
                value = raw as? Int
            }
        }
        return value ?: 1
    }

    /**
     * Parsed like getTrigger, with 0 as the default when the bundle or key is missing or
     * unparsable.
     */
    private fun getUnlockCount(): Int {
        val args = arguments ?: return 0
        var value: Int? = null
        if (args.containsKey(PARAM_UNLOCK_COUNT)) {
            val raw = args.get(PARAM_UNLOCK_COUNT)
            if (raw is String) {
                try {
                    value = raw.toInt()
                } catch (e: Exception) {
                }
            } else {
                value = raw as? Int
            }
        }
        return value ?: 0
    }
    
    /**
     * Parsed like getTrigger, with 0 as the default, so a missing need lets the first successful
     * watch dismiss.
     */
    private fun getUnlockNeed(): Int {
        val args = arguments ?: return 0
        var value: Int? = null
        if (args.containsKey(PARAM_UNLOCK_NEED)) {
            val raw = args.get(PARAM_UNLOCK_NEED)
            if (raw is String) {
                try {
                    value = raw.toInt()
                } catch (e: Exception) {
                }
            } else {
                value = raw as? Int
            }
        }
        return value ?: 0
    }

    private fun gotoWatch() {
        isPlayedAd = true
        onClickWatch?.invoke {
            if (it) {
                currentPlayCount++
                updateButtonUI()
                // Example: with count 1 and need 3, the first success gives 2, which is below 3,
                // so a toast shows. The second success gives 3, which is at least 3, so the dialog
                // dismisses.
                if ((currentPlayCount + getUnlockCount()) >= getUnlockNeed()) {
                    dismiss()
                } else {
                    context?.let { ctx -> ToastUtils.centerShow(ctx.getString(StringIds.watchMoreToast)) }
                }
            } else {
                // A failed or cancelled ad closes the dialog without closing the reader, because
                // isPlayedAd is already true.
                dismissAllowingStateLoss()
            }
        }
    }

    private fun updateButtonUI() {
        // The ad callback can arrive after the fragment is detached, and getString needs an
        // attached context, so the refresh is skipped then.
        if (isRemoving || isDetached || context == null) return
        val binding = mBinding ?: return

        val titleText = getString(StringIds.unlockTitle, getUnlockNeed())
        // Progress shows only when more than one watch is needed. For example, count 1, played 1
        // and need 3 fill the placeholders with 2 and 3.
        val extraHint = if (getUnlockNeed() > 1) {
            " " + getString(StringIds.unlockProgress, getUnlockCount() + currentPlayCount, getUnlockNeed())
        } else {
            ""
        }

        binding.titleText.text = titleText + extraHint
        binding.subtitleText.text = getString(StringIds.unlockSubtitle).toColorSpan("1", binding.subtitleText.context.getColor(ColorIds.subtitleHighlight))
    }
}
