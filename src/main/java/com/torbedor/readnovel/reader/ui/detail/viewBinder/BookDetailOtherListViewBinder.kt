/*
 * Renders the author's-other-works section of a book detail page. The section has a count line, a
 * nested list of at most two recommended books and a see-all button. onAdapterCreated registers
 * the item binder for DetailRecBookInfo in the nested MultiTypeAdapter, and onBindViewHolder then
 * fills that adapter. Book clicks and exposures travel to the constructor callbacks through that
 * item binder. Exposure runs the base handling first, then reports the see-all button if it is
 * visible.
 */
package com.torbedor.readnovel.reader.ui.detail.viewBinder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack
import com.torbedor.base.language.getMultiStringArgs
import com.torbedor.eva.readUI.ui.decoration.OtherRecBookItemDecoration
import com.torbedor.eva.readUI.ui.detail.AuthorRec
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.readnovel.reader.ui.databinding.BookDetailListItemBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.StringIds
import app.runtime.AppContext

/**
 * 同作者作品模块
 *
 * @property onBookClickListener 点击作品
 * @property onSellAllClickListener 点击看全部作品
 * @property viewExposedListener 曝光视图
 */
class BookDetailOtherListViewBinder(
    private val onBookClickListener: (View, DetailRecBookInfo, String) -> Unit,
    private val onSellAllClickListener: (View, AuthorRec) -> Unit,
    override val viewExposedListener: ((View, ExposedSource) -> Unit)
) : BookDetailListViewBinder<AuthorRec>() {

    /**
     * Reports only views that are VISIBLE at exposure time, so a hidden see-all button is never
     * counted as seen.
     */
    private fun tryExposeGroupChild(exposedSource: ExposedSource, vararg viewArray: View) {
        viewArray.forEach {
            if (it.visibility == View.VISIBLE) {
                viewExposedListener(it, exposedSource)
            }
        }
    }


    /**
     * The safe cast means a non-MultiTypeAdapter gets no registration, and its nested list cannot
     * render DetailRecBookInfo rows.
     */
    override fun onAdapterCreated(adapter: RecyclerView.Adapter<*>) {

        (adapter as? MultiTypeAdapter)?.register(DetailRecBookInfo::class.java, BookDetailOtherItemViewBinder(onBookClickListener, viewExposedListener))
    }

    override fun onCreateLayoutManager(context: Context, binding: BookDetailListItemBinding): RecyclerView.LayoutManager {
        binding.listLayout.addItemDecoration(OtherRecBookItemDecoration(12))
        return super.onCreateLayoutManager(context, binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AuthorRec) {
        // With no recBooks the section is hidden, so a recycled holder shows no previous content.
        val recBookList = item.recBooks ?: run {
            holder.viewBinding.root.visibility = View.GONE
            return
        }
        holder.viewBinding.apply {
            root.visibility = View.VISIBLE
            with(UITrack) {
                holder.setUiTrackable(item)
                bookDetailDataAll.setUiTrackable(item.seeAllData)
            }
            (holder.adapter as? MultiTypeAdapter)?.let {
                // Caps the nested list at two books: five books show the first two, and one book
                // shows just that one.
                it.items = if (recBookList.size > 2) recBookList.take(2) else recBookList
                it.notifyDataSetChanged()
            }
            // The count comes from item.count, not from recBookList, so it can exceed the two
            // books shown.
            countText.text = AppContext.getContext().getMultiStringArgs(StringIds.authorRecCount, item.count)
            // false makes takeUnless return a non-null value, which hides the button; true makes
            // it return null, so the elvis branch shows the button.
            item.seeAll.takeUnless { it }?.let {
                bookDetailDataAll.visibility = View.GONE
            } ?: let {
                bookDetailDataAll.visibility = View.VISIBLE
            }
            // The see-all callback receives holder.exposeView rather than the button itself.
            bookDetailDataAll.withDebounceClick {
                onSellAllClickListener(holder.exposeView, item)
            }
        }
    }

    override fun onExposeViewHolder(viewHolder: ViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        tryExposeGroupChild(exposedSource, viewHolder.viewBinding.bookDetailDataAll)
    }
}
