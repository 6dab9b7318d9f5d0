package com.torbedor.eva.readUI.ui.chap

import com.torbedor.iReader.JNI.parser.ChapterItem

/**
 * One row of the reader's catalog: the engine's chapter, and whether it is the chapter being read,
 * is downloaded, can be read without buying, and lies in the selected range.
 */
data class UIChapItem(
    val isReading: Boolean,
    val isDownloaded: Boolean,
    val isUnlocked: Boolean,
    val chapterItem: ChapterItem
) {
    var isSelected: Boolean = false
}
