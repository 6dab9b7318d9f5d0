package com.torbedor.base.util

import android.content.res.Resources
import app.runtime.AppContext

private val density: Float
    get() = (AppContext.getContext()?.resources ?: Resources.getSystem()).displayMetrics.density

/** Dp to whole pixels, rounded to the nearest. */
fun dpToPx(dp: Int): Int = (dp * density + if (dp >= 0) 0.5f else -0.5f).toInt()

/** Dp to pixels. */
fun dpToPx(dp: Float): Float = dp * density

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

@JvmName("floatDpToPx")
fun Float.dpToPx(): Float = dpToPx(this)
