/*
 * Hosts a gold-styled tag chip: the inflated layout supplies a single label, and callers set its
 * text and a pixel upper limit on its width.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.readnovel.reader.ui.databinding.DetailRecBookGoldenTagBinding

class GoldenTag @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr, defStyleRes
) {

    /**
     * The two-argument inflate places the layout's views directly under this view.
     */
    private val viewBinding = DetailRecBookGoldenTagBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The value is in pixels; OtherBookView passes 150dp already converted.
     */
    fun setTagMaxWith(maxWith:Int){
        viewBinding.tagText.maxWidth = maxWith
    }

    fun setText(text: String) {
        viewBinding.tagText.text = text
    }
}
