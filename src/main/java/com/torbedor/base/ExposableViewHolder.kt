package com.torbedor.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row whose exposure can be checked. exposeView is the view measured and reported,
 * the whole row unless given.
 */
open class ExposableViewHolder @JvmOverloads constructor(
    itemView: View,
    val exposeView: View = itemView
) : RecyclerView.ViewHolder(itemView) {

    /** Set while the row is attached; the list's expose helper calls it on each check. */
    var maybeExposeCallback: ((ExposedSource) -> Unit)? = null
}
