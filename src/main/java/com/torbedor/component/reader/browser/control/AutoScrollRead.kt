/*
 * Holds one listener for auto-scroll events. Each call to the setter replaces that listener or
 * clears it.
 */
package com.torbedor.component.reader.browser.control

import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.core.LayoutCore

/**
 * Auto scroll of the open book: its listener hears the engine's auto-scroll events.
 */
class AutoScrollRead(private val mChanger: ConfigChanger, private val mCore: LayoutCore) {

    /**
     * Anyone can read it, but it is set only through setOnAutoScrollReadListener; null means no
     * one hears the events.
     */
    var autoScrollListener: AutoScrollReadListener? = null
        private set

    fun setOnAutoScrollReadListener(listener: AutoScrollReadListener?) {
        autoScrollListener = listener
    }

    /**
     * Every event has an empty default, so a listener overrides only what it needs.
     */
    interface AutoScrollReadListener {
        fun showAutoScrollMenu() {}
        fun speedUpByKey(adjustSpeed: Int) {}
        fun speedDownByKey(adjustSpeed: Int) {}
        fun onAutoScrollReadStart() {}
        fun onAutoScrollReadStop() {}
        fun onNeedStopAutoScrollRead() {}
    }
}
