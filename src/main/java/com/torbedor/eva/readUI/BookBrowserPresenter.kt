/*
 * Builds the reader page's presenter out of sub-presenters, each made from the same fragment
 * unless one is passed in. The statistics and fee presenters act as delegates for
 * BookCommonHandler and IFeeHandler and are also put into subPresenterList. Recommendation, ad and
 * detail-page handler calls are forwarded by hand to the matching public presenter. The typed
 * getters look presenters up in subPresenterList by type each time they are read, while
 * chapterEndEntryPresenter is kept only as a property and is never added to that list.
 */
package com.torbedor.eva.readUI

import com.torbedor.component.reader.api.IHighLightUIListener
import com.torbedor.component.reader.browser.control.Navigate
import android.view.View
import com.torbedor.ad.BookAdPresenter
import com.torbedor.ad.IBookADHandler
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.eva.read.additional.AdditionalPresenter
import com.torbedor.eva.read.chapterend.ChapterEndEntryPresenter
import com.torbedor.eva.read.detail.DetailPagePresenter
import com.torbedor.eva.read.detail.IDetailPageHandler
import com.torbedor.eva.read.fee.FeePresenter
import com.torbedor.eva.read.fee.IFeeHandler
import com.torbedor.eva.read.recommend.BookRecommendPresenter
import com.torbedor.eva.read.recommend.IRecommendHandler
import com.torbedor.eva.read.statistics.StatisticsPresenter
import com.torbedor.eva.read.warnevent.WarnEventPresenter
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

/**
 * Every default argument builds its presenter from bookBrowserFragment, so a caller can replace
 * any single presenter by name while the others still share the same fragment.
 */
class BookBrowserPresenter internal constructor(
    private val bookBrowserFragment: BookBrowserFragment,
    statisticsPresenter: StatisticsPresenter = StatisticsPresenter(bookBrowserFragment),
    feePresenter: FeePresenter = FeePresenter(bookBrowserFragment),
    warnEventPresenter: WarnEventPresenter = WarnEventPresenter(bookBrowserFragment),
    val recommendPresenter: BookRecommendPresenter = BookRecommendPresenter(bookBrowserFragment),
    val chapterEndEntryPresenter: ChapterEndEntryPresenter = ChapterEndEntryPresenter(
        bookBrowserFragment
    ),
    val bookAdPresenter: BookAdPresenter = BookAdPresenter(bookBrowserFragment),
    val detailPagePresenter: DetailPagePresenter = DetailPagePresenter(bookBrowserFragment),
    val additionalPresenter: AdditionalPresenter = AdditionalPresenter(bookBrowserFragment)
) : BrowserPresenter(bookBrowserFragment), BookCommonHandler by statisticsPresenter,
    IFeeHandler by feePresenter, IRecommendHandler, IBookADHandler, IDetailPageHandler {

    val taskHelper = BookTaskHelper()

    /**
     * subPresenterList comes from BrowserPresenter, whose constructor runs before this block, so
     * the list already exists here; the order of the adds is the order the typed getters search
     * in.
     */
    init {
        subPresenterList.add(statisticsPresenter)
        subPresenterList.add(feePresenter)
        subPresenterList.add(warnEventPresenter)
        subPresenterList.add(recommendPresenter)
        subPresenterList.add(bookAdPresenter)
        subPresenterList.add(detailPagePresenter)
        subPresenterList.add(additionalPresenter)
    }

    /**
     * Scans the list on every read and returns the first FeePresenter it finds, or null when none
     * is present; the isEmpty check gives the same null the loop would.
     */
    val feePresenter: FeePresenter?
        get() {
            if (subPresenterList.isEmpty()) {
                return null
            }
            for (presenter in subPresenterList) {
                if (presenter is FeePresenter) {
                    return presenter
                }
            }
            return null
        }

    /**
     * Same lookup as feePresenter, matching StatisticsPresenter instead, which is the same
     * instance that receives the BookCommonHandler calls as long as the list still holds it.
     */
    val statisticsPresenter: StatisticsPresenter?
        get() {
            if (subPresenterList.isEmpty()) {
                return null
            }
            for (presenter in subPresenterList) {
                if (presenter is StatisticsPresenter) {
                    return presenter
                }
            }
            return null
        }

    /**
     * Same lookup again for WarnEventPresenter, which has no property or delegate of its own, so
     * this getter is its only accessor here.
     */
    val warnEventPresenter: WarnEventPresenter?
        get() {
            if (subPresenterList.isEmpty()) {
                return null
            }
            for (presenter in subPresenterList) {
                if (presenter is WarnEventPresenter) {
                    return presenter
                }
            }
            return null
        }

    /**
     * Only the recommendation presenter and then the ad presenter are notified; the other
     * sub-presenters get no call from this method.
     */
    override fun afterFragmentCreate() {
        recommendPresenter.afterFragmentCreate()
        bookAdPresenter.afterFragmentCreate()
    }

    override fun afterSettingCreate() {
        bookAdPresenter.afterSettingCreate()
    }

    /**
     * All ad-related handler methods below go to bookAdPresenter, so one ad presenter backs every
     * ad hook.
     */
    override fun cancelAd() {
        bookAdPresenter.cancelAd()
    }

    override fun createRecommendListView(): View {
        return recommendPresenter.createRecommendListView()
    }

    /**
     * The draw listener and item callback pairs below each come from a single presenter, so the
     * listener and the callback for one patch kind share the same owner.
     */
    override fun getAdDrawListener(): IAdDrawListener {
        return bookAdPresenter.getAdDrawListener()
    }

    override fun getAdPatchItemCallback(): JNIAdItemCallback {
        return bookAdPresenter.getAdPatchItemCallback()
    }

    override fun getAdPatchListener(): IAdPatchListener {
        return bookAdPresenter.getAdPatchListener()
    }

    override fun getBookRecommendPatchDrawListener(): IAdDrawListener {
        return recommendPresenter.getBookRecommendPatchDrawListener()
    }

    override fun getBookRecommendPatchItemCallback(): JNIAdItemCallback {
        return recommendPresenter.getBookRecommendPatchItemCallback()
    }

    override fun getDetailPageDrawListener(): IAdDrawListener {
        return detailPagePresenter.getDetailPageDrawListener()
    }

    override fun getDetailPageItemCallback(): JNIAdItemCallback {
        return detailPagePresenter.getDetailPageItemCallback()
    }

    override fun hasRecommendList(): Boolean {
        return recommendPresenter.hasRecommendList()
    }

    /**
     * The layout core and the chapter index and count are passed through unchanged.
     */
    override fun onBookPageScrollV(core: LayoutCore, chapterIndex: Int, chapterCount: Int) {
        recommendPresenter.onBookPageScrollV(core, chapterIndex, chapterCount)
    }

    /** The text-selection listener of the reader page. */
    internal fun highLightUiListener(): IHighLightUIListener = SelectionHighLightListener(bookBrowserFragment)

    /** The page-turn listener of the reader page. */
    internal fun navigateListener(): Navigate.NavigateListener = BookNavigateListener(bookBrowserFragment)

    /**
     * Only additionalPresenter is told about the new theme.
     */
    fun updateTheme(it: ThemeBean) {
        additionalPresenter.updateTheme(it)
    }
}
