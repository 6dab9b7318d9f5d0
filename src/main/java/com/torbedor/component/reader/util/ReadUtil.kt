package com.torbedor.component.reader.util

/**
 * Reader window state: whether the reader runs in multi-window mode and, if so, in the bottom
 * window. The reader fragment sets both when the mode changes.
 */
class ReadUtil {
    companion object {
        private var sInMultiWindowMode = false
        private var sInMultiWindowBottom = false

        fun isInMultiWindowMode(): Boolean = sInMultiWindowMode

        fun setInMultiWindowMode(inMultiWindowMode: Boolean) {
            sInMultiWindowMode = inMultiWindowMode
        }

        fun isInMultiWindowBottom(): Boolean = sInMultiWindowBottom

        fun setInMultiWindowBottom(inMultiWindowBottom: Boolean) {
            sInMultiWindowBottom = inMultiWindowBottom
        }
    }
}
