/*
 * Shows recommended books as a RecyclerView list. submitList replaces the whole backing list and
 * redraws it. onCreateViewHolder inflates one item binding per holder. onBindViewHolder passes the
 * book at that position, plus the constructor's click callback, to ViewHolder.bind. bind fills the
 * label, cover and title, and sends debounced taps back to that callback.
 */
package com.torbedor.eva.readUI.ui.tts.player

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.readnovel.reader.ui.databinding.TtsItemRecommendBookBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class TtsRecommendBookAdapter(
    private val onBookClick: (RecommendBean) -> Unit,
) : RecyclerView.Adapter<TtsRecommendBookAdapter.ViewHolder>() {

    /**
     * Only submitList changes this list, and getItemCount and onBindViewHolder read it.
     */
    private val books = mutableListOf<RecommendBean>()

    class ViewHolder(
        private val binding: TtsItemRecommendBookBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: RecommendBean, onBookClick: (RecommendBean) -> Unit) {
            binding.bookLabel.setLabelProvider(item)
            // The same placeholder drawable shows while the cover loads and again if loading
            // fails.
            binding.ivCover.loadImage(item.bookCoverUrl) {
                placeholder(DrawableIds.bookCoverPlaceholder)
                error(DrawableIds.bookCoverPlaceholder)
            }
            // A null name becomes empty text, so a recycled row never keeps the previous book's
            // title.
            binding.titleText.text = item.displayBookName.orEmpty()
            // The listener is set again on every bind, so a recycled row reports the book it now
            // shows.
            binding.root.withDebounceClick {
                onBookClick(item)
            }
        }
    }

    override fun getItemCount(): Int = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TtsItemRecommendBookBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(books[position], onBookClick)
    }

    fun submitList(data: List<RecommendBean>) {
        books.clear()
        books.addAll(data)
        // There is no diffing, so every visible row is rebound after any change, even a small one.
        notifyDataSetChanged()
    }
}
