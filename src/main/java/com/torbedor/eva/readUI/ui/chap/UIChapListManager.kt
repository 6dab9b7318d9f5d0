package com.torbedor.eva.readUI.ui.chap

import androidx.fragment.app.FragmentActivity
import com.torbedor.eva.readUI.BookBrowserViewModel

/** Shows the reader's catalog window over [activity] and takes it away again. */
class UIChapListManager(private val activity: FragmentActivity) {

    private var windowChap: WindowChap? = null

    fun show(viewModel: BookBrowserViewModel) {
        val window = windowChap ?: WindowChap(activity).also { windowChap = it }
        window.show(viewModel)
    }

    fun hide() {
        windowChap?.takeIf { it.parent != null }?.removeItSelf()
    }
}
