/*
 * Shows a waiting-for-payment-result pop-up with a single cancel action. The factory stores the
 * reader and dark flags in the arguments bundle, and the cancel callback in a field. onViewCreated
 * picks the light or dark style from those flags and the build flavor. A cancel click logs an
 * event, runs the callback and dismisses, and every resume logs a pop-up view event.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.ColorIds
import app.resources.DrawableIds
import app.runtime.ViewUtils
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.getViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.dialog.BaseDialogFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.impl.databinding.DialogWaitPaymentResultBinding
import org.json.JSONObject

class WaitPaymentResultDialog : BaseDialogFragment() {

    private lateinit var viewBinding: DialogWaitPaymentResultBinding
    /**
     * Held only in memory, unlike the flags, so after the system recreates the fragment it is null
     * and cancel only dismisses.
     */
    var onUserCancel: (() -> Unit)? = null

    /**
     * Both flags are read from the arguments on every access and fall back to false when absent.
     */
    private val fromReader get() = arguments?.getBoolean(KEY_FROM_READER) ?: false
    private val isDark get() = arguments?.getBoolean(KEY_IS_DARK) ?: false

    override fun getDialogWidth(): Int {
        // Leaves a 44dp margin on each side: on a 360dp-wide screen the dialog is 272dp wide.
        return ViewUtils.getScreenWidth(context) - dpToPx(44) - dpToPx(44)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogWaitPaymentResultBinding.inflate(inflater, container, false)
        val viewTrack = ViewTrack(viewBinding.root) { _, _, _ -> false }
        // Attaches the tracking node under the parent fragment's view node, then hands it to
        // tryFixParentNode before the view is returned.
        viewTrack.setAppointParentNode(parentFragment?.view?.getViewTrack())
        tryFixParentNode(viewTrack)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply { putIfAbsent("window_name", "payment_result_inquiry") })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside the reader the caller decides; elsewhere only the novelmates flavor uses the dark style.
        val isDark = if (fromReader) this.isDark else BuildConfigProvider.flavor == "novelmates"
        // This local isDark shadows the property. this.isDark is the argument, and it is ignored
        // unless fromReader is true.
        if (isDark) {
            viewBinding.contentLayout.setBackgroundResource(DrawableIds.dialogBackgroundDark)
            viewBinding.actionText.setTextColor(resources.getColor(ColorIds.textPrimaryDark))
            viewBinding.subtitleText.setTextColor(resources.getColor(ColorIds.textSecondaryDark))
        } else {
            viewBinding.contentLayout.setBackgroundResource(DrawableIds.dialogBackground)
            viewBinding.actionText.setTextColor(resources.getColor(ColorIds.textPrimary))
            viewBinding.subtitleText.setTextColor(resources.getColor(ColorIds.textSecondary))
        }
        viewBinding.tvDialogWaitPaymentResultCancel.withDebounceClick {
            // The click is logged first, and the callback runs before dismiss is called.
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply { putIfAbsent("window_name", "payment_result_inquiry") })
            onUserCancel?.invoke()
            dismiss()
        }
    }

    companion object {
        private const val KEY_FROM_READER = "KEY_FROM_READER"
        private const val KEY_IS_DARK = "KEY_IS_DARK"

        fun newInstance(
            onUserCancel: (() -> Unit)? = null,
            fromReader: Boolean = false,
            isDark: Boolean = false
        ): WaitPaymentResultDialog {
            val fragment = WaitPaymentResultDialog()
            // Only the two flags go into the bundle; the callback is set on the field instead.
            fragment.arguments = Bundle().apply {
                putBoolean(KEY_FROM_READER, fromReader)
                putBoolean(KEY_IS_DARK, isDark)
            }
            fragment.onUserCancel = onUserCancel
            return fragment
        }
    }

}
