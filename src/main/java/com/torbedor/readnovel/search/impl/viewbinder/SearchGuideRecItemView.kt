/*
 * Binds one SearchRecItem into a recommendation card with a cover, score, name, description, an
 * author-and-popularity line and a label view. The holder is an ExposableViewHolder that is tied
 * to the item through UITrack before any view is filled. The base binder receives
 * viewExposedListener for exposure reports. Clicks pass the holder's exposeView rather than the
 * root that received the tap. The spacer under the name is sized after layout, so its height can
 * change one frame after the rest of the card is drawn.
 */
package com.torbedor.readnovel.search.impl.viewbinder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.search.impl.databinding.SearchGuideFragmentRecItenViewBinding
import com.torbedor.readnovel.search.impl.model.SearchRecItem

import app.resources.DrawableIds
import app.resources.StringIds

class SearchGuideRecItemView(
    private val recItemClick: (View, SearchRecItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposableItemViewBinder<SearchRecItem, SearchGuideRecItemView.ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: SearchRecItem) {
        UITrack.setUiTrackable(holder, item)
        holder.viewBinder.bookCover.loadImage(item.bookImg) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        holder.viewBinder.bookScore.text = item.score
        holder.viewBinder.bookName.text = item.bookName
        // The spacer height follows the name's line count once the name has been laid out: exactly 1
        // line gives 12dp, any other count gives 7dp.
        holder.viewBinder.bookName.post {
            if (holder.viewBinder.bookName.lineCount == 1) {
                holder.viewBinder.nameSpace.layoutParams.height = dpToPx(12)
            } else {
                holder.viewBinder.nameSpace.layoutParams.height = dpToPx(7)
            }
            // Changing layoutParams.height alone does not trigger a new measure, so requestLayout
            // is needed for the new spacer height to appear.
            holder.viewBinder.nameSpace.requestLayout()
        }
        holder.viewBinder.bookDesc.text = item.bookDescription
        // A null keywords list, an empty list and a blank first keyword all lead to the shorter
        // info line; whitespace-only text counts as blank in isNotBlank.
        val firstKeyword = item.keywords?.firstOrNull() ?: ""
        if (firstKeyword.isNotBlank()) {
            // For example, author "A", keyword "Fantasy" and popularCount 120 give "A · Fantasy ·
            // 120  " followed by the unit string. Note the two spaces before the unit.
            holder.viewBinder.bookInfo.text = item.bookAuthor + " · " +
                firstKeyword + " · " +
                item.popularCount + "  " +
                holder.itemView.context.getString(StringIds.popularityUnit)
        } else {
            holder.viewBinder.bookInfo.text = item.bookAuthor + " · " +
                item.popularCount + "  " +
                holder.itemView.context.getString(StringIds.popularityUnit)
        }
        holder.viewBinder.labelView.setLabelProvider(item)
        holder.viewBinder.root.withDebounceClick {
            // The click handler receives exposeView, the same view used for exposure, along with
            // the bound item.
            recItemClick.invoke(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewBinder = SearchGuideFragmentRecItenViewBinding.inflate(inflater, parent, false)
        return ViewHolder(viewBinder)
    }

    class ViewHolder(val viewBinder: SearchGuideFragmentRecItenViewBinding) : ExposableViewHolder(viewBinder.root)
}
