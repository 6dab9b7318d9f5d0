package com.torbedor.readnovel.reader.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The book facts a screen hands to the detail page, the reader or the player. */
@Parcelize
data class BookDetailData(
    val bookId: Int,
    val bookName: String? = null,
    val coverUrl: String? = null,
    val bookDescription: String? = null,
    val author: String? = null,
    val bookTags: List<String>? = null,
    val bookScore: Float = 10f,
    val words: Int = 0,
    val chapterCount: Int = 0,
    val completeState: String = "",
    val isShortBook: Boolean = false,
    val isVip: Boolean = false,
    val isFree: Boolean = false,
) : Parcelable
