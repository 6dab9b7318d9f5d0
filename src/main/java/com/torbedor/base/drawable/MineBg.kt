/*
 * Profile-page background: colorUpperQ0 under MINE_BG, stretched to full width and 4/9 of the
 * screen width tall.
 */
package com.torbedor.base.drawable

import android.content.Context

import app.resources.ColorIds
import app.runtime.ViewUtils
import drawables.BgRes

class MineBg(private val context: Context) : AbsMainBackground(context, ColorIds.colorUpperQ0) {
    override fun bgResId(): Int {
        return BgRes.MINE_BG
    }

    override fun defaultDrawBitmapHeight(): Float {
        // Example: a 1080 px screen width gives 480 px.
        return ViewUtils.getScreenWidth(context) * 0.44444445f
    }
}
