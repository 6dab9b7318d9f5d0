/*
 * Shows a cancelable dialog with progress toward an ad-based unlock and reports when it is shown
 * and clicked. newInstance stores count, need and trigger in the arguments bundle, and three
 * getters read them back with defaults. onCreateView inflates the layout, fills the tip and
 * progress texts and sends a "pop_window" event to both reportCalled and the view tracker. Each
 * button sends a "click_window" event through clickEvent. reportCalled must be set before the view
 * is created, or the show event never reaches it.
 */
package com.torbedor.eva.read.fee

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.StringIds
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.readnovel.reader.ui.databinding.BookUnlockAdDlgLayoutBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

class BookUnlockAdDialog : BaseDialogFragment() {

    companion object {
        private const val PARAM_UNLOCK_COUNT = "param_unlock_count"

        private const val PARAM_UNLOCK_NEED = "param_unlock_need"

        private const val PARAM_TRIGGER = "param_trigger"

        private const val DEFAULT_TRIGGER = 1
        /**
         * The trigger defaults to 1 when omitted, so newInstance(1, 3) stores count 1, need 3 and
         * trigger 1.
         */
        fun newInstance(count: Int, need: Int, trigger: Int = DEFAULT_TRIGGER): BookUnlockAdDialog {
            val dialogFragment = BookUnlockAdDialog()
            dialogFragment.arguments = Bundle().apply {
                putInt(PARAM_UNLOCK_COUNT, count)
                putInt(PARAM_UNLOCK_NEED, need)
                putInt(PARAM_TRIGGER, trigger)
            }
            // A back press dismisses the dialog without going through either button handler, so no
            // click event is sent.
            dialogFragment.isCancelable = true
            return dialogFragment
        }
    }


    private var binding: BookUnlockAdDlgLayoutBinding? = null

    /**
     * Receives the value of getTrigger() and is called before the dialog dismisses.
     */
    var onClickWatch: ((trigger: Int) -> Unit)? = null

    //处理弹窗打点
    var reportCalled: ((json: JSONObject, isClick: Boolean) -> Unit)? = null


    private fun putIfAbsent(json: JSONObject, key: String, value: Any?) = json.putIfAbsent(key, value)

    /**
     * send_amount is the remaining count, need minus count; with need 3 and count 1 it is "2".
     * isWatchVideo is passed on as isClick, so a close click reports false, the same flag the show
     * event uses.
     */
    private fun clickEvent(rootView: View, isWatchVideo: Boolean) {
        val json = JSONObject()
        putIfAbsent(json, "window_name", "read_ad_rewarded_retention")
        putIfAbsent(json, "button", if (isWatchVideo) "观看视频" else "关闭")
        putIfAbsent(json, "content", if (isWatchVideo) binding?.textFirst?.text.toString() else "关闭")
        putIfAbsent(json, "send_amount", (getUnlockNeed() - getUnlockCount()).toString())
        putIfAbsent(json, "trigger_conditions", getTrigger())
        reportCalled?.invoke(json, isWatchVideo)
        rootView.doTrackEvent("click_window", json)
    }



    /**
     * Accepts an Int or a numeric String. "2" gives 2, while "abc", a missing key or any other
     * type gives DEFAULT_TRIGGER.
     */
    private fun getTrigger(): Int {
        val arg = arguments ?: return DEFAULT_TRIGGER
        if (arg.containsKey(PARAM_TRIGGER)) {
            val value = arg.get(PARAM_TRIGGER)
            //兼容字符串形式的参数
            val trigger = if (value is String) value.toIntOrNull() else value as? Int
            return trigger ?: DEFAULT_TRIGGER
        }
        return DEFAULT_TRIGGER
    }

    /**
     * Uses the same parsing as getTrigger, but falls back to 0.
     */
    private fun getUnlockCount(): Int {
        val arg = arguments ?: return 0
        if (arg.containsKey(PARAM_UNLOCK_COUNT)) {
            val value = arg.get(PARAM_UNLOCK_COUNT)
            //兼容字符串形式的参数
            val count = if (value is String) value.toIntOrNull() else value as? Int
            return count ?: 0
        }
        return 0
    }

    /**
     * Falls back to 0, so the remaining count can go negative when only the count was supplied.
     */
    private fun getUnlockNeed(): Int {
        val arg = arguments ?: return 0
        if (arg.containsKey(PARAM_UNLOCK_NEED)) {
            val value = arg.get(PARAM_UNLOCK_NEED)
            //兼容字符串形式的参数
            val need = if (value is String) value.toIntOrNull() else value as? Int
            return need ?: 0
        }
        return 0
    }


    /**
     * Both dimensions wrap the content, so the layout decides the dialog size.
     */
    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BookUnlockAdDlgLayoutBinding.inflate(inflater, container, false)
        val rootView: ConstraintLayout = binding!!.root

        // The callback always returns false.
        ViewTrack(rootView) { _: ITrackable, _: String, _: JSONObject? ->
            false
        }
        rootView.findViewById<View>(com.torbedor.readnovel.reader.ui.R.id.btn_close)!!.withDebounceClick {
            //关闭
            dismiss()
            clickEvent(rootView, false)
        }
        rootView.findViewById<View>(com.torbedor.readnovel.reader.ui.R.id.btn_watch)!!.withDebounceClick {
            //观看视频
            onClickWatch?.invoke(getTrigger())
            dismiss()
            //打点
            clickEvent(rootView, true)
        }

        //设置按钮文案
        rootView.findViewById<TextView>(com.torbedor.readnovel.reader.ui.R.id.tv_unlock_tip)!!.text = if (getUnlockCount() == 0) {
            // A count of 0 shows the first-time tip. Otherwise the tip shows the remaining count,
            // so need 5 and count 2 gives "3".
            getString(StringIds.unlockAdFirstTip)
        } else {
            getString(StringIds.unlockAdRemainTip, (getUnlockNeed() - getUnlockCount()).toString())
        }

        //设置次数文案
        rootView.findViewById<TextView>(com.torbedor.readnovel.reader.ui.R.id.tv_unlock_progress)!!.text = rootView.context.getString(
            StringIds.unlockAdProgress, getUnlockCount().toString(),
            getUnlockNeed().toString()
        )

        //数据上报
        val json = JSONObject()
        // The show payload has no button or content keys, which only click events add.
        putIfAbsent(json, "window_name", "read_ad_rewarded_retention")
        putIfAbsent(json, "trigger_conditions", getTrigger())
        putIfAbsent(json, "send_amount", (getUnlockNeed() - getUnlockCount()).toString())
        reportCalled?.invoke(json, false)
        rootView.doTrackEvent("pop_window", json)
        return rootView
    }
}
