package com.torbedor.component.reader.api

import android.graphics.RectF
import com.torbedor.iReader.JNI.ui.JNIAdItem

/**
 * Answers the engine's questions for in-page slots while it lays out a page.
 */
interface IAdPatchListener {
    fun onLoadPageAdItem(
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int,
        pageRect: RectF,
        layoutRect: RectF,
        pos: Int,
        insertedAd: Boolean,
    ): JNIAdItem?

    fun onLoadPagePatchAdItem(
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int,
        isChapterLastPage: Boolean,
        isNextFlip: Boolean,
    ): Array<JNIAdItem>?
}
