package com.torbedor.base

import android.view.View
import com.drakeet.multitype.ItemViewBinder

/**
 * A row binder whose rows report exposure: once attached to the window and on every check of
 * the list's expose helper, the row's expose view goes to viewExposedListener.
 */
abstract class ExposableItemViewBinder<T, VH : ExposableViewHolder> : ItemViewBinder<T, VH>() {

    open val viewExposedListener: ((View, ExposedSource) -> Unit)? = null

    open fun onExposeViewHolder(viewHolder: VH, exposedSource: ExposedSource) {
        viewExposedListener?.invoke(viewHolder.exposeView, exposedSource)
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        holder.maybeExposeCallback = { onExposeViewHolder(holder, it) }
        // Laid out first, so the row's rects are known when it is measured for exposure.
        holder.itemView.post {
            holder.maybeExposeCallback?.invoke(ExposedSource.AttachedToWindow)
        }
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        holder.maybeExposeCallback = null
    }
}
