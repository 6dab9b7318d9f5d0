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
     * Lays the current chapter out again, so a chapter just bought or loaded shows its text in
     * place of its fee page.
     */
    fun refreshFeeHtml(chapIndex: Int) {
        mCore.reloadChapter()
    }

    interface NavigateListener {
        fun onAlreadyFirstPage() {}
        fun onAlreadyLasePage(isShow: Boolean) {}
        fun onNavigationSuccess(reachEnd: Boolean) {}
        fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {}
        fun onPageChange(eventTypeOrdinal: Int, chapterIndex: Int, catalogIndex: Int, pageIndex: Int, pageCount: Int) {}
    }
}
