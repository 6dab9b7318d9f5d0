/*
 * Binds one book row on the shelf and switches between edit mode, which shows a checkbox and a
 * checked indicator, and normal mode, which shows the book label. Each bind sets the name, the
 * reading percent and the cover, and shows the listen entry only when both the reader and the book
 * allow it. Taps on the row or the checkbox go to click, the listen entry goes to ttsClick, the
 * fold toggle to onFolded and settings to onSettingsClick. The adapter position is looked up at
 * tap time.
 */
package com.torbedor.readnovel.book.shelf.impl.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.ExposableItemViewBinder
import com.torbedor.base.ExposableViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UITrack.Companion.setUiTrackable
import com.torbedor.base.view.IBookLabelProvider
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.book.shelf.impl.ShelfCheckboxIcons
import com.torbedor.readnovel.book.shelf.impl.databinding.ShelfItemViewBinding
import com.torbedor.readnovel.book.shelf.impl.model.ShelfBookUI
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.DrawableIds
import app.resources.StringIds

internal class ShelfBookItemViewBinder(
    val click: (position: Int, data: ShelfBookUI) -> Unit,
    val ttsClick: (position: Int, data: ShelfBookUI) -> Unit,
    override val viewExposedListener: (view: View, source: ExposedSource) -> Unit,
    val onFolded: (data: ShelfBookUI) -> Unit = {},
    val onSettingsClick: (data: ShelfBookUI, anchor: View) -> Unit = { _, _ -> }
) : ExposableItemViewBinder<ShelfBookUI, ShelfBookItemViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ShelfBookItemViewBinder.ViewHolder {
        val binding = ShelfItemViewBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    private fun percent(bookItem: IBookItem): Float {
        // readChapId counts as the read progress, so readChapId 45 of chapCount 200 gives 22.5. A
        // chapter count of zero returns 0 instead of dividing by zero.
        return if (bookItem.chapCount == 0) 0f else bookItem.readChapId * 100f / bookItem.chapCount
    }

    override fun onBindViewHolder(holder: ShelfBookItemViewBinder.ViewHolder, item: ShelfBookUI) {
        holder.setUiTrackable(item)
        val binding = holder.binding
        val shelfItem = item.shelfItem

        // 当前用户是否能看tts
        val ttsAvailable = IReader.insOrNull()?.let {
            // Both the user and the book must support listening. When there is no reader instance,
            // the value falls back to false.
            it.isCurrentUserSupportTts() && item.shelfItem.bookItem.listenAvailable
        } ?: false

        if (item.editMode) {
            binding.ivShelfItemEditCheckbox.visibility = View.VISIBLE
            binding.labelView.visibility = View.GONE
            binding.layoutTtsEntry.visibility = if (ttsAvailable) View.VISIBLE else View.GONE
            if (item.isChecked) {
                binding.ivShelfItemEditCheckbox.setImageResource(ShelfCheckboxIcons.checked)
                binding.checkedIndicator.visibility = View.VISIBLE
            } else {
                binding.ivShelfItemEditCheckbox.setImageResource(ShelfCheckboxIcons.unchecked)
                binding.checkedIndicator.visibility = View.GONE
            }
        } else {
            binding.checkedIndicator.visibility = View.GONE
            binding.ivShelfItemEditCheckbox.visibility = View.GONE
            // The cast requires the book item to implement IBookLabelProvider, or it throws.
            binding.labelView.setLabelProvider(item.shelfItem.bookItem as IBookLabelProvider)
            binding.layoutTtsEntry.visibility = if (ttsAvailable) View.VISIBLE else View.GONE
        }

        binding.nameView.text = shelfItem.name
        val percent = percent(shelfItem.bookItem)
        // %.1f keeps one decimal, so 22.5 shows as 22.5 and 100 as 100.0. The default locale
        // decides the decimal separator.
        binding.percentView.text = binding.root.context.getString(StringIds.readPercentFormat, "%.1f".format(percent))

        // Folded or compact rows hide the name and percent, but edit mode overrides this. For
        // example, isFold true with editMode true gives false, so both stay visible.
        val compactMode = (item.compactMode || item.isFold) && !item.editMode
        binding.nameView.isGone = compactMode
        binding.percentView.isGone = compactMode
        // The placeholder is set first, so a reused holder does not keep showing the previous
        // book's cover while a load runs or when no cover exists yet.
        binding.cover.setImageResource(DrawableIds.coverPlaceholder)

        if (shelfItem.cover == null) {
            // When there is no cover, the placeholder stays and a cover request is made instead of
            // a load.
            shelfItem.requestCover(false)
        } else {
            // A cover that is not a String reaches loadImage as null.
            binding.cover.loadImage(shelfItem.cover as? String) {
                placeholder(DrawableIds.coverPlaceholder)
                error(DrawableIds.coverPlaceholder)
            }
        }

        binding.root.withDebounceClick {
            // bindingAdapterPosition is read at tap time, not at bind time, so it reflects moves
            // since binding. It is NO_POSITION if the row has been removed.
            click(holder.bindingAdapterPosition, item)
        }
        binding.ivShelfItemEditCheckbox.withDebounceClick {
            click(holder.bindingAdapterPosition, item)
        }
        binding.layoutTtsEntry.withDebounceClick {
            ttsClick(holder.bindingAdapterPosition, item)
        }
        // Fold and settings act on one book, so edit mode hides them.
        binding.foldView.isGone = item.editMode
        binding.settingsView.isGone = item.editMode
        binding.foldView.text = binding.root.context.getString(if (item.isFold) StringIds.foldedLabel else StringIds.unfoldedLabel)
        binding.foldView.withDebounceClick {
            onFolded(item)
        }
        binding.settingsView.withDebounceClick {
            onSettingsClick(item, binding.settingsView)
        }

    }

    class ViewHolder(val binding: ShelfItemViewBinding) : ExposableViewHolder(binding.root)
}
