package com.torbedor.utils.extension

import android.view.View
import com.torbedor.base.util.dpToPx

/** Dp to pixels. */
val Number.dp: Float
    @JvmName("numberDp")
    get() = dpToPx(toFloat())

/** Dp to pixels. */
@JvmName("numberGetDp")
fun Number.getDp(): Float = dpToPx(toFloat())

/** Dp to pixels. */
fun getDp(value: Number): Float = dpToPx(value.toFloat())

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}
