/*
 * Shows a fragment argument as centered text with no layout file, and reports a fixed page name
 * and type through ITrackPage.
 */
package com.torbedor.readnovel.main.impl.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.resources.ColorIds
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.FragmentBase

class BlankFragment : FragmentBase(), ITrackPage {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val txtView = TextView(requireContext())
        // Only a String argument is shown; anything else is displayed as "null"
        txtView.text = (arguments?.get("errorMsg") as? String).toString()
        txtView.setTextColor(requireContext().getColor(ColorIds.colorLowerV))
        txtView.gravity = Gravity.CENTER
        // Wrapping the TextView in a FrameLayout lets the layout gravity below center it
        // vertically, while the TextView's own gravity centers the text horizontally.
        val container =
            FrameLayout(requireContext())
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            this.gravity = Gravity.CENTER
        }
        container.addView(txtView, params)
        return container
    }

    /**
     * Both page values are constants, so every BlankFragment reports the same page whatever
     * message it shows.
     */
    override val pageName: String
        get() = "空白页面"

    override val pageType: String
        get() = "blank"
}
