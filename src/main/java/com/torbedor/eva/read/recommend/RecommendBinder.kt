package com.torbedor.eva.read.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.ui.view.ReaderRecommendView

/**
 * One recommended book of the end-of-book list, shown as a ReaderRecommendView; each row is
 * tracked through its bean, and exposure goes to onExposed. unlock is the list's state when it
 * was built (the "next" tip exists); the rows look and act the same either way.
 */
class RecommendBinder(
    private val presenter: BookRecommendPresenter,
    unlock: Boolean,
    private val onExposed: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<RecommendBean, ExposableViewHolder>() {

    override val viewExposedListener: (View, ExposedSource) -> Unit = onExposed

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ExposableViewHolder {
        val view = ReaderRecommendView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ExposableViewHolder(view)
    }

    override fun onBindViewHolder(holder: ExposableViewHolder, item: RecommendBean) {
        holder.itemView.setUiTrackable(item)
        (holder.itemView as ReaderRecommendView).bindData(item, presenter)
    }
}
