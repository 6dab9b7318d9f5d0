package com.torbedor.component.reader.api

import android.graphics.RectF
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem

/**
 * Draws the views of an in-page slot (ad, fee page, recommendation...) the engine laid out.
 */
interface IAdDrawListener {
    fun activeAdImageRect(imgRect: RectF?)
    fun onDrawPageAdItem(pageView: PageView?, jniAdItem: JNIAdItem?)
}
