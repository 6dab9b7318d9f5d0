/*
 * Adapts the engine's JNIEventCallback to a Kotlin lambda and an ICorePatchProvider. Page changes
 * go to both, the lambda first. The ad item and fee page queries go only to the provider, and
 * whatever it returns, null included, is handed back unchanged.
 */
package com.torbedor.component.reader.core

import android.graphics.RectF
import com.torbedor.component.reader.api.ICorePatchProvider
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIEventCallback
import com.torbedor.iReader.JNI.ui.JNIHtmlItem

/**
 * The engine's event callback: page changes go to onPageChange and to the provider, the slot and
 * fee page questions to the provider.
 */
class CorePatchProviderDelegate(
    private val onPageChange: (Int, Int, Int, Int, Int) -> Unit,
    private val provider: ICorePatchProvider,
) : JNIEventCallback {

    /**
     * The lambda runs before the provider, so an exception thrown by the lambda keeps the provider
     * from hearing of this page change.
     */
    override fun onPageChange(eventTypeOrdinal: Int, chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int) {
        onPageChange.invoke(eventTypeOrdinal, chapterIndex, catalogIndex, pageIndex, pageCount)
        provider.onPageChange(eventTypeOrdinal, chapterIndex, catalogIndex, pageIndex, pageCount)
    }

    override fun onLoadPagePatchAdItem(
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int,
        isChapterLastPage: Boolean,
        isNextFlip: Boolean,
    ): Array<JNIAdItem>? {
        return provider.onLoadPagePatchAdItem(chapterIndex, catalogIndex, pageIndex, pageCount, isChapterLastPage, isNextFlip)
    }

    override fun onLoadFeeHtml(chapterIndex: Int): JNIHtmlItem? {
        return provider.onLoadFeeHtml(chapterIndex)
    }

    /**
     * The provider receives the very RectF objects passed in here, not copies.
     */
    override fun onLoadPageAdItem(
        chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int,
        pageRect: RectF, layoutRect: RectF, pos: Int, insertedAd: Boolean,
    ): JNIAdItem? = provider.onLoadPageAdItem(chapterIndex, catalogIndex, pageIndex, pageCount, pageRect, layoutRect, pos, insertedAd)
}
