/*
 * Builds the short-book reader presenter from sub-presenters, which are either passed in or
 * created for the fragment by default. It hands the statistics, fee and book-ad interfaces to them
 * through Kotlin delegation. The statistics, fee, warn-event and ad presenters are registered in
 * the inherited subPresenterList, while the chapter-end presenter is only held as a property. The
 * ad hooks are forwarded explicitly to shortBookAdPresenter.
 */
package com.torbedor.eva.readUI.shortbook.presenter

import com.torbedor.ad.IBookADHandler
import com.torbedor.ad.ShortBookAdPresenter
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.eva.read.chapterend.ChapterEndEntryPresenter
import com.torbedor.eva.read.fee.IFeeHandler
import com.torbedor.eva.read.statistics.IShortStatistics
import com.torbedor.eva.read.warnevent.WarnEventPresenter
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback

class ShortBookBrowserPresenter(
    private val bookBrowserFragment: ShortBookBrowserFragment,
    val statisticsPresenter: ShortStatisticsPresenter = ShortStatisticsPresenter(bookBrowserFragment),
    feePresenter: ShortFeePresenter = ShortFeePresenter(bookBrowserFragment),
    warnEventPresenter: WarnEventPresenter = WarnEventPresenter(bookBrowserFragment),
    val chapterEndEntryPresenter: ChapterEndEntryPresenter = ChapterEndEntryPresenter(bookBrowserFragment),
    val shortBookAdPresenter: ShortBookAdPresenter = ShortBookAdPresenter(bookBrowserFragment)
): BrowserPresenter(bookBrowserFragment), IShortStatistics by statisticsPresenter,
    IFeeHandler by feePresenter,IBookADHandler by shortBookAdPresenter, BookCommonHandler{

    /**
     * chapterEndEntryPresenter is not added here, so it takes no part in whatever the base class
     * runs over subPresenterList.
     */
    init {
        subPresenterList.add(statisticsPresenter)
        subPresenterList.add(feePresenter)
        subPresenterList.add(warnEventPresenter)
        subPresenterList.add(shortBookAdPresenter)
    }

    /**
     * The fee constructor parameter is not a property, so it is found again by type in
     * subPresenterList. This returns the first match, or null when the list is empty or holds
     * none.
     */
    val feePresenter: ShortFeePresenter? get() {
        if (subPresenterList.isEmpty()) return null
        subPresenterList.forEach {
            (it as? ShortFeePresenter)?.let {
                return it
            }
        }
        return null
    }

    /**
     * Uses the same type lookup as feePresenter, because the constructor parameter is visible only
     * during construction.
     */
    val warnEventPresenter: WarnEventPresenter? get() {
        if (subPresenterList.isEmpty()) return null
        subPresenterList.forEach {
            (it as? WarnEventPresenter)?.let {
                return it
            }
        }
        return null
    }

    /**
     * afterFragmentCreate and afterSettingCreate hand off only to the ad presenter.
     */
    override fun afterFragmentCreate() {
        shortBookAdPresenter.afterFragmentCreate()
    }

    override fun afterSettingCreate() {
        shortBookAdPresenter.afterSettingCreate()
    }

    override fun cancelAd() {
        shortBookAdPresenter.cancelAd()
    }

    override fun getAdDrawListener(): IAdDrawListener {
        return shortBookAdPresenter.getAdDrawListener()
    }

    override fun getAdPatchItemCallback(): JNIAdItemCallback {
        return shortBookAdPresenter.getAdPatchItemCallback()
    }

    override fun getAdPatchListener(): IAdPatchListener {
        return shortBookAdPresenter.getAdPatchListener()
    }

    /**
     * This is the same instance that backs the IBookADHandler delegation.
     */
    val adPresenter: ShortBookAdPresenter get() {
        return shortBookAdPresenter
    }

}
