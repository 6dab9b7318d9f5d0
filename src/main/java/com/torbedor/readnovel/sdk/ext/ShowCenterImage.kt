/*
 * Shows a short toast centred on screen. Its custom view is inflated from
 * ExtLayouts.extItemLayout, with the message in the title view and the drawable in the content
 * view. The function returns at once when AppContext has no context; otherwise it builds and shows
 * the toast on the UI thread through MessageObserverHub.
 */
package com.torbedor.readnovel.sdk.ext

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import app.runtime.AppContext
import app.runtime.MessageObserverHub

fun showCenterImage(message: String, @DrawableRes res: Int) {
    AppContext.getContext() ?: return
    MessageObserverHub.runOnUiThread {
        val toast = Toast(AppContext.getContext())
        val innerView = LayoutInflater.from(AppContext.getContext()).inflate(
            ExtLayouts.extItemLayout, null, false
        )
        // Safe calls skip a view the layout lacks; any view that is found is forced visible.
        innerView.findViewById<TextView>(ExtViewIds.extTitleViewId)?.apply {
            text = message
            visibility = View.VISIBLE
        }

        innerView.findViewById<ImageView>(ExtViewIds.extContentViewId)?.apply {
            setImageResource(res)
            visibility = View.VISIBLE
        }
        toast.view = innerView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
