package com.torbedor.eva.readUI.ui.detail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The book's pictures ("pics" of a book), of which the cover is used.
 */
@Parcelize
data class BookCovers(
    val cover: String? = null,
) : Parcelable
