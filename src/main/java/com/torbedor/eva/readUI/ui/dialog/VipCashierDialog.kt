/*
 * Shows a bottom-sheet dialog that hosts a VIP cashier view supplied by IVipCashierProvider.
 * show() packs book, chapter, theme, short flag and position into the arguments bundle, and
 * private getters read them back with defaults. onCreateView passes those values, the host and a
 * dismiss callback to the provider's onInit, then lets the provider attach its view to the
 * dialog's frame layout. The dark flag picks the frame background and, in onResume, the navigation
 * bar styling.
 */
package com.torbedor.eva.readUI.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.dialog.BottomDialogFragment
import com.torbedor.readnovel.reader.ui.databinding.DialogVipCashierBinding
import com.torbedor.readnovel.wallet.api.IVipCashierProvider
import com.torbedor.readnovel.wallet.impl.ResourceIds
import app.resources.ColorIds
import app.resources.DrawableIds
import app.runtime.ViewUtils
import app.resources.StyleIds

class VipCashierDialog : BottomDialogFragment() {

    /**
     * Set only in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewBinding: DialogVipCashierBinding

    companion object {
        private const val PARAM_BOOK_ID = "book_id"
        private const val PARAM_BOOK_NAME = "book_name"
        private const val PARAM_CHAP_INDEX = "chap_index"
        private const val PARAM_CHAP_NAME = "chap_name"
        private const val PARAM_IS_DARK = "is_dark"
        private const val PARAM_IS_SHORT = "is_short"
        private const val PARAM_POSITION = "position"
        fun show(
            fragmentManager: FragmentManager?,
            bookId: Int,
            bookName: String?,
            chapIndex: Int,
            chapName: String?,
            isDark: Boolean,
            isShort: Boolean,
            position: String
        ) {
            // A null manager makes the call a silent no-op. Null names are stored as given and
            // read back later as "".
            if (fragmentManager == null) return
            val fragment = VipCashierDialog()
            val bundle = Bundle()
            bundle.putInt(PARAM_BOOK_ID, bookId)
            bundle.putString(PARAM_BOOK_NAME, bookName)
            bundle.putInt(PARAM_CHAP_INDEX, chapIndex)
            bundle.putString(PARAM_CHAP_NAME, chapName)
            bundle.putBoolean(PARAM_IS_DARK, isDark)
            bundle.putBoolean(PARAM_IS_SHORT, isShort)
            bundle.putString(PARAM_POSITION, position)
            fragment.arguments = bundle
            fragment.show(fragmentManager, "book_chap_order")
        }
    }

    /**
     * The dialog takes 70% of the screen height, e.g. 2000 px gives 1400. It is 0 while detached
     * from an activity.
     */
    override fun getDialogHeight(): Int {
        val activity = activity
        return if (activity != null) {
            (ViewUtils.getScreenHeight(activity) * 0.7f).toInt()
        } else 0
    }

    override fun styleResId(): Int {
        return StyleIds.bottomDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogVipCashierBinding.inflate(inflater, container, false)
        val provider = IVipCashierProvider.insWithNpe()
        // Without an activity the provider is neither initialized nor attached, but the background
        // is still set and the root is still returned.
        activity?.let {
            provider.onInit(
                IVipCashierProvider.InitInfo(
                    it, this, this,
                    getBookId(),
                    getBookName(),
                    getChapIndex(),
                    getChapName(),
                    isDark(),
                    isShort(),
                    getPosition()
                ) {
                    // The provider runs this callback when it wants the dialog closed.
                    dismiss()
                }
            )
            val cashierContainer = viewBinding.flDialogVipCashier
            // The provider adds its cashier view inside this frame only after onInit has received
            // the host information.
            provider.addCashierToParent(cashierContainer)
        }

    if (isDark()) {
        viewBinding.flDialogVipCashier.setBackgroundResource(ResourceIds.iconCheck)
    } else {
        viewBinding.flDialogVipCashier.setBackgroundResource(DrawableIds.cashierBackgroundLight)
    }
    return viewBinding.root
}

// Arguments may also arrive as strings, which are parsed leniently.
private fun getBookId(): Int{
    // For example, "12" gives 12, while "abc", a missing key or any other type gives 0.
    return when(val value = arguments?.get(PARAM_BOOK_ID)){
        is String -> value.toIntOrNull() ?: 0
        is Int -> value
        else -> 0
    }
}

/**
 * A missing key or a non-String value gives "".
 */
private fun getBookName()=  arguments?.get(PARAM_BOOK_NAME) as? String ?: ""

private fun getChapIndex():Int{
    return when(val value = arguments?.get(PARAM_CHAP_INDEX)){
        is String -> value.toIntOrNull() ?: 0
        is Int -> value
        else -> 0
    }
}

private fun getChapName()= arguments?.get(PARAM_CHAP_NAME) as? String ?: ""

private fun isDark():Boolean {
    // A String is true only for "true" in any letter case, so "yes" gives false. A missing key
    // gives false.
    return when (val value = arguments?.get(PARAM_IS_DARK)){
        is String -> value.toBoolean()
        is Boolean -> value
        else-> false
    }
}

private fun isShort():Boolean {
    return when (val value = arguments?.get(PARAM_IS_SHORT)){
        is String -> value.toBoolean()
        is Boolean -> value
        else-> false
    }
}

private fun getPosition() = arguments?.get(PARAM_POSITION) as? String ?: ""

override fun onResume() {
    super.onResume()
    // This runs on every resume, so the bar styling is applied again after returning. Dark mode
    // uses the dark bar color with light icons, and the status bar stays hidden in both modes.
    ImmersionBar.with(this)
        .navigationBarColor(if (isDark()) ColorIds.navBarDark else ColorIds.navBarLight)
        .navigationBarDarkIcon(if (isDark()) false else true)
        .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
        .init()
}
}
