/*
 * A bottom dialog opened in the child fragment manager of the given fragment. The first image
 * closes it without changes. The third text first asks the parent reader fragment's view model to
 * add the book to the shelf, then closes. Both actions go through close(), so any callback set
 * with setOnCloseCallback runs after either choice.
 */
package com.torbedor.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.readnovel.reader.ui.databinding.DialogAddToShelfBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

/**
 * Asks on leaving the reader whether to keep the book on the shelf. Adding puts the book on the
 * shelf; either way the dialog then closes and the close callback runs.
 */
class AddToShelfDialog : BottomDialogFragment() {

    companion object {
        private const val TAG = "AddToShelfDialog"

        /**
         * The transaction is committed here, and the same instance is returned so that a close
         * callback can be chained onto it.
         */
        fun show(fragment: Fragment): AddToShelfDialog {
            val dialog = AddToShelfDialog()
            dialog.show(fragment.childFragmentManager, TAG)
            return dialog
        }
    }

    private lateinit var viewBinding: DialogAddToShelfBinding
    private var onCloseCallback: (() -> Unit)? = null

    /**
     * Returns this for chaining. A later call replaces the earlier callback, and no callback is
     * required.
     */
    fun setOnCloseCallback(callback: () -> Unit): AddToShelfDialog {
        onCloseCallback = callback
        return this
    }

    override fun dialogCancelable(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = DialogAddToShelfBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.firstImage.withDebounceClick { close() }
        // When the parent is not an AbsBaseBookFragment, or it has no view model, the add is
        // skipped. The dialog still closes.
        viewBinding.thirdText.withDebounceClick {
            (parentFragment as? AbsBaseBookFragment<*>)?.viewModel?.addBook2Shelf(true, true, it)
            close()
        }
    }

    private fun close() {
        // Dismissing with state loss allowed lets close() work after the host has saved its state,
        // where a plain dismiss would throw. The callback runs right after, whether or not the
        // dismissal has finished.
        dismissAllowingStateLoss()
        onCloseCallback?.invoke()
    }
}
