package com.torbedor.component.reader.browser.control

import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.iReader.JNI.core

/**
 * Moves the open book to a chapter or position and tells its listener where reading went.
 */
class Navigate(private val mCore: LayoutCore) {

    var navigateListener: NavigateListener? = null
        private set

    fun setOnNavigateListener(listener: NavigateListener?) {
        navigateListener = listener
    }

    /**
     * Opens the start of the chapter with this id; false when the engine could not go there.
     */
    fun onGotoChap(chapId: Int): Boolean {
        return mCore.onGotoPosition(core.createPosition(chapId, 0, false))
    }

    fun onGotoPosition(position: String?): Boolean {
        if (position.isNullOrEmpty()) return false
        return mCore.onGotoPosition(position)
    }

    /**
     * Lays the fee page of chapter [chapIndex] (-1: the chapter shown) out again when it is the page
     * shown, so a chapter just bought or loaded shows its text in its place.
     */
    fun refreshFeeHtml(chapIndex: Int) {
        if ((chapIndex == -1 || chapIndex == mCore.getChapIndexCur()) && mCore.isHtmlFeePageCur()) {
            mCore.reloadChapter()
        }
    }

    interface NavigateListener {
        fun onAlreadyFirstPage() {}
        fun onAlreadyLasePage(isShow: Boolean) {}
        fun onNavigationSuccess(reachEnd: Boolean) {}
        fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {}
        fun onPageChange(eventTypeOrdinal: Int, chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int) {}
    }
}
