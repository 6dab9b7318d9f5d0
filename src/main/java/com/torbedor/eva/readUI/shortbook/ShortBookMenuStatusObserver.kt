/*
 * Adapts ShortBookContainerFragment into a plain function type, so it can be passed where a
 * menu-status callback is expected.
 */
package com.torbedor.eva.readUI.shortbook

import com.torbedor.eva.readUI.BookBrowserViewModel

/** Forwards menu status changes to [ShortBookContainerFragment.onMenuStatusChanged]. */
internal class ShortBookMenuStatusObserver(
    private val fragment: ShortBookContainerFragment
) : (BookBrowserViewModel.MenuStatus) -> Unit {

    override fun invoke(status: BookBrowserViewModel.MenuStatus) {
        fragment.onMenuStatusChanged(status)
    }
}
