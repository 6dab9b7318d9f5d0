package com.torbedor.component.reader.impl

import android.graphics.RectF
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.component.reader.api.ICorePatchProvider
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIHtmlItem

/**
 * Answers the engine's page questions with what the registered listeners give: the fee page from
 * the fee listener, the page's slots from every slot listener in the order they were added (an in-page slot from
 * the first that gives one).
 */
class DefaultCorePatchProvider : ICorePatchProvider {
    private var feePageListener: IFeePageListener? = null
    private val adPatchListeners = ArrayList<IAdPatchListener>()

    override fun setFeePageListener(listener: IFeePageListener?) {
        feePageListener = listener
    }

    override fun addAdPatchListener(listener: IAdPatchListener) {
        adPatchListeners.add(listener)
    }

    override fun onPageChange(eventTypeOrdinal: Int, chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int) {}

    override fun onLoadPagePatchAdItem(
        chapterIndex: Int,
        catalogIndex: Int,
        pageIndex: Int,
        pageCount: Int,
        isChapterLastPage: Boolean,
        isNextFlip: Boolean,
    ): Array<JNIAdItem>? {
        val items = ArrayList<JNIAdItem>()
        for (listener in adPatchListeners) {
            listener.onLoadPagePatchAdItem(chapterIndex, catalogIndex, pageIndex, pageCount, isChapterLastPage, isNextFlip)
                ?.let { items.addAll(it) }
        }
        return if (items.isEmpty()) null else items.toTypedArray()
    }

    override fun onLoadFeeHtml(chapterIndex: Int): JNIHtmlItem? {
        return feePageListener?.onLoadFeeHtml(chapterIndex)
    }

    /** The first slot a listener gives. */
    override fun onLoadPageAdItem(
        chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int,
        pageRect: RectF, layoutRect: RectF, pos: Int, insertedAd: Boolean,
    ): JNIAdItem? = adPatchListeners.firstNotNullOfOrNull {
        it.onLoadPageAdItem(chapterIndex, catalogIndex, pageIndex, pageCount, pageRect, layoutRect, pos, insertedAd)
    }
}
