/*
 * Dialog that shows a message formatted with a count and a reward, and offers to close it, keep
 * reading or leave the host activity. show passes both numbers through the arguments bundle.
 * onCreateView inflates the layout and links a tracking node under the parent fragment's node.
 * onViewCreated fills the text, notifies the activity-scoped BookBrowserViewModel and wires the
 * three buttons, each of which sends a click_window event before dismissing. onResume reports a
 * pop_window event.
 */
package com.torbedor.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.resources.StringIds
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.readnovel.reader.ui.databinding.DialogBalanceDetainmentBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

class BalanceDetainmentDialog : BaseDialogFragment() {

    private lateinit var viewBinding: DialogBalanceDetainmentBinding

    companion object {
        const val PARAM_COUNT = "PARAM_COUNT"
        const val PARAM_REWARD = "PARAM_REWARD"

        /**
         * 显示弹窗
         */
        fun show(fragment: Fragment, count: Int, reward: Int) {
            val dialog = BalanceDetainmentDialog()
            val args = Bundle()
            args.putInt(PARAM_COUNT, count)
            args.putInt(PARAM_REWARD, reward)
            dialog.arguments = args
            // Using the fragment's child manager makes the caller this dialog's parentFragment,
            // which onCreateView needs to find the parent track node.
            dialog.show(fragment.childFragmentManager, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogBalanceDetainmentBinding.inflate(inflater, container, false)
        // Track node for the dialog, attached under the parent fragment's track node
        val track = ViewTrack(viewBinding.root) { _, _, _ -> false }
        track.appointParentNode = parentFragment?.view?.getViewTrack()
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the app while the dialog is open reports the
        // pop-up again.
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "ad_reading_retention")
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing or unreadable arguments fall back to 0, so the message string still formats.
        val count = this.arguments?.readIntArg(PARAM_COUNT) ?: 0
        val reward = this.arguments?.readIntArg(PARAM_REWARD) ?: 0
        viewBinding.textOne.text = getString(StringIds.balance_detainment_content, count, reward)
        activity?.also { fragment ->
            val viewModelFactory: ViewModelProvider.Factory = ViewModelProvider.AndroidViewModelFactory(fragment.application)
            // The provider is keyed to the host activity, so this returns the same
            // BookBrowserViewModel instance the activity and its other fragments get.
            val viewModel = ViewModelProvider(fragment, viewModelFactory)[BookBrowserViewModel::class.java]
            viewModel.onBalanceDetainmentDialogShown()
        }

        viewBinding.ivDialogBalanceDetainmentClose.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "ad_reading_retention")
                putIfAbsent("content", "关闭")
            })
            dismiss()
        }

        viewBinding.tvDialogBalanceDetainmentLeave.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "ad_reading_retention")
                putIfAbsent("content", "关闭")
            })
            // Finishes the host activity before dismissing, so this button leaves that screen
            // rather than only closing the dialog.
            activity?.also {
                it.finish()
            }
            dismiss()
        }

        viewBinding.tvDialogBalanceDetainmentClose.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "ad_reading_retention")
                putIfAbsent("content", "继续阅读")
            })
            dismiss()
        }
    }

    /**
     * Returns the value for key as an Int, accepting an Int or a numeric String such as "12". A
     * missing key, any other type or an unparsable string like "12a" yields null.
     */
    private fun Bundle.readIntArg(key: String): Int? {
        if (!this.containsKey(key)) return null
        when (val value = this[key]) {
            is Int -> {
                return value
            }
            is String -> {
                return try {
                    value.toInt()
                }catch (e: Exception) {
                    null
                }
            }
        }
       return null
    }
}
