/*
 * Binds each RecommendBean to a ShortBookRecommendView in a list that reports item exposures
 * through viewExposedListener. Selection and night mode are read at bind time through the parent
 * fragment's slideFragment and container chain. A debounced tap passes the adapter position and
 * bean to the open callback and then to detailCallback. The companion factory wires exposures to
 * the fragment's viewExpose and sets detailCallback after construction.
 */
package com.torbedor.eva.readUI.shortbook.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.shortbook.ShortBookRecommendFragment
import com.torbedor.eva.readUI.shortbook.view.ShortBookRecommendView
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class ShortBookRecommendBinder(
    private val fragment: ShortBookRecommendFragment,
    private val onChapterClickListener: ((Int, RecommendBean) -> Unit)? = null,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposableItemViewBinder<RecommendBean, ShortBookRecommendBinder.ViewHolder>() {

    /**
     * Private and set only by the companion factory, so a binder made with the primary constructor
     * never calls it.
     */
    private var detailCallback: ((Int, RecommendBean) -> Unit)? = null

    companion object {
        /** A tap opens the book ([clickCallback]) and hands on the recommendation ([detailCallback]); the list checks exposures. */
        operator fun invoke(
            parentFragment: ShortBookRecommendFragment,
            clickCallback: (Int, RecommendBean) -> Unit,
            detailCallback: (Int, RecommendBean) -> Unit
        ) = ShortBookRecommendBinder(parentFragment, clickCallback, parentFragment::viewExpose).also {
            it.detailCallback = detailCallback
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, item: RecommendBean) {
        // The click handler below reuses this captured value, so it reports the position as of the
        // latest bind.
        val absoluteAdapterPosition = holder.absoluteAdapterPosition
        // The view is marked selected only when currentSelect equals this position; a null link
        // anywhere in the chain gives false.
        holder.view.bindData(
            item,
            fragment.slideFragment?.containerFragment?.currentSelect == absoluteAdapterPosition
        )

        holder.view.setUiTrackable(item)

        val isNightMode = fragment.slideFragment?.containerFragment?.viewmodel?.isNightMode() ?: false
        holder.view.updateNightMode(isNightMode)


        holder.view.withDebounceClick {
            // The open callback runs before detailCallback, and either one is skipped when null.
            onChapterClickListener?.invoke(absoluteAdapterPosition, item)
            detailCallback?.invoke(absoluteAdapterPosition, item)
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = ShortBookRecommendView(inflater.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    class ViewHolder(
        val view: ShortBookRecommendView
    ) : ExposableViewHolder(view)
}
