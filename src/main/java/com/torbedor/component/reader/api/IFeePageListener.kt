package com.torbedor.component.reader.api

import com.torbedor.iReader.JNI.ui.JNIHtmlItem

/**
 * Gives the engine the fee page of a chapter that is not bought yet, or null for a readable one.
 */
interface IFeePageListener {
    fun onLoadFeeHtml(chapterIndex: Int): JNIHtmlItem?
}
