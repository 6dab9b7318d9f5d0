/*
 * Binds one ChannelBook into a compact book cell: a cover image, a label, an optional view-count
 * row, the book name, an optional category line and a badge on the cover. bindData works in a
 * fixed order: it renders the label and tracking data, loads the cover, runs updateBottomInfo,
 * sets the name and its color, and finally runs updateTtsEntry. updateTtsEntry places the badge
 * and asks shouldShowTtsEntry whether to show it. The public fields are read only while binding or
 * measuring, so a change takes effect on the next bindData, bindCategory or measureBookSize call.
 */
package com.torbedor.readnovel.book.store.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.torbedor.app.image.api.loadImage
import com.torbedor.base.UITrack
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.databinding.StoreWidgetRandomBookViewBinding
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.reader.api.IReader
import app.resources.ColorIds
import app.resources.DrawableIds
import util.DisplayUtil

class RandomBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : AbsBaseBookView(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with this view as parent, so the layout's views sit directly inside this cell.
     */
    private val viewBinding = StoreWidgetRandomBookViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Horizontal gap in pixels between cells; measureBookSize subtracts it once for each gap
     * between columns.
     */
    var marginHor: Int = dpToPx(12)

    /**
     * Extra pixels that measureBookSize removes from the screen width before dividing it among
     * columns.
     */
    var offsetX: Int = 0

    var showCategory: Boolean = true

    var showViewCountIcon: Boolean = true

    /**
     * Turns the badge on in shouldShowTtsEntry and also hides the whole view-count row in
     * updateBottomInfo.
     */
    var forceShowTtsEntry: Boolean = false

    var enableTtsEntry: Boolean = false

    @ColorRes
    var titleTextColorResId: Int = ColorIds.bookTitleText

    /**
     * The forced flag wins outright. Otherwise every check must pass: the enable flag, the book's
     * listenAvailable, a reader instance whose current user supports TTS, and the book's own
     * supportTts. A null reader counts as no support.
     */
    private fun shouldShowTtsEntry(data: ChannelBook): Boolean {
        if (forceShowTtsEntry) {
            return true
        }
        if (!enableTtsEntry) {
            return false
        }
        if (!data.listenAvailable) {
            return false
        }
        val reader = IReader.insOrNull()
        if (reader?.isCurrentUserSupportTts() != true) {
            return false
        }
        if (!data.supportTts()) {
            return false
        }
        return true
    }

    private fun updateBottomInfo(data: ChannelBook, showNewViewCount: Boolean?) {
        val isAudioBook = data.resolvedBookJumpType() == 1
        // A forced badge or jump type 1 hides the row and returns early, leaving the title text as
        // it was.
        if (forceShowTtsEntry || isAudioBook) {
            viewBinding.infoGroup.isVisible = false
            viewBinding.icon.isVisible = false
            viewBinding.title.isVisible = false
            viewBinding.cover.isVisible = false
            return
        }
        // The newer count is used only when requested and nonzero; showNewViewCount true with a
        // viewerCount of 0 falls through to views.
        if (showNewViewCount == true && (data.stats?.viewerCount ?: 0) != 0) {
            viewBinding.infoGroup.isVisible = true
            viewBinding.title.text = data.stats?.viewerCountStr
        } else {
            if (data.views.isNullOrEmpty()) {
                // INVISIBLE rather than GONE, so an empty count still holds its space in the cell.
                viewBinding.infoGroup.isInvisible = true
            } else {
                viewBinding.infoGroup.isVisible = true
            }
            viewBinding.title.text = data.views
        }
        // The icon and title copy the group's exact state, including INVISIBLE. The cover view
        // instead becomes GONE unless the group is fully visible and showViewCountIcon is set.
        viewBinding.icon.visibility = viewBinding.infoGroup.visibility
        viewBinding.title.visibility = viewBinding.infoGroup.visibility
        viewBinding.cover.isVisible = viewBinding.infoGroup.isVisible && showViewCountIcon
    }

    private fun updateTtsEntry(data: ChannelBook) {
        val isAudioBook = data.resolvedBookJumpType() == 1
        // the entry sits at the cover's end when forced or for jump type 1, else at its start
        val alignEnd = forceShowTtsEntry || isAudioBook
        val shouldShowEntry = shouldShowTtsEntry(data)
        viewBinding.coverBadge.isVisible = shouldShowEntry

        // If the badge is not inside a ConstraintLayout, its visibility is still set above but its
        // alignment is skipped.
        val layoutParams = viewBinding.coverBadge.layoutParams as? ConstraintLayout.LayoutParams
            ?: return

        if (alignEnd) {
            // The opposite constraint is UNSET so the badge is anchored to only one edge of the
            // cover.
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParams.endToEnd = viewBinding.sivStoreWidgetRandomBookView.id
            layoutParams.marginStart = 0
            layoutParams.marginEnd = dpToPx(4)
        } else {
            layoutParams.startToStart = viewBinding.sivStoreWidgetRandomBookView.id
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParams.marginStart = dpToPx(4)
            layoutParams.marginEnd = 0
        }

        // Reassigning the params makes the view pick up the changed constraints and margins.
        viewBinding.coverBadge.layoutParams = layoutParams
    }

    fun bindCategory(categoryName: String?) {
        // The category shows only when showCategory is on and the name is non-empty; otherwise it
        // is GONE.
        if (showCategory && !categoryName.isNullOrEmpty()) {
            viewBinding.author.isVisible = true
            viewBinding.author.text = categoryName
        } else {
            viewBinding.author.isVisible = false
        }
    }

    override fun bindData(data: ChannelBook, showNewViewCount: Boolean?) {
        renderLabel(data, viewBinding.ivBookViewVip)
        UITrack.setUiTrackable(viewBinding.root, data)
        // image
        viewBinding.sivStoreWidgetRandomBookView.loadImage(data.cover) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }

        updateBottomInfo(data, showNewViewCount)

        viewBinding.description.text = data.name
        // The color id is resolved on every bind, so a new titleTextColorResId applies on the next
        // bindData.
        viewBinding.description.setTextColor(ContextCompat.getColor(context, titleTextColorResId))

        updateTtsEntry(data)
    }

    fun measureBookSize(columns: Int) {
        // From the screen width it subtracts four 12dp margins, one marginHor per gap and offsetX,
        // then splits the rest evenly. At 3x density, with a 1080px screen, 3 columns, marginHor
        // 36 and offsetX 0, this gives (1080-144-72-0)/3 = 288px.
        val w = ((DisplayUtil.getScreenWidth(context) - dpToPx(12) * 4 - marginHor * (columns - 1) - offsetX) / columns.toFloat()).toInt()
        viewBinding.sivStoreWidgetRandomBookView.layoutParams.width = w
        // The category text is limited to the same width as the cover.
        viewBinding.author.maxWidth = w
    }
}
