/*
 * Shows a dialog with three taps. Back only dismisses. The link text dismisses and then passes
 * true to the callback set by setBtnClick, and the confirm button dismisses and then passes false.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torbedor.readnovel.account.impl.databinding.LayoutLogoffConfirmFragmentBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/** Asks once more before the account is deleted: keep it (true) or delete it (false). */
class LogoffConfirmFragment : DialogFragment() {

    /**
     * Kept only in memory, not in the arguments, so a dialog that the system re-creates has no
     * callback and its buttons only dismiss.
     */
    private var onBtnClick: ((cancel: Boolean) -> Unit)? = null

    fun setBtnClick(onClick: (cancel: Boolean) -> Unit) {
        onBtnClick = onClick
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LayoutLogoffConfirmFragmentBinding.inflate(inflater, container, false)
        binding.tvTitleBack.withDebounceClick { dismiss() }
        binding.logOffLinkText.withDebounceClick {
            dismiss()
            // dismiss runs before the callback. With no callback set, the tap only closes the
            // dialog.
            onBtnClick?.invoke(true)
        }
        binding.tvConfirm.withDebounceClick {
            dismiss()
            onBtnClick?.invoke(false)
        }
        return binding.root
    }
}
