/*
 * Renders the chapter catalog for the player. submitList stores the items together with the
 * short-book and night-mode flags. onBindViewHolder reads those flags to choose each row's title
 * colour, lock icon and playing animation. Tapping a row that is not the current chapter goes to
 * onChapterClick. findPositionByChapterId maps a chapter id back to its row index.
 */
package com.torbedor.eva.readUI.ui.tts.player.catalog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorIds
import com.torbedor.eva.readUI.ui.tts.player.TtsCatalogItem
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.MenuBookChapItemBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath

/**
 * 目录列表 Adapter。
 */
class TtsCatalogAdapter(
    private val onChapterClick: (TtsCatalogItem) -> Unit,
) : RecyclerView.Adapter<TtsCatalogAdapter.ViewHolder>() {

    class ViewHolder(
        val binding: MenuBookChapItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<TtsCatalogItem>()
    private var isShortBook: Boolean = false
    /**
     * Night mode is assumed until the first submitList supplies the real value.
     */
    private var isNightMode: Boolean = true

    /**
     * Scans the list in order and returns the index of the first match. It returns -1 when nothing
     * matches or the list is empty.
     */
    fun findPositionByChapterId(chapterId: Int): Int {
        items.forEachIndexed { index, item ->
            if (item.chapterId == chapterId) return index
        }
        return -1
    }

    override fun getItemCount(): Int = items.size

    /**
     * The flags and the items are replaced together and then everything is redrawn, so no row is
     * bound with a stale mode.
     */
    fun submitList(newItems: List<TtsCatalogItem>, isShortBook: Boolean, isNightMode: Boolean) {
        this.isShortBook = isShortBook
        this.isNightMode = isNightMode
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MenuBookChapItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.binding.root.context

        // For short books the colour order is current (highlight), then locked (dim), then normal.
        // For other books it is current, then downloaded (normal), then dim, so locking never
        // affects their colour.
        if (isShortBook) {
            when {
                item.isCurrent -> holder.binding.titleText.setTextColor(context.getColor(ColorIds.textHighlight))
                !item.isUnlocked -> holder.binding.titleText.setTextColor(
                    context.getColor(if (isNightMode) ColorIds.textDimNight else ColorIds.textDimDay),
                )
                else -> holder.binding.titleText.setTextColor(
                    context.getColor(if (isNightMode) ColorIds.textNormalNight else ColorIds.textNormalDay),
                )
            }
        } else {
            when {
                item.isCurrent -> holder.binding.titleText.setTextColor(context.getColor(ColorIds.textHighlight))
                item.isDownloaded -> holder.binding.titleText.setTextColor(
                    context.getColor(if (isNightMode) ColorIds.textNormalNight else ColorIds.textNormalDay),
                )
                else -> holder.binding.titleText.setTextColor(
                    context.getColor(if (isNightMode) ColorIds.textDimNight else ColorIds.textDimDay),
                )
            }
        }

        // Every locked chapter shows the lock icon, including the current one.
        holder.binding.iconImage.visibility = if (!item.isUnlocked) View.VISIBLE else View.GONE

        // The animation shows only for a current chapter that is unlocked. A current but locked
        // chapter shows the lock instead.
        holder.binding.loadingAnimation.visibility = if (item.isCurrent && item.isUnlocked) View.VISIBLE else View.GONE
        if (item.isCurrent && item.isUnlocked) {
            val color = ContextCompat.getColor(context, ColorIds.textHighlight)
            // KeyPath("**") matches every layer, so both the strokes and the fills take the
            // highlight colour. These callbacks are added on every such bind.
            holder.binding.loadingAnimation.addValueCallback(KeyPath("**"), LottieProperty.STROKE_COLOR) { color }
            holder.binding.loadingAnimation.addValueCallback(KeyPath("**"), LottieProperty.COLOR) { color }
        }

        // This depends on the visibility set just above, so the lock image is picked only for
        // locked rows.
        if (holder.binding.iconImage.isVisible) {
            holder.binding.iconImage.setImageResource(
                if (isNightMode) {
                    ThemeResourceIds.lockIconNight
                } else {
                    ThemeResourceIds.lockIconDay
                },
            )
        }

        holder.binding.titleText.text = item.title

        holder.binding.root.withDebounceClick {
            // Tapping the current chapter does nothing, so it is never re-requested.
            if (item.isCurrent) return@withDebounceClick
            onChapterClick(item)
        }
    }
}
