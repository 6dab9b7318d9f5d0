package com.torbedor.eva.readUI.ui.chap

import com.torbedor.iReader.JNI.parser.ChapterItem

/**
 * One row of the reader's catalog: the engine's chapter, and whether it is the chapter being read,
 * is downloaded, and can be read without buying.
 */
data class UIChapItem(
    val isReading: Boolean,
    val isDownloaded: Boolean,
    val isUnlocked: Boolean,
    val chapterItem: ChapterItem
)
