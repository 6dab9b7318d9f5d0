/*
 * Passes reader highlight callbacks through to their default behavior. When the highlight window
 * opens, it also shows the fragment's selection listen overlay at the selection points, and it
 * dismisses that overlay when the window closes.
 */
package com.torbedor.eva.readUI

import android.graphics.Rect

import com.torbedor.component.reader.api.IHighLightUIListener
import com.torbedor.iReader.JNI.highlight.TwoPointF

internal class SelectionHighLightListener(
    val owner: BookBrowserFragment
) : IHighLightUIListener {
    override fun closeHighLightWindow(createNote: Boolean) {
        // The overlay is removed before the default close handling runs.
        owner.dismissSelectionListenOverlay()
        super.closeHighLightWindow(createNote)
    }

    override fun createHighLight(type: Int) {
        super.createHighLight(type)
    }

    override fun onHighLightClick(rect: Rect?, type: Int) {
        super.onHighLightClick(rect, type)
    }

    override fun onHighLightTriggerClick(rect: Rect?, type: Int) {
        super.onHighLightTriggerClick(rect, type)
    }

    override fun showHighLightWindow(twoPoint: TwoPointF) {
        owner.showSelectionListenOverlay(twoPoint)
        super.showHighLightWindow(twoPoint)
    }
}
