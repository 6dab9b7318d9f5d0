/*
 * Callback that copies a shelf item's autoOrder flag onto the open book as 1 or 0.
 */
package com.torbedor.eva.readUI

import com.torbedor.readnovel.book.shelf.api.data.IBookItem

internal class BookItemAutoOrderUpdater(
    private val viewModel: BookBrowserViewModel
) : Function1<IBookItem?, Unit> {
    override fun invoke(item: IBookItem?) {
        viewModel.browserBook?.bookItem?.mAutoOrder = if (item?.autoOrder == true) 1 else 0
    }
}
