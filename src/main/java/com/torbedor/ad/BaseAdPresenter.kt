/*
 * Decides where a reader rendering core may place native ads on a page, and remembers which pages
 * were granted one so that a page laid out again gets the same answer. The core calls
 * adPatchListener to request ad items, adDrawListener when an item is drawn, and
 * adPatchItemCallback when an item is shown or destroyed. Subclasses supply the eligibility
 * checks, view creation and tracking through abstract methods. Pages are keyed as catalogIndex *
 * 100000 + pageIndex in showedPage and adProviderMap, while loadedPageMap holds the furthest page
 * requested per catalog. Chapter changes prune these records down to the current chapter and its
 * two neighbours.
 */
package com.torbedor.ad

import android.content.Intent
import android.content.res.Configuration
import android.graphics.RectF
import android.os.Bundle
import android.os.Message
import android.view.View

import androidx.lifecycle.LifecycleOwner

import com.torbedor.app.log.api.ILog
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.ADConst
import com.torbedor.eva.readUI.BookCommonHandler
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE
import com.torbedor.iReader.JNI.ui.JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_LINE
import com.torbedor.iReader.JNI.ui.JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PARAGRAPH
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import com.torbedor.readnovel.reader.ui.event.BookNativeAdToShowTech
import com.torbedor.base.util.dpToPx

import kotlin.math.abs

import uithread.runOnUiThread

abstract class BaseAdPresenter: IBookADHandler, IBrowserPresenter, BookCommonHandler, LifecycleOwner {

    companion object {
        /**
         * Height reserved for one ad, 352dp plus 24dp, converted to pixels. It is used both for
         * the centring check and as the height of the ad rect.
         */
        val adHeight = 352.dpToPx() + 24.dpToPx()
        var lineThreshold = 10.dpToPx()
        /**
         * Key packing factor: pageIndex must stay below 100000 or its key collides with the next
         * catalog, and catalog indices above 21474 overflow Int.
         */
        val chapterMultiplier: Int = 100_000

        /**
         * Packs a catalog and page into one Int, for example catalog 3, page 7 gives 300007; the
         * catalog is recovered by integer division by chapterMultiplier.
         */
        fun getIntKey(chapterIndex: Int, pageIndex: Int): Int {
            return chapterIndex * chapterMultiplier + pageIndex
        }

        /**
         * String form of the same pair, for example 3 and 7 give "3_7".
         */
        fun getKey(chapterIndex: Int, pageIndex: Int): String {
            return "${chapterIndex}_${pageIndex}"
        }

    }

    /**
     * Appends the identity hash so that log lines from different presenter instances can be told
     * apart.
     */
    val TAG = "${this::class.simpleName}@${Integer.toHexString(System.identityHashCode(this))}"

    /**
     * Keys of pages that were granted an ad; a page requested again behind the furthest loaded
     * page is granted only if its key is here.
     */
    protected val showedPage = HashSet<Int>()

    /**
     * Ad view providers by adDataSourceType key; read by getAdProvider and onDestory and emptied
     * by cancelAd and destroy.
     */
    protected var adProviderMap = HashMap<Int, BookNativeAdViewProvider>()

