package com.torbedor.eva.readUI.ui.detail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One entry of a book's author list; type 10 marks the author.
 */
@Parcelize
data class BookAuthor(
    val name: String = "",
    val type: Int = 0,
) : Parcelable
