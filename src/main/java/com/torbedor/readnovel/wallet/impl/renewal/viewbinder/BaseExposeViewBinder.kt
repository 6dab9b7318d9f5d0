/*
 * Renewal page row binder that reports each item's exposure at most once. It checks that the page
 * is resumed, finds the bound item by adapter position, marks it exposed, and sends the
 * unsubscribe get-content event through the holder's UITrack.
 */
package com.torbedor.readnovel.wallet.impl.renewal.viewbinder

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.getGetContentEvent
import org.json.JSONObject

/**
 * A renewal page row that reports its first exposure while the page is resumed, with the
 * parameters [getExposeEventParams] gives for its item.
 */
abstract class BaseExposeViewBinder<T : UITrack.IUITrackable, VH : ExposableViewHolder>(
    private val lifecycleOwner: LifecycleOwner,
) : ExposableItemViewBinder<T, VH>() {

    /**
     * Returning null leaves the item marked exposed without sending any event.
     */
    abstract fun getExposeEventParams(item: T): JSONObject?

    override val viewExposedListener: (View, ExposedSource) -> Unit = { _, _ -> }

    override fun onExposeViewHolder(viewHolder: VH, exposedSource: ExposedSource) {
        // An exposure while the page is below RESUMED is dropped without marking the item, so it
        // can still count later.
        if (!lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        // A position outside the adapter items gives null here and ends the report.
        @Suppress("UNCHECKED_CAST")
        val item = adapterItems.getOrNull(viewHolder.bindingAdapterPosition) as? T ?: return
        if (item.isExposed) return
        // The item is marked before its params are built, so an item with null params is not tried
        // again.
        item.isExposed = true
        val params = getExposeEventParams(item) ?: return
        UITrack.getUiTrack(viewHolder)?.doTrackEvent(getGetContentEvent("unsubscribe"), params)
    }
}
