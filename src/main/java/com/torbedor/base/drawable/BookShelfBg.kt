/*
 * Bookshelf background that uses the caller's colour, with the bitmap band only as tall as the
 * status bar.
 */
package com.torbedor.base.drawable

import android.content.Context

import androidx.annotation.ColorRes
import app.resources.ColorIds
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase

class BookShelfBg(val context: Context?, @ColorRes colorResId: Int) :
    AbsMainBackground(context, colorResId) {
    override fun bgResId(): Int {
        return ColorIds.colorLowerM1
    }

    override fun defaultDrawBitmapHeight(): Float {
        // Throws if context is null or is not an ActivityBase.
        return ImmersionBar.getStatusBarHeight(this.context as ActivityBase).toFloat();
    }
}
