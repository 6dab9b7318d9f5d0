/*
 * Binds one store section as a header (title plus a "more" button) above a horizontally sliding
 * group of books. Each bind wires three callbacks into the views: more-clicks, book-clicks and
 * exposure. The slide group also gets a "slide more" action, but only when the section has a more
 * title. Exposure of the row is passed on to the slide group, so the books inside it are reported
 * with the same source.
 */
package com.torbedor.readnovel.book.store.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.readnovel.book.store.impl.databinding.StoreHorizontalCatrgorySlideBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionSectionUI
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class SectionHorSlideMoreBinder(
    private val onMoreClickListener: (View, ChannelRegionData.Section) -> Unit,
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<ChannelRegionSectionUI, SectionHorSlideMoreBinder.ViewHolder>() {


    /**
     * The JvmName keeps this function from clashing with the JVM getter that the overridden
     * viewExposedListener property already generates under the same name.
     */
    @JvmName("exposedListener") fun getViewExposedListener(): (View, ExposedSource) -> Unit = viewExposedListener

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ChannelRegionSectionUI
    ) {
        holder.itemView.setUiTrackable(item.data)
        holder.viewBinding.title.text =
            with(ChannelRegionData) { item.data.getRegionName() }
        holder.viewBinding.sectionMore.updateMore(item.data.moreTitle)
        holder.viewBinding.sectionMore.withDebounceClick {
            onMoreClickListener.invoke(holder.exposeView, item.data)
        }
        (holder.itemView.parent as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }
        holder.viewBinding.slideGroup.apply {
            // The qualified this tells the binder's listener apart from the slide group's property
            // of the same name.
            this.onBookClickListener = this@SectionHorSlideMoreBinder.onBookClickListener
            exposeListener = getViewExposedListener()
            // showMore is false for a null or empty moreTitle. In that case the slide-more
            // callback is cleared to null, so a recycled holder does not keep the previous
            // section's action.
            val showMore = !item.data.moreTitle.isNullOrEmpty()
            onSlideMoreListener = (if (showMore) {
                {
                    // Sliding past the end fires the same callback as tapping the header's more
                    // button.
                    onMoreClickListener(holder.exposeView, item.data)
                }
            } else null)
            bindData(
                item.data.bookList,
                item.data.showCategory(),
                showMore
            )
        }
    }

    override fun onCreateViewHolder(`inflater`: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            StoreHorizontalCatrgorySlideBinding.inflate(
                inflater, parent, false
            )
        )
    }

    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        // Books scrolled into view inside the horizontal group are exposed only when the row
        // itself is exposed.
        viewHolder.viewBinding.slideGroup.checkExpose(exposedSource)
    }

    class ViewHolder(val viewBinding: StoreHorizontalCatrgorySlideBinding) :
        ExposableViewHolder(viewBinding.root)
}
