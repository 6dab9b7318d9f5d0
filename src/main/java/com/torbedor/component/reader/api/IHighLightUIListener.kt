package com.torbedor.component.reader.api

import android.graphics.Rect
import com.torbedor.iReader.JNI.highlight.TwoPointF

/**
 * The highlight (text selection) part of the engine's UI events. Each event does nothing unless a
 * listener handles it.
 */
interface IHighLightUIListener {
    fun closeHighLightWindow(isSetting: Boolean) {}
    fun createHighLight(clickedAction: Int) {}
    fun onHighLightClick(rect: Rect?, type: Int) {}
    fun onHighLightTriggerClick(rect: Rect?, type: Int) {}
    fun showHighLightWindow(twoPoint: TwoPointF) {}
}
