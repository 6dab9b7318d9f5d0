package com.torbedor.eva.readUI.ui.chap

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout

/**
 * A full-screen window laid over the reader: its panel slides in from the left edge, and a tap on
 * the dimmed area outside the panel closes it.
 */
open class GestureWindow(context: Context) : RelativeLayout(context) {

    init {
        setBackgroundColor(DIM_COLOR)
        isClickable = true
        setOnClickListener { removeItSelf() }
    }

    /** Slides each child in from the left edge. */
    fun onEnterAnimation() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val width = if (child.width > 0) child.width else resources.displayMetrics.widthPixels
            child.translationX = -width.toFloat()
            child.animate().translationX(0f).setDuration(ANIMATION_DURATION_MS).start()
        }
    }

    /** Takes the window off the screen. */
    open fun removeItSelf() {
        (parent as? ViewGroup)?.removeView(this)
    }

    private companion object {
        const val DIM_COLOR = 0x66000000
        const val ANIMATION_DURATION_MS = 250L
    }
}
