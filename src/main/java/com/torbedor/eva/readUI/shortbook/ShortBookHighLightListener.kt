/*
 * Highlight listener for the short-book reader that shows the fragment's selection listen overlay
 * when the highlight window opens and dismisses it when the window closes, each step running
 * before the interface's default behaviour. The remaining callbacks only delegate to those
 * defaults.
 */
package com.torbedor.eva.readUI.shortbook

import android.graphics.Rect

import com.torbedor.component.reader.api.IHighLightUIListener
import com.torbedor.iReader.JNI.highlight.TwoPointF

class ShortBookHighLightListener(private val fragment: ShortBookBrowserFragment) :
    IHighLightUIListener {
    override fun createHighLight(count: Int) {
        super.createHighLight(count)
    }

    override fun showHighLightWindow(twoPoint: TwoPointF) {
        fragment.showSelectionListenOverlay(twoPoint)
        super.showHighLightWindow(twoPoint)
    }

    override fun closeHighLightWindow(createNote: Boolean) {
        fragment.dismissSelectionListenOverlay()
        super.closeHighLightWindow(createNote)
    }

    override fun onHighLightClick(rect: Rect?, type: Int) {
        super.onHighLightClick(rect, type)
    }

    override fun onHighLightTriggerClick(rect: Rect?, type: Int) {
        super.onHighLightTriggerClick(rect, type)
    }
}
