package com.torbedor.base.view

import com.torbedor.base.api.IBaseBook

/**
 * A book that a BookLabelView can label; a model may hide the free or the short label.
 */
interface IBookLabelProvider : IBaseBook {
    fun showFreeLabel(): Boolean = true

    fun showShortLabel(): Boolean = true
}

/**
 * The label a book gets: short stories are marked short (with VIP or free when they are), other
 * books VIP or free. A hidden short or free label counts as not short or not free.
 */
fun IBookLabelProvider.toLabelState(): BookLabelView.LabelState {
    val short = shortStory() && showShortLabel()
    val free = isFreeBook() && showFreeLabel()
    val vip = isVipBook()
    return when {
        short && vip -> BookLabelView.LabelState.SHORT_VIP
        short && free -> BookLabelView.LabelState.SHORT_FREE
        short -> BookLabelView.LabelState.SHORT
        vip -> BookLabelView.LabelState.VIP
        free -> BookLabelView.LabelState.FREE
        else -> BookLabelView.LabelState.NONE
    }
}

@JvmName("labelStateOf")
fun toLabelState(provider: IBookLabelProvider): BookLabelView.LabelState = provider.toLabelState()
