/*
 * Binds each UIChapItem to a chapter-list row inflated from MenuBookChapItemBinding. The title
 * color follows a fixed precedence: reading, then locked, then night mode, then the default. The
 * lock icon depends only on the unlocked flag and night mode. Night mode comes from the optional
 * view model and is false when it is null. A debounced tap hands the item to the optional
 * listener.
 */
package com.torbedor.eva.readUI.shortbook.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.readnovel.reader.ui.databinding.MenuBookChapItemBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import app.resources.ColorIds
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class ShortChapItemViewBinder(
    private val viewModel: ShortBookContainerViewModel?,
    private val onChapterClickListener: ((UIChapItem) -> Unit)? = null
) : ItemViewBinder<UIChapItem, ShortChapItemViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: UIChapItem) {
        holder.binding.titleText.text = item.chapterItem.name

        val isNightMode = viewModel?.isNightMode() ?: false
        // 设置字体颜色
        when {
            // Reading outranks locked, so a chapter that is being read and is still locked gets
            // the reading color but keeps its lock icon below.
            item.isReading -> {
                holder.binding.titleText.setTextColor(holder.binding.root.context.getColor(ColorIds.readingTitle))
            }

            // Locked rows use the hint color by day and a separate locked color at night, ahead of
            // the plain night color.
            !item.isUnlocked -> {
                if (isNightMode) {
                    holder.binding.titleText.setTextColor(holder.binding.root.context.getColor(ColorIds.lockedTitleNight))
                } else {
                    holder.binding.titleText.setTextColor(holder.binding.root.context.getColor(ColorIds.hintText))
                }
            }

            isNightMode -> {
                holder.binding.titleText.setTextColor(holder.binding.root.context.getColor(ColorIds.chapterTitleNight))
            }

            else -> {
                holder.binding.titleText.setTextColor(holder.binding.root.context.getColor(ColorIds.chapterTitle))
            }
        }

        // 设置锁图标可见性和资源
        if (!item.isUnlocked) {
            holder.binding.iconImage.visibility = View.VISIBLE
            if (isNightMode) {
                holder.binding.iconImage.setImageResource(ThemeResourceIds.lockIconNight)
            } else {
                holder.binding.iconImage.setImageResource(ThemeResourceIds.lockIcon)
            }
        } else {
            // Hiding the icon here matters because holders are reused, and a row that last showed
            // a locked chapter would otherwise keep its lock.
            holder.binding.iconImage.visibility = View.GONE
        }

        // 设置点击，防抖
        holder.binding.root.withDebounceClick {
            onChapterClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The row is not attached to the parent here; the RecyclerView adds it itself.
        val binding = MenuBookChapItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: MenuBookChapItemBinding) : RecyclerView.ViewHolder(binding.root)
}
