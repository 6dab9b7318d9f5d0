/*
 * Holds the fragment strongly, so the fragment stays reachable for as long as this observer is
 * registered.
 */
package com.torbedor.eva.readUI

/** Forwards catalog window status changes to [BookBrowserFragment.onCatalogWindowStatusChanged]. */
internal class BookBrowserCatalogObserver(
    private val fragment: BookBrowserFragment
) : (BookBrowserViewModel.MenuStatus) -> Unit {

    override fun invoke(status: BookBrowserViewModel.MenuStatus) {
        fragment.onCatalogWindowStatusChanged(status)
    }
}
