package com.torbedor.eva.readUI.ui.detail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One entry of a book's tag list.
 */
@Parcelize
class BookTag() : Parcelable
