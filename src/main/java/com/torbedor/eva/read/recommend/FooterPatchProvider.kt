/*
 * Supplies the ad items a reader draws at the end of a chapter, for a reader fragment held in the
 * inherited mBookFragment and the book in mBook. loadChapterFooterAdItem checks two cases in a
 * fixed order. The book-recommendation case is tried first and applies only to the last chapter.
 * The chapter-end entry applies only to earlier chapters. When neither case holds, it returns an
 * empty array.
 */
package com.torbedor.eva.read.recommend

import android.graphics.RectF
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.impl.DefaultFooterPatchProvider
import com.torbedor.eva.read.ADConst
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.router.annotation.Provider

@Provider(path = "/reader/FooterPatchProviderImpl")
class FooterPatchProvider : DefaultFooterPatchProvider<BookFragment<*>>() {

    override fun loadChapterFooterAdItem(chapIndex: Int): Array<JNIAdItem> {
        // A fragment that is not a BookBrowserFragment, or a null mCore, leaves simulateMode
        // false.
        val bookFragment = mBookFragment as? BookBrowserFragment
        // effect mode 3 is the simulated page-turn mode
        val simulateMode = bookFragment?.run {
            mCore?.getcurrentEffectMode() == 3
        } ?: false

        // With chapterCount 10, this branch can match only chapIndex 9, while the entry below can
        // match only 0 to 8.
        if (canShowRecommendAd(chapIndex)) {
            return arrayOf(
                JNIAdItem().apply {
                    adId = ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND_TIP
                    adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value
                    // If the fragment has no view yet, adRect stays null.
                    adRect = mBookFragment.view?.let {
                        RectF(0f, 0f, it.width.toFloat(), 48.dpToPx().toFloat())
                    }
                },
                JNIAdItem().apply {
                    adId = ADConst.JNI_AD_ITEM_ID_BOOK_RECOMMEND
                    adForbidSelfPage = false
                    // The second item's rect spans the whole fragment view, unlike the 48dp strip
                    // of the tip item.
                    adRect = mBookFragment.view?.let { RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()) }
                },
            )
        }


        if (canShowChapterEndEntry(chapIndex)) {

            return arrayOf(
                JNIAdItem().apply {
                    adId = ADConst.JNI_AD_ITEM_ID_CHAPTER_END_ENTRY
                    adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value
                    // The item is forbidden on its own page except in simulated page-turn mode.
                    adForbidSelfPage = !simulateMode
                    adRect = mBookFragment.view?.let {
                        RectF(0f, 0f, it.width.toFloat(), 72.dpToPx().toFloat())
                    }
                },
            )
        }
        return emptyArray()
    }

    private fun canShowRecommendAd(chapIndex: Int): Boolean {
        // The cast that follows cannot fail, because notShortBook has just checked the same type.
        return if (notShortBook() && chapIndex == mBook.chapterCount - 1) {
            (mBookFragment as BookBrowserFragment).bookBrowserPresenter.hasRecommendList()
        } else {
            false
        }
    }

    private fun canShowChapterEndEntry(chapIndex: Int): Boolean {
        // A fee page blocks the entry, whatever the chapter index.
        if ((mBookFragment as? AbsBaseBookFragment<*>)?.isFeePage() == true) {
            return false
        }
        if (chapIndex >= mBook.chapterCount - 1) {
            return false
        }
        return (mBookFragment as? AbsBaseBookFragment<*>)?.shouldShowChapterEndEntry() == true
    }

    private fun notShortBook(): Boolean {
        // Returns true only when the fragment is a BookBrowserFragment.
        return mBookFragment is BookBrowserFragment
    }
}