    private val adPatchListener: IAdPatchListener = object : IAdPatchListener {
        override fun onLoadPageAdItem(
            chapterIndex: Int,
            catalogIndex: Int,
            pageIndex: Int,
            pageCount: Int,
            pageRect: RectF,
            layoutRect: RectF,
            pos: Int,
            insertedAd: Boolean,
        ): JNIAdItem? {
            // Only line and paragraph positions can receive a native ad; every other position
            // falls through to null.
            if(pos == AD_ITEM_PAGE_LINE.value || pos == AD_ITEM_PAGE_PARAGRAPH.value) {
                if (AdFreeManager.isAdFree()) {
                    ILog.d(TAG, "onLoadPageAdItem blocked by adFree, catalogIndex:" + catalogIndex + ", pageIndex:" + pageIndex)
                    return null
                }

                val validation = isChapterCanShowAd(catalogIndex, pageIndex)
                // exitPage is true when a later page of this catalog was already requested. For
                // example, if page 5 was loaded, a request for page 3 counts as revisited, while a
                // second request for page 5 counts as new.
                val loadedPage = loadedPageMap[catalogIndex] ?: -1
                val exitPage = loadedPage > pageIndex

                if (!exitPage) {
                    // The furthest-page mark advances before validation, so pages that are
                    // rejected below still move it forward.
                    loadedPageMap[catalogIndex] = pageIndex
                }

                if (!validation) {
                    ILog.e(TAG, "onLoadPageAdItem return11 catalogIndex:" + catalogIndex + ", pageIndex:" + pageIndex + ", pos:" + pos)
                    return null
                }

                // The ad's top must lie in the upper half of the page; height here is the page's
                // vertical midpoint.
                val height = pageRect.height() / 2
                val top = layoutRect.top
                if (top > height) {
                    ILog.e(TAG, "onLoadPageAdItem return22 catalogIndex:" + catalogIndex + ", pageIndex:" + pageIndex + ", layoutTop:" + top + ", centerHeight:" + height + ", pos:" + pos)
                    return null
                }

                // The ad's centre (top + adHeight / 2) must fall within showThreshold of the
                // midpoint. For example, at density 3 on a 2000px page, the midpoint is 1000, the
                // threshold is 75 and half the ad is 564, so top must be between 361 and 511.
                val topMax = height + showThreshold
                val bottomMax = height - showThreshold
                val realHeight = top + adHeight / 2f
                if (realHeight > topMax || realHeight < bottomMax) {
                    ILog.e(TAG, "onLoadPageAdItem return33 catalogIndex:" + catalogIndex + ", pageIndex:" + pageIndex + ", topMax:" + topMax + ", halfAd:" + realHeight + ", bottomMax:" + bottomMax + ", showThreshold:" + showThreshold + ", pos:" + pos)
                    return null
                }

                // 由 catalogIndex 和 pageIndex 生成的 key 作为 adDataSourceType，查找广告 View 时使用
                val dataSource = getIntKey(catalogIndex, pageIndex)
                // Revisited pages only repeat an earlier grant, while new pages ask the subclass,
                // so scrolling back never adds ads that were not there before.
                val checkPage = when (exitPage) {
                    true -> showedPage.contains(dataSource)
                    else -> canShowAdPage(catalogIndex, pageIndex)
                }

                if (checkPage) {
                    // Left and right are left at 0 and only the vertical span is set; the page key
                    // is stored as adDataSourceType so that onShow and onDestory can find the
                    // provider.
                    val adItem = JNIAdItem()
                    adItem.adType = pos
                    adItem.adId = ADConst.JNI_AD_ITEM_ID_BOOK_NATIVE_AD
                    adItem.adForbidSelfPage = false
                    adItem.adRect = RectF(0f, top, 0f, top + adHeight)
                    adItem.adDataSourceType = dataSource
                    // Recorded so that a later revisit of this page is granted the same ad.
                    showedPage.add(dataSource)
                    ILog.e(TAG, "onLoadPageAdItem add catalogIndex:" + catalogIndex + ", pageIndex:" + pageIndex + ", pos:" + pos)
                    return adItem
                }
            }
            return null
        }

        // Runs tryLoadAdPage on every call unless ads are off. It returns a single between-page
        // detail item only for catalog 0, page 0 when not flipping forward; that item carries
        // chapterIndex, not a page key.
        override fun onLoadPagePatchAdItem(
            chapterIndex: Int,
            catalogIndex: Int,
            pageIndex: Int,
            pageCount: Int,
            isChapterLastPage: Boolean,
            isNextFlip: Boolean,
        ): Array<JNIAdItem>? {
            if (AdFreeManager.isAdFree()) {
                ILog.d(TAG, "onLoadPageAdItem blocked by adFree, catalogIndex:" + catalogIndex + ", pageIndex:" + pageIndex)
                return null
            }

            tryLoadAdPage(catalogIndex, pageIndex, isNextFlip)
            if (!isNextFlip) {
                if (catalogIndex == 0 && pageIndex == 0) {
                    try {
                        val patchArray = arrayOfNulls<JNIAdItem>(1)
                        val adItem = JNIAdItem()
                        adItem.adType = AD_ITEM_PAGE_BETWEEN_PAGE.value
                        adItem.adId = ADConst.JNI_AD_ITEM_ID_BOOK_DETAIL
                        adItem.adDataSourceType = chapterIndex
                        adItem.adForbidSelfPage = false
                        patchArray[0] = adItem
                        // requireNoNulls throws if the slot were empty; any exception in building
                        // the array yields null.
                        return patchArray.requireNoNulls()
                    } catch (_: Exception) {
                        return null
                    }
                }
            }
            return null
        }
    }

    private val adDrawListener: IAdDrawListener = object : IAdDrawListener {
        override fun activeAdImageRect(imgRect: RectF?) {

        }

        // Only book native ad items with a page to draw on get a view built; other ad ids are
        // ignored here.
        override fun onDrawPageAdItem(pageView: PageView?, jniAdItem: JNIAdItem?) {
            if (jniAdItem != null && jniAdItem.adId == ADConst.JNI_AD_ITEM_ID_BOOK_NATIVE_AD && pageView != null) {
                createNativeAdView(pageView, jniAdItem)
            }
        }
    }

