/*
 * Shows the bottom dialog that RewardWidgetDialog opens when pinning the widget reports failure.
 * It inflates its binding in onCreateView and reapplies navigation bar styling on each resume. Its
 * only handler, on the action text, dismisses the dialog.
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
import com.torbedor.readnovel.welfare.impl.databinding.DialogRewardWidgetFailBinding
import app.resources.BoolIds
import app.resources.ColorIds
import app.resources.StyleIds

class RewardWidgetFailDialog : BottomDialogFragment() {
    /**
     * Set in onCreateView before onViewCreated reads it; reading it earlier throws because the
     * property is lateinit.
     */
    private lateinit var viewBinding: DialogRewardWidgetFailBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View {
        viewBinding = DialogRewardWidgetFailBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Repeats on every resume so the bar colour and icon tone match this dialog after it
        // regains focus.
        ImmersionBar.with(this)
            .navigationBarColor(ColorIds.navigationBarBg)
            .navigationBarDarkIcon(resources.getBoolean(BoolIds.navigationBarDarkIcon))
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.actionText.withDebounceClick {
            dismiss()
        }
    }

    override fun styleResId(): Int {
        return StyleIds.bottomDialog
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            try {
                RewardWidgetFailDialog().show(fragmentManager, null)
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }
}
