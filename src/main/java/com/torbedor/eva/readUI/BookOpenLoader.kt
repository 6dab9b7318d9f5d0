/*
 * Delegates loading the book on open to the fragment's loadingOnOpenBook.
 */
package com.torbedor.eva.readUI

internal suspend fun BookBrowserFragment.loadBookOnOpen() {
    loadingOnOpenBook()
}