    private val adPatchItemCallback: JNIAdItemCallback = object : JNIAdItemCallback {
        // Forwarding and show tracking happen only when a provider is registered under the item's
        // key.
        override fun onShow(item: JNIAdItem?) {
            item?.let {
                getAdProvider(item)?.let {
                    it.onShow(item)
                    //广告展示埋点
                    trackAdShow()
                }
            }
        }

        override fun onHide(adItem: JNIAdItem?) {
        }

        /**
         * 在 UI 线程中移除并销毁该广告对应的 provider（仅当映射中仍是同一实例时）
         * @param jniAdItem
         */
        override fun onDestory(jniAdItem: JNIAdItem?) {
            // The provider is looked up on the calling thread and rechecked by identity on the UI
            // thread, so a provider registered under the same key in the meantime is kept.
            jniAdItem?.let {
                val adData = (it.adDataSourceType)
                val adProvider = adProviderMap[adData]
                runOnUiThread {
                    if (adProvider != null && adProviderMap[adData] === adProvider) {
                        adProviderMap.remove(adData)
                        adProvider.destroy()
                    }
                }
            }
        }

        override fun onManageDetailPage() {
        }
    }

    override fun getAdPatchListener(): IAdPatchListener {
        return adPatchListener
    }

    override fun getAdPatchItemCallback(): JNIAdItemCallback {
        return adPatchItemCallback
    }

    override fun getAdDrawListener(): IAdDrawListener {
        return adDrawListener
    }

    private fun reportShowTechEvent(pageIndex: Int, hasAd: Boolean) {
        BookNativeAdToShowTech(
            getCurrentBookId().toString(),
            (getCurrentChapterIndex() + 1).toString(),
            pageIndex.toString(),
            if (isBackwarding()) "prev" else "next",
            if (hasAd) "succcess" else "failed"
        ).report()
    }

    open fun isShortBook(): Boolean = false

    abstract fun onCancelAdReload()

    /**
     * Does nothing when no providers exist, so in that case showedPage is also left as is.
     * Otherwise it destroys all providers, lets the subclass cancel reloads, and forgets granted
     * pages so they are decided afresh.
     */
    override fun cancelAd() {
        if (adProviderMap.isNotEmpty()) {
            adProviderMap.entries.forEach {
                it.value.destroy()
            }
            adProviderMap.clear()
            onCancelAdReload()
            showedPage.clear()
        }
    }

    /**
     * Unlike cancelAd, it keeps showedPage and loadedPageMap and does not call onCancelAdReload.
     */
    fun destroy() {
        ILog.i(TAG, "destroy AdViewProvider:$" + adProviderMap.values)
        if (adProviderMap.isNotEmpty()) {
            adProviderMap.entries.forEach {
                it.value.destroy()
            }
        }
        adProviderMap.clear()
    }

    /**
     * Becomes false once the provider is removed by onDestory, cancelAd or destroy; it scans all
     * values in the map.
     */
    fun isProviderActive(provider: BookNativeAdViewProvider): Boolean {
        return adProviderMap.containsValue(provider)
    }

    fun getAdProvider(adItem: JNIAdItem): BookNativeAdViewProvider? {
        return adProviderMap[adItem.adDataSourceType]
    }

    abstract fun trackAdShow()

    abstract fun createNativeAdView(pageView : PageView, jniAdItem: JNIAdItem)

    abstract fun canShowAdPage(catalogIndex: Int, pageIndex: Int) : Boolean

    abstract fun getFragment(): BookFragment<out BrowserPresenter>

    abstract fun getPageAdLayoutRect(adDataSourceType: Int): RectF

    abstract fun getCurrentBookId(): Int

    abstract fun getCurrentChapterIndex(): Int

    abstract fun tryLoadAdPage(catalogIndex: Int, pageIndex: Int, isNextFlip: Boolean)

    abstract fun isBackwarding(): Boolean

    abstract fun isChapterCanShowAd(catalogIndex: Int, pageIndex: Int): Boolean

    /**
     * Pushes the new theme to every live provider.
     */
    fun onThemeChange(bean: ThemeBean) {
        if (adProviderMap.isNotEmpty()) {
            adProviderMap.entries.forEach {
                it.value.updateNightMode(bean)
            }
        }
    }

    /**
     * Drops the grants for one catalog. For example, 2 removes keys 200000 through 299999.
     */
    fun removeShowedPageByChapter(chapterIndex: Int) {
        val pages = showedPage.filter {
            it >= chapterIndex * chapterMultiplier && it < (chapterIndex + 1) * chapterMultiplier
        }
        if (pages.isNotEmpty()) {
            showedPage.removeAll(pages.toSet())
        }
    }

