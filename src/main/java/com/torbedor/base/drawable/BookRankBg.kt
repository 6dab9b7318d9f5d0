/*
 * Rank-page background: colorLowerS1 under DrawableIds.drawableUpperB, stretched to full width and
 * 5/9 of the screen width tall.
 */
package com.torbedor.base.drawable

import android.content.Context

import app.resources.ColorIds
import app.resources.DrawableIds
import app.runtime.ViewUtils

class BookRankBg(val context: Context?) : AbsMainBackground(context, ColorIds.colorLowerS1) {
    override fun bgResId(): Int {
        return DrawableIds.drawableUpperB
    }

    override fun defaultDrawBitmapHeight(): Float {
        // Example: a 1080 px screen width gives a 600 px bitmap height.
        return ViewUtils.getScreenWidth(context) * 0.5555556f
    }
}
