/*
 * Renders a list of strings as clickable tag TextViews inside the inflated tag list layout. Color
 * and spacing are read from resources once, at construction. createTagView clears the old children
 * and builds one styled view per non-empty tag, and each view passes its own text to the click
 * callback after debouncing.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.BookDetailTagListBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.DimenIds

class ScrollSingleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding: BookDetailTagListBinding =
        BookDetailTagListBinding.inflate(LayoutInflater.from(context), this)
    private val textColor = context.resources.getColor(ColorIds.tagText)
    private val paddingH = context.resources.getDimensionPixelSize(DimenIds.tagHorizontalSpacing)
    private val paddingV = context.resources.getDimensionPixelSize(DimenIds.tagVerticalPadding)
    /**
     * Uses the same dimension as paddingH and is applied on both sides of every tag, so two
     * adjacent tags sit twice this value apart.
     */
    private val space = context.resources.getDimensionPixelSize(DimenIds.tagHorizontalSpacing)

    fun createTagView(
        tags: List<String>,
        click: ((String) -> Unit)
    ) {
        // Clearing first makes repeated calls replace the tags rather than append to them.
        viewBinding.tagListLayout.removeAllViews()
        tags.forEach { tag ->
            if (tag.isEmpty()) return@forEach
            TextView(context).apply {
                text = tag
                gravity = Gravity.CENTER
                includeFontPadding = true
                // A float textSize assignment is read as sp.
                textSize = 12f
                setTextColor(textColor)
                setBackgroundResource(ThemeResourceIds.tagBackground)
                setPadding(paddingH, paddingV, paddingH, paddingV)
                withDebounceClick {
                    click.invoke(tag)
                }
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(space, 0, space, 0)
                }
                viewBinding.tagListLayout.addView(this)
            }
        }
    }

}
