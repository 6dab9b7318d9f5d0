/*
 * An image view that loads a URL through the app's loadImage extension, showing the cover
 * placeholder both while loading and when loading fails.
 */
package com.torbedor.readnovel.main.impl.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.resources.DrawableIds
import com.torbedor.app.image.api.loadImage

/**
 * 开屏图片：加载中和加载失败时显示封面占位图。
 */
class ShowLoadStateImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun load(url: String?) {
        loadImage(url) {
            placeholder(DrawableIds.coverPlaceholder)
            error(DrawableIds.coverPlaceholder)
        }
    }
}
