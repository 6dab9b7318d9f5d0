/*
 * Function object that copies an item's auto-order flag onto the model's current book item as 1 or
 * 0, writing 0 for a null argument.
 */
package com.torbedor.eva.readUI.shortbook

import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.readnovel.book.shelf.api.data.IBookItem

class ShortBookAutoOrderSetter(private val mModel: BookBrowserViewModel) :
    (IBookItem?) -> Unit {
    override fun invoke(iBookItem: IBookItem?) {
        mModel.browserBook?.bookItem?.let {
            it.mAutoOrder = if (iBookItem?.autoOrder == true) 1 else 0
        }
    }
}
