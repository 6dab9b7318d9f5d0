package com.torbedor.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.TrackIds
import com.torbedor.app.track.ViewTrack
import com.torbedor.app.track.doTrackEvent
import org.json.JSONObject

/**
 * The track node of a list item's view: events from the view pass through the item it shows
 * (its trackable), then bubble on to the page.
 */
class UITrack(view: View, val trackable: IUITrackable?) :
    ViewTrack(view, trackable ?: ITrackable { _, _, _ -> false }) {

    /**
     * A shown item: it adds its own params to events and remembers whether it has been reported
     * as exposed.
     */
    interface IUITrackable : ITrackable {
        var isExposed: Boolean

        /** Lets the next exposure check report this item again. */
        fun forceExpose() {
            isExposed = false
        }
    }

    /** Reports the exposure event from this view and marks the item exposed. */
    @JvmOverloads
    fun onExpose(event: String, params: JSONObject? = null) {
        doTrackEvent(this, event, params ?: JSONObject())
        trackable?.isExposed = true
    }

    companion object {

        fun setUiTrackable(view: View, trackable: IUITrackable?): UITrack {
            val current = view.getTag(TrackIds.viewId)
            if (current is UITrack && current.trackable === trackable) return current
            return UITrack(view, trackable)
        }

        @JvmName("setHolderUiTrackable")
        fun setUiTrackable(holder: RecyclerView.ViewHolder, trackable: IUITrackable?): UITrack =
            setUiTrackable(holderView(holder), trackable)

        @JvmName("setViewUiTrackable")
        fun View.setUiTrackable(trackable: IUITrackable?): UITrack = setUiTrackable(this, trackable)

        @JvmName("setViewHolderUiTrackable")
        fun RecyclerView.ViewHolder.setUiTrackable(trackable: IUITrackable?): UITrack =
            setUiTrackable(this, trackable)

        /** The UITrack set on this very view, not one of its parents'. */
        fun getUiTrack(view: View): UITrack? = view.getTag(TrackIds.viewId) as? UITrack

        @JvmName("getHolderUiTrack")
        fun getUiTrack(holder: RecyclerView.ViewHolder): UITrack? = getUiTrack(holderView(holder))

        @JvmName("getViewUiTrack")
        fun View.getUiTrack(): UITrack? = getUiTrack(this)

        fun getUiTrackable(view: View): IUITrackable? = getUiTrack(view)?.trackable

        @JvmName("getViewUiTrackable")
        fun View.getUiTrackable(): IUITrackable? = getUiTrackable(this)

        private fun holderView(holder: RecyclerView.ViewHolder): View =
            (holder as? ExposableViewHolder)?.exposeView ?: holder.itemView
    }
}
