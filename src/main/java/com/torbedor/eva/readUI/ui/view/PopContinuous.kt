/*
 * Shows a short message centred on the top activity's window and hides it 1.5 seconds after the
 * latest call. A call made while the popup is visible replaces the text and restarts the timer
 * without reopening, so quick successive messages keep one popup open.
 */
package com.torbedor.eva.readUI.ui.view

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.torbedor.utils.Util
import app.runtime.ActivityStack
import app.runtime.MessageObserverHub

class PopContinuous(contentView: View?, width: Int, height: Int) :
    PopupWindow(contentView, width, height) {

    /**
     * isShowing is checked because the popup may already have been dismissed by other means before
     * the delay ends.
     */
    private val runnableDismiss = Runnable {
        if (isShowing) {
            dismiss()
        }
    }

    private fun setText(text: String) {
        // Expects the content to be a LinearLayout whose first child is the TextView; other
        // content leaves the text unchanged.
        if (contentView != null && contentView is LinearLayout) {
            val view = (contentView as LinearLayout).getChildAt(0)
            (view as TextView).text = text
        }
    }

    fun show(text: String) {
        if (isShowing) {
            val handler = MessageObserverHub.currHandler
            // The pending dismiss is dropped before reposting, so the 1500ms delay counts from
            // this call.
            handler.removeCallbacks(runnableDismiss)
            setText(text)
            handler.postDelayed(runnableDismiss, 1500)
        } else {
            val decor = ActivityStack.instance.topActivity?.window?.decorView
            // Without a top activity nothing is shown and no timer is set.
            if (decor != null) {
                setText(text)
                // With Gravity.CENTER, the 65dp y offset moves the popup that far below the window
                // centre.
                showAtLocation(decor, Gravity.CENTER, 0, Util.dipToPixel2(65))
                val handler = MessageObserverHub.currHandler
                handler.postDelayed(runnableDismiss, 1500)
            }
        }
    }
}
