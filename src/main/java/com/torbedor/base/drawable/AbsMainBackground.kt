/*
 * Paints a solid background colour, then draws a bitmap chosen by the subclass over it, starting
 * at the canvas origin. The bitmap is stretched to the drawable's width and to a height that the
 * subclass picks. The bitmap is decoded once, while the object is built. The scale matrix is
 * rebuilt on each bounds change, and draw reuses it.
 */
package com.torbedor.base.drawable

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable

import androidx.annotation.ColorRes
import app.resources.ColorIds
import app.runtime.AppContext
import com.torbedor.base.util.dpToPx

abstract class AbsMainBackground(context: Context?, @ColorRes colorResId: Int = ColorIds.colorLowerB0) : ColorDrawable() {

    abstract fun bgResId(): Int

    /**
     * Null when context is null, and then only the colour is painted. bgResId() runs here, during
     * base construction.
     */
    protected open val bitmap: Bitmap? =
        context?.resources?.let { BitmapFactory.decodeResource(it, bgResId()) }

    private val bitmapMatrix = Matrix()


    init {
        // Colour comes from the application context, so it resolves even when the passed context
        // is null.
        color = AppContext.getContext().getColor(colorResId)
    }


    /** Scales the bitmap to the drawable's width and the configured draw height. */
    private fun resetBitmapMatrix() {
        bitmap?.let {
            val bounds = bounds
            bitmapMatrix.reset()
            // Each axis is scaled on its own, so the bitmap's aspect ratio is not kept. Example:
            // bounds 1080 wide over a 540-wide bitmap gives an x scale of 2.0.
            bitmapMatrix.setScale(
                bounds.width().toFloat() / it.width,
                defaultDrawBitmapHeight() / it.height
            )
        }
    }


    protected open fun defaultDrawBitmapHeight(): Float {
        return dpToPx(160).toFloat()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        bitmap?.let {
            if (!it.isRecycled) {
                // A recycled bitmap is skipped because drawing it would throw.
                canvas.drawBitmap(it, bitmapMatrix, null)
            }
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        // Until the first bounds change, the matrix stays identity and the bitmap draws at its
        // natural size.
        resetBitmapMatrix()
    }


}
