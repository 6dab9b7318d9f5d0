package com.torbedor.component.reader.util

import android.app.Activity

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
        /**
         * Whether the activity's window is the lower one of a split screen: in multi-window mode
         * with its window starting below the top of the screen.
         */
        fun isInMultiWindowBottom(activity: Activity): Boolean {
            if (!activity.isInMultiWindowMode) return false
            val location = IntArray(2)
            activity.window.decorView.getLocationOnScreen(location)
            return location[1] > 0
        }

        /**
         * The numbers of a split "a;b;c" list; an empty or malformed entry counts as 0.
         */
        fun convertToArrayInt(values: Array<String>): IntArray {
            return IntArray(values.size) { values[it].trim().toIntOrNull() ?: 0 }
        }
    }
}
