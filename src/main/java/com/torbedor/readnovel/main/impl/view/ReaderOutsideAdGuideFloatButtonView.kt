/*
 * An image view that loads one fixed drawable in its constructor and stretches it with FIT_XY to
 * fill its bounds. It also sets a fixed content description.
 */
package com.torbedor.readnovel.main.impl.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.torbedor.readnovel.main.impl.DrawableIds

class ReaderOutsideAdGuideFloatButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.FIT_XY
        setImageResource(DrawableIds.drawableIdE)
        contentDescription = "ReaderOutsideAdGuideFloatButton"
    }
}
