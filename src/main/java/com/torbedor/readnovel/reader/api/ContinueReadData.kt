package com.torbedor.readnovel.reader.api

import com.torbedor.base.view.IBookLabelProvider

/** The last book read, saved as JSON by the reader and shown by the main screen's card. */
data class ContinueReadData(
    val id: Int,
    val name: String?,
    val chapName: String?,
    val coverUrl: String?,
    val isShortBook: Boolean,
    val isFree: Boolean,
    val isVip: Boolean,
    val percent: Float,
) : IBookLabelProvider {
    override fun shortStory(): Boolean = isShortBook

    override fun isFreeBook(): Boolean = isFree

    override fun isVipBook(): Boolean = isVip
}
