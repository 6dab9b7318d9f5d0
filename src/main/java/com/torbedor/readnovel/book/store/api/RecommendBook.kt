/*
 * Recommended book data that can be passed between components as a Parcelable, and that exposes
 * its free, VIP and short-story flags for book labels.
 */
package com.torbedor.readnovel.book.store.api

import android.os.Parcelable
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.base.view.toLabelState
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code; shortBook, free and vip have no defaults, so every
 * constructor call must supply them.
 */
@Parcelize
data class RecommendBook(
    val bookId: String = "",
    val title: String = "",
    val imageUrl: String = "",
    val shortBook: Boolean,
    val free: Boolean,  /* 是否是免费书籍 */
    val vip: Boolean,
    val recommendRequestId: String = "",
    val listenAvailable: Boolean = false, /* 书籍是否可听 */
) : Parcelable, IBookLabelProvider {

    /**
     * 书籍标签状态
     */
    fun getLabelState(): BookLabelView.LabelState = this.toLabelState()

    /**
     * These overrides expose the flags through IBookLabelProvider, and getLabelState passes this
     * object to toLabelState.
     */
    override fun isFreeBook(): Boolean = free
    override fun isVipBook(): Boolean = vip
    override fun shortStory(): Boolean = shortBook
}
