/*
 * Keeps no state beyond the fragment. Each status reaches the fragment unchanged, in the order it
 * is delivered.
 */
package com.torbedor.eva.readUI

/** Forwards menu status changes to [BookBrowserFragment.onMenuStatusChanged]. */
internal class BookBrowserMenuObserver(
    private val fragment: BookBrowserFragment
) : (BookBrowserViewModel.MenuStatus) -> Unit {

    override fun invoke(status: BookBrowserViewModel.MenuStatus) {
        fragment.onMenuStatusChanged(status)
    }
}
