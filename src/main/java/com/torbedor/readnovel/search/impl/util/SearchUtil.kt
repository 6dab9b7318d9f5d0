package com.torbedor.readnovel.search.impl.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * [text] with every occurrence of [word] (ignoring case) in [color]; null when there is no text.
 */
fun searchContainsWord(text: String?, word: String, color: Int): CharSequence? {
    text ?: return null
    val span = SpannableString(text)
    if (word.isEmpty()) return span
    var index = text.indexOf(word, ignoreCase = true)
    while (index >= 0) {
        span.setSpan(ForegroundColorSpan(color), index, index + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        index = text.indexOf(word, index + word.length, ignoreCase = true)
    }
    return span
}
