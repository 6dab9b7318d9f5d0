/*
 * Left-to-right two-colour gradient with rounded corners. It has no stroke until strokeWidth is
 * assigned; each assignment truncates the width to an int and reapplies the stroke in strokeColor.
 */
package com.torbedor.readnovel.book.store.impl.drawable

import android.graphics.drawable.GradientDrawable

/**
 * 标签背景：从 [startColor] 到 [endColor] 的横向渐变圆角矩形，带 [strokeColor] 描边。
 */
class TagBgDrawable(
    startColor: Int,
    endColor: Int,
    private val strokeColor: Int,
    radius: Int,
) : GradientDrawable(Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)) {

    /** 描边宽度（像素） */
    var strokeWidth: Float = 0f
        set(value) {
            field = value
            setStroke(value.toInt(), strokeColor)
        }

    init {
        cornerRadius = radius.toFloat()
    }
}
