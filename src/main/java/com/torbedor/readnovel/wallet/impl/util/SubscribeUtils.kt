/*
 * Styles subscription reward text and paints a TextView's text with a vertical gradient. The two
 * functions are independent: one returns a new builder, the other changes the given view's paint
 * in place.
 */
package com.torbedor.readnovel.wallet.impl.util

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.torbedor.base.util.dpToPx

import app.resources.ColorIds

/**
 * Returns the reward number plus a trailing space at size 28 in bold, followed by the unit at size
 * 12. The sizes are in dip because the second AbsoluteSizeSpan argument is true. For reward 500
 * and unit "coins" the text reads "500 coins".
 */
fun subscribeRewardSpan(reward: Long, unit: String): SpannableStringBuilder {
    val rewardSpan = AbsoluteSizeSpan(28, true)
    val unitSpan = AbsoluteSizeSpan(12, true)
    val rewardLenSpan = StyleSpan(Typeface.BOLD)
    val rewardText = "$reward ".run {
        SpannableString(this).apply {
            setSpan(rewardSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(rewardLenSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }
    val unitText = SpannableString(unit).apply {
        setSpan(unitSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return rewardText.run { SpannableStringBuilder().append(rewardText).append(unitText) }
}

/**
 * Does nothing when context is null. The gradient runs from y = 0 down to dp converted to pixels,
 * and CLAMP keeps the end colour below that height. invalidate makes the view redraw with the new
 * shader.
 */
fun subscribeTotalColor(context: Context?, textView: TextView, dp: Int) {
    if (context != null) {
        val startColor = context.resources.getColor(ColorIds.textInverse)
        val endColor = context.resources.getColor(ColorIds.gradientEnd)

        val linearGradient = LinearGradient(
            0f,
            0f,
            0f,
            dp.dpToPx().toFloat(),
            startColor,
            endColor,
            Shader.TileMode.CLAMP
        )
        val paint: TextPaint = textView.paint
        paint.setShader(linearGradient)
        textView.invalidate()
    }
}