    /**
     * Half-width in pixels of the band around the page midpoint where an ad's centre may fall.
     */
    protected var showThreshold = 25.dpToPx()
    /**
     * Catalog index mapped to the highest pageIndex requested so far, which is used to tell
     * revisited pages from new ones.
     */
    protected var loadedPageMap = HashMap<Int, Int>()

    /**
     * True when the last chapter change jumped over at least one chapter; set only by
     * onChapterChange.
     */
    protected var isSkipChapter = false

    /**
     * Keeps records only for chapterIndex and its two neighbours; for example, 5 keeps 4, 5 and 6.
     * Removals are collected first so that neither collection is modified while it is being
     * iterated.
     */
    fun removeShowedPageExceptAdjacentChapters(chapterIndex: Int) {
        val removedCurrentPage = mutableSetOf<Int>()
        val prevChapter = chapterIndex - 1
        val nextChapter = chapterIndex + 1
        showedPage.forEach { item ->
            val tmpChapter = item / chapterMultiplier
            if (tmpChapter != chapterIndex && tmpChapter != prevChapter && tmpChapter != nextChapter) {
                removedCurrentPage.add(item)
            }
        }
        showedPage.removeAll(removedCurrentPage)

        val removedLoadedPage = mutableSetOf<Int>()
        loadedPageMap.keys.forEach {
            if (it != chapterIndex && it != prevChapter && it != nextChapter) {
                removedLoadedPage.add(it)
            }
        }
        loadedPageMap.keys.removeAll(removedLoadedPage)
    }

    // region [IBrowserPresenter默认实现]
    abstract override fun afterSettingCreate()

    /**
     * Nothing is done after the fragment is created, and setView below likewise ignores its view;
     * the other overrides delegate to the inherited defaults.
     */
    override fun afterFragmentCreate() = Unit

    override fun jniHandleMessage(message: Message): Boolean = super.jniHandleMessage(message)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
        super.onActivityResult(requestCode, resultCode, data)

    override fun onAlreadyFirstPage() = super.onAlreadyFirstPage()

    override fun onAlreadyLasePage(flag: Boolean) = super.onAlreadyLasePage(flag)

    override fun onBookClose() = super.onBookClose()

    override fun onBookNavigationSuccess() = super.onBookNavigationSuccess()

    override fun onBookOpen() = super.onBookOpen()

    override fun onBookOpenBeforeOpenPosition() = super.onBookOpenBeforeOpenPosition()

    override fun onBookViewInit() = super.onBookViewInit()

    override fun onBookViewSizeChange(width: Int, height: Int) = super.onBookViewSizeChange(width, height)

    override fun onChapListLoaded(value: Int, flag: Boolean) = super.onChapListLoaded(value, flag)

    /**
     * For example, a change from 3 to 5 sets isSkipChapter, while 3 to 4 clears it; a change from
     * -1 or to the same chapter leaves it unchanged.
     */
    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        super.onChapterChange(oldChapterIndex, newChapterIndex)

        // 切换章节时把非相邻章节的广告记录移除
        removeShowedPageExceptAdjacentChapters(newChapterIndex)

        // 记录章节切换时是否跳过了中间章节
        // oldChapterIndex 为 -1 时不记录
        if (oldChapterIndex != newChapterIndex && oldChapterIndex != -1) {
            isSkipChapter = abs(newChapterIndex - oldChapterIndex) > 1
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) = super.onConfigurationChanged(configuration)

    override fun onCoreDrawInit(mgr: ICoreDrawListenerMgr) = super.onCoreDrawInit(mgr)

    override fun onCorePatchInit(mgr: ICorePatchListenerMgr) = super.onCorePatchInit(mgr)

    override fun onCreate(bundle: Bundle?) = super.onCreate(bundle)

    override fun onDestroy() = super.onDestroy()

    override fun onDestroyView() = super.onDestroyView()

    override fun onJNIEventShowChapAdvertise(aData: Int) = super.onJNIEventShowChapAdvertise(aData)

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) = super.onMultiWindowModeChanged(isInMultiWindowMode)

    override fun onNightModeChanged(isNightMode: Boolean) = super.onNightModeChanged(isNightMode)

    override fun onPageChange(aChapterIndex: Int, aCatalogIndex: Int, aDataSource: Int, aPageCount: Int, aPageIndex: Int) =
        super.onPageChange(aChapterIndex, aCatalogIndex, aDataSource, aPageCount, aPageIndex)

    override fun onPause() = super.onPause()

    override fun onResume() = super.onResume()

    override fun onStart() = super.onStart()

    override fun onStop() = super.onStop()

    override fun setView(view: IBrowserViewBase) = Unit

    override fun onViewCreated(view: View?, bundle: Bundle?) = super.onViewCreated(view, bundle)
    // endregion
}
