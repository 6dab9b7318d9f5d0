/*
 * Builds SpannableStrings that colour matched substrings with ForegroundColorSpan. The variants
 * differ in which match they colour: the first, every non-overlapping one, the last, the first per
 * map key, or the one nearest the last slash. Resource and colour-string overloads resolve a
 * colour int and delegate. Spans are exclusive at both ends, so text inserted at a span's edge
 * stays uncoloured, and a missing substring leaves the text unstyled.
 */
package com.torbedor.readnovel.sdk.ext

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.runtime.AppContext

/**
 * Unlike the String variants, this adds the span to the receiver itself and returns it, so chained
 * calls stack spans on one object; only the first occurrence is coloured.
 */
fun SpannableString.addColorSpan(substring: String, @ColorInt color: Int): SpannableString {
    val index = toString().indexOf(substring)
    if (index != -1) {
        val spannableString = this
        spannableString.setSpan(
            ForegroundColorSpan(color),
            index,
            index + substring.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return this
}

fun String.toColorSpan(substring: String, @ColorInt color: Int): SpannableString {
    val spannableString = SpannableString(this@toColorSpan)
    val index = indexOf(substring)
    if (index != -1) {
        spannableString.setSpan(
            ForegroundColorSpan(color),
            index,
            index + substring.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}

fun String.toColorSpan(substring: String, colorString: String): SpannableString {
    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
    // IllegalArgumentException on text it cannot parse.
    return this.toColorSpan(substring, Color.parseColor(colorString))
}

fun String.toColorSpanRes(substring: String, @ColorRes colorRes: Int): SpannableString {
    return this.toColorSpan(
        substring,
        ContextCompat.getColor(AppContext.getContext(), colorRes)
    )
}

fun String.toColorSpanAll(substring: String, @ColorInt color: Int): SpannableString {
    val spannableString = SpannableString(this@toColorSpanAll)
    // 空串无法推进搜索位置
    if (substring.isEmpty()) return spannableString
    var startIndex = 0
    var index: Int
    // 循环查找所有匹配位置
    while (indexOf(substring, startIndex).also { index = it } != -1) {
        spannableString.setSpan(
            ForegroundColorSpan(color),
            index,
            index + substring.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 更新搜索起始位置
        startIndex = index + substring.length
    }
    return spannableString
}

//只高亮最后一个
fun String.toColorSpanLast(substring: String, @ColorInt color: Int): SpannableString {
    val spannableString = SpannableString(this@toColorSpanLast)
    // For "1/2/1" with "1" this picks index 4, the last occurrence.
    val index = lastIndexOf(substring)
    if (index != -1) {
        spannableString.setSpan(
            ForegroundColorSpan(color),
            index,
            index + substring.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}

fun String.toColorSpanLastRes(substring: String, @ColorRes colorRes: Int): SpannableString {
    return this.toColorSpanLast(
        substring,
        ContextCompat.getColor(AppContext.getContext(), colorRes)
    )
}

fun String.toColorSpanMap(colorMap: Map<String, Int>): SpannableString {
    val spannableString = SpannableString(this@toColorSpanMap)
    // Each key colours only its first occurrence; keys that overlap in the text each get their own
    // span.
    colorMap.forEach { (substring, color) ->
        val index = indexOf(substring)
        if (index != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(color),
                index,
                index + substring.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    return spannableString
}

fun String.toColorSpanNumerator(substring: String, @ColorInt color: Int): SpannableString {
    val spannableString = SpannableString(this@toColorSpanNumerator)
    // Only the ASCII slash is searched for.
    val separatorIndex = lastIndexOf("/") // 或者"∕"

    var startIndex = if (separatorIndex != -1) {
        // Finds the last match starting at or before the slash: "3/10" with "3" gives slash 1 and
        // match 0, so the numerator is coloured.
        lastIndexOf(substring, separatorIndex)
    } else -1

    // 如果没找到，使用最后一个匹配项
    if (startIndex == -1) {
        // With no match before the slash, the last match anywhere is used: "3/5" with "5" colours
        // index 2, in the denominator.
        startIndex = lastIndexOf(substring)
    }

    if (startIndex != -1) {
        spannableString.setSpan(
            ForegroundColorSpan(color),
            startIndex,
            startIndex + substring.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}

fun String.toColorSpanNumeratorRes(
    substring: String,
    @ColorRes colorRes: Int
): SpannableString {
    return this.toColorSpanNumerator(substring, ContextCompat.getColor(AppContext.getContext(), colorRes))
}
