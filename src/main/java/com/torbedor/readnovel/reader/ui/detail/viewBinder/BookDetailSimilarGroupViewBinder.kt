/*
 * Renders the similar-books section of a book detail page as a title plus a group view with six
 * book slots. onBindViewHolder hides the whole section when recBooks is null. Otherwise it hands
 * the click callback and the books to the group view. onExposeViewHolder runs the base exposure,
 * then reports each visible slot to viewExposedListener.
 */
package com.torbedor.readnovel.reader.ui.detail.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.language.getMultiString
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.eva.readUI.ui.detail.SimilarRec
import com.torbedor.readnovel.reader.ui.databinding.BookDetailSimilarItemSectionBinding
import app.resources.StringIds
import app.runtime.AppContext

/**
 * 同类好书推荐组合模块
 */
class BookDetailSimilarGroupViewBinder(
    private val onBookClickListener: (View, DetailRecBookInfo, String) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) :
    ExposableItemViewBinder<SimilarRec, BookDetailSimilarGroupViewBinder.ViewHolder>() {

    /**
     * Skips any view that is not VISIBLE, so only slots actually shown are reported.
     */
    private fun tryExposeGroupChild(exposedSource: ExposedSource, vararg viewArray: View) {
        viewArray.forEach {
            if (it.visibility == View.VISIBLE) {
                viewExposedListener(it, exposedSource)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SimilarRec) {
        // Tracking data is attached before the null check, so even a hidden section carries it.
        with(UITrack) {
            holder.itemView.setUiTrackable(item)
        }
        // With no recBooks the section is hidden, so a recycled holder shows no previous content.
        val recBooks = item.recBooks ?: run {
            holder.viewBinding.root.visibility = View.GONE
            return
        }
        holder.viewBinding.apply {
            root.visibility = View.VISIBLE
            titleText.text = AppContext.getContext().getMultiString(StringIds.similarRecTitle)
            similarBookGroupView.apply {
                // The listener is set before bindData, so the group view already has it when it
                // receives the books.
                onBookClickListener = this@BookDetailSimilarGroupViewBinder.onBookClickListener
                bindData(recBooks)
            }
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding =
            BookDetailSimilarItemSectionBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewHolder.viewBinding.similarBookGroupView.apply {

            // All six slots are passed, and tryExposeGroupChild drops those whose visibility is
            // not VISIBLE.
            tryExposeGroupChild(
                exposedSource, book01, book02, book03, book04, book05, book06
            )

        }
    }

    /**
     * Holds the section binding so bind and expose can reach titleText and similarBookGroupView.
     */
    class ViewHolder(val viewBinding: BookDetailSimilarItemSectionBinding) :
        ExposableViewHolder(viewBinding.root)
}
