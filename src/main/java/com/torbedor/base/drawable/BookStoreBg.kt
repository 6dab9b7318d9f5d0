/*
 * Book-store background with three layers: the base colour, then the BOOK_STORE_BG bitmap
 * stretched to a height chosen by flavor, then the same resource as a drawable over a 127dp strip
 * at the top. The strip's bounds are set again on every draw, so it follows the current bounds.
 */
package com.torbedor.base.drawable

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect

import app.resources.ColorIds
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider

import drawables.BgRes

class BookStoreBg(val context: Context?) : AbsMainBackground(context, ColorIds.colorLowerQ1) {
    @SuppressLint("UseCompatLoadingForDrawables")
    private val drawable =
        context?.resources?.getDrawable(BgRes.BOOK_STORE_BG)

    override fun bgResId(): Int {
        return BgRes.BOOK_STORE_BG
    }

    override fun defaultDrawBitmapHeight(): Float {
        // Unknown flavors fall back to 160dp. The "tastenovel" case needs context to be an
        // ActivityBase.
        return when (BuildConfigProvider.flavor) {
            "moonstories" -> dpToPx(220)
            "novelmates" -> dpToPx(220)
            "tastenovel" -> ImmersionBar.getStatusBarHeight(this.context as ActivityBase) + dpToPx(44)
            else -> dpToPx(160)
        }.toFloat()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawable?.apply {
            bounds = Rect(
                this@BookStoreBg.bounds.left,
                this@BookStoreBg.bounds.top,
                this@BookStoreBg.bounds.right,
                this@BookStoreBg.bounds.top + dpToPx(127)
            )
        }

        // Drawn after super.draw, so it lies on top of the colour and the bitmap.
        drawable?.draw(canvas)


    }

}
