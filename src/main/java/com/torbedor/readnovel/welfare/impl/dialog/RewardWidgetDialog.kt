/*
 * Shows a bottom dialog that offers to pin a reward widget. onCreateView inflates the layout
 * binding and onViewCreated fills the description and wires the two click targets, so the binding
 * exists before any handler uses it. Each resume reapplies the navigation bar colour and icon
 * tone. The action asks IWelfare to pin the widget for the host activity, dismisses this dialog,
 * and opens RewardWidgetFailDialog only when the request reports failure.
 */
package com.torbedor.readnovel.welfare.impl.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.welfare.api.IWelfare
import com.torbedor.readnovel.welfare.impl.databinding.DialogRewardWidgetBinding
import app.resources.BoolIds
import app.resources.ColorIds
import app.resources.StringIds
import app.resources.StyleIds

class RewardWidgetDialog : BottomDialogFragment() {
    /**
     * Assigned in onCreateView; as a lateinit property, any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: DialogRewardWidgetBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View {
        viewBinding = DialogRewardWidgetBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the bar styling is set again whenever the
        // dialog returns to the foreground.
        ImmersionBar.with(this)
            .navigationBarColor(ColorIds.navigationBarBg)
            .navigationBarDarkIcon(resources.getBoolean(BoolIds.navigationBarDarkIcon))
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The description is a format string whose argument is a second string resource.
        viewBinding.descriptionText.text =
            getString(StringIds.rewardWidgetDialogContent, getString(StringIds.rewardWidgetDialogContentArg))
        viewBinding.icon.withDebounceClick {
            dismiss()
        }
        viewBinding.actionText.withDebounceClick {
            activity?.let {
                // success is null when no IWelfare instance exists. A null activity skips the
                // request and leaves the dialog open.
                val success = IWelfare.insOrNull()?.requestPinRewardWidget(it)
                dismiss()
                // Only an explicit false opens the fail dialog. A null result closes this dialog
                // and shows nothing else.
                if (success == false) {
                    RewardWidgetFailDialog.show(parentFragmentManager)
                }
            }
        }
    }

    override fun styleResId(): Int {
        return StyleIds.bottomDialog
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            try {
                RewardWidgetDialog().show(fragmentManager, null)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
