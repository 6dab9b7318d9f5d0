/*
 * Binds a welfare-ad task row in the shelf list, showing the task name, the total reward and a
 * progress line, and sends a debounced tap to onClick. Each bind registers the item for exposure
 * tracking, and the view-exposed listener is handed to the exposable base binder.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.language.LanguageManager
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfLayoutWelfAdBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfWelfAdUI
import com.torbedor.readnovel.sdk.ext.toColorSpanNumeratorRes
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.StringIds

class ShelfAdTaskViewBinder(private val onClick: (data: ShelfWelfAdUI) -> Unit,
                            override val viewExposedListener: (view: View, source: ExposedSource) -> Unit) :
        ExposableItemViewBinder<ShelfWelfAdUI, ShelfAdTaskViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ShelfLayoutWelfAdBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShelfWelfAdUI) {
        holder.setUiTrackable(item)
        val binding = holder.binding
        // Only Portuguese shrinks both texts to 12sp. For other languages this binder does not
        // touch the size.
        if (LanguageManager.isPT()) {
            binding.taskNameView.textSize = 12f
            binding.totalRewardView.textSize = 12f
        }
        binding.taskNameView.text = item.taskName ?: ""
        binding.totalRewardView.text = binding.root.context.getString(StringIds.totalRewardFormat, item.totalReward)
        // The format receives step reward, current count and total count, in that order. The
        // current count's text, for example "3" for currentCount 3, is then passed with the
        // highlight colour to toColorSpanNumeratorRes. A null task name shows as empty text.
        binding.progressView.text = binding.root.context
            .getString(StringIds.taskProgressFormat, item.stepReward, item.currentCount, item.totalCount)
            .toColorSpanNumeratorRes(item.currentCount.toString(), ColorIds.progressHighlight)
        binding.root.withDebounceClick {
            onClick.invoke(item)
        }
    }

    class ViewHolder(val binding: ShelfLayoutWelfAdBinding) : ExposableViewHolder(binding.root)

}
