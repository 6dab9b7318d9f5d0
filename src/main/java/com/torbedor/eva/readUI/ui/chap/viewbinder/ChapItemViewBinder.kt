/*
 * Binds each chapter entry of the catalog list to a row. The title is coloured by reading state,
 * download state and theme, and locked chapters get a lock icon. Colours come from the view
 * model's current theme at bind time: night mode uses a fixed text colour, and day mode uses the
 * theme's font colour. Tapping a row asks the browser's navigator to open that chapter, then posts
 * Hide to both the catalog window status and the menu status.
 */
package com.torbedor.eva.readUI.ui.chap.viewbinder

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources.ColorIds
import com.drakeet.multitype.ItemViewBinder
import com.torbedor.component.reader.impl.eva.theme.ReadTheme
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.readnovel.reader.ui.databinding.MenuBookChapItemBinding
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.withDebounceClick

class ChapItemViewBinder(val viewModel: BookBrowserViewModel) :
    ItemViewBinder<UIChapItem, ChapItemViewBinder.ViewHolder>() {

    //透明度展示
    private fun multiplyAlpha(color: Int, factorAlpha: Float): Int {
        // Only the alpha channel is scaled. For example, alpha 255 times 0.7 is 178.5, which
        // truncates to 178, and RGB stays unchanged. coerceIn keeps the result within 0..255 for
        // factors above 1 or below 0.
        val a = (Color.alpha(color) * factorAlpha).toInt().coerceIn(0, 255)
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        return Color.argb(a, r, g, b)
    }

    class ViewHolder(val binding: MenuBookChapItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = MenuBookChapItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: UIChapItem) {
        // The theme is read on every bind, so rebound rows pick up a changed theme. A null value
        // falls back to the default theme.
        val theme = viewModel.browserSettingTheme.value ?: ReadTheme.DEF_THEME.theme
        val isNightMode = theme.isNightMode

        val colorTextPrimary = if (theme.isNightMode) {
            holder.binding.root.context.getColor(ColorIds.nightText)
        } else {
            theme.fontColor   // 文字颜色
        }
        // This is the dimmed variant, at 60% alpha at night and 70% by day. It colours titles that
        // are not downloaded and tints the lock icon.
        val colorTextPrimaryB = multiplyAlpha(colorTextPrimary, if (isNightMode) 0.6f else 0.7f)

        holder.binding.titleText.text = item.chapterItem.name

        // The reading state wins over download state, so the current chapter takes the highlight
        // colour whether or not it is downloaded.
        if (item.isReading) {
            holder.binding.titleText.setTextColor(holder.binding.root.context.getColor(ColorIds.readingHighlight))
        } else {
            if (item.isDownloaded) {
                holder.binding.titleText.setTextColor(colorTextPrimary)
            } else {
                holder.binding.titleText.setTextColor(colorTextPrimaryB)
            }
        }

        // Both branches set visibility because a recycled holder may still show the icon from its
        // previous item.
        if (!item.isUnlocked) {
            holder.binding.iconImage.visibility = View.VISIBLE
            holder.binding.iconImage.setImageResource(
                if (isNightMode) ThemeResourceIds.lockIconNight else ThemeResourceIds.lockIconDay
            )
            holder.binding.iconImage.imageTintList = ColorStateList.valueOf(colorTextPrimaryB)
        } else {
            holder.binding.iconImage.visibility = View.GONE
        }

        // The listener is replaced on each bind so it captures this item's chapter id. If
        // browserData or mNavigate is null, no navigation happens, but both menus are still
        // hidden.
        holder.binding.root.withDebounceClick {
            viewModel.browserData?.mNavigate?.onGotoChap(item.chapterItem.id)
            viewModel.windowCatalogStatus.postValue(BookBrowserViewModel.MenuStatus.Hide)
            viewModel.menuStatus.postValue(BookBrowserViewModel.MenuStatus.Hide)
        }
    }
}
