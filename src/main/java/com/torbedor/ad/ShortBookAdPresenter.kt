/*
 * Adapts the shared ad-presenter flow to one short-book reading fragment. Most overrides forward
 * to the fragment, its core `mCore`, or `ReadNativeAdManager` under the "read_short_native"
 * position. Each native ad page gets a new `BookNativeAdViewProvider`, which is stored in
 * `adProviderMap` under its `adDataSourceType`. Any provider already stored under that key is
 * destroyed first. When the hosting container deselects this book, shown ad pages outside the
 * current chapter's neighbours are removed.
 */
package com.torbedor.ad

import android.graphics.RectF

import androidx.lifecycle.Lifecycle

import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.eva.readUI.shortbook.ShortBookContainerFragment
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.wallet.api.IVipProvider

import org.json.JSONObject

/**
 * @className ShortBookAdPresenter
 * @description 小说简读相关业务功能代理类
 */
class ShortBookAdPresenter(private val shortBookFragment: ShortBookBrowserFragment) : BaseAdPresenter() {

    companion object {
        const val TAG = "ShortBookAdPresenter"
    }

    /**
     * Read once when the presenter is built; null when no VIP provider instance exists.
     */
    val vipProvider: IVipProvider? = IVipProvider.instOrNull()

    override val lifecycle: Lifecycle = shortBookFragment.lifecycle

    override fun afterFragmentCreate() {

    }

    override fun isChapterCanShowAd(
        catalogIndex: Int,
        pageIndex: Int
    ): Boolean {
        return shortBookFragment.isShowNativeAd(catalogIndex, pageIndex)
    }

    override fun afterSettingCreate() {
        // 预留代码
    }

    override fun getFragment(): ShortBookBrowserFragment {
        return shortBookFragment
    }

    /**
     * Null when the fragment's parent is not a `ShortBookContainerFragment`.
     */
    val containerFragment: ShortBookContainerFragment?
        get() = shortBookFragment.parentFragment as? ShortBookContainerFragment

    override fun getCurrentBookId(): Int {
        return shortBookFragment.argBookId
    }

    override fun getCurrentChapterIndex(): Int {
        return shortBookFragment.currentChapIndex
    }

    /**
     * Falls back to 0 without a container, so that case looks the same as the first page.
     */
    fun getCurrentBookIndexInContainer(): Int {
        val containerFragment = containerFragment
        return containerFragment?.currentPageIndex ?: 0
    }

    /**
     * Always false: no flip is treated as backward here.
     */
    override fun isBackwarding(): Boolean {
        return false
    }

    override fun onCancelAdReload() {
        shortBookFragment.mCore.reloadChapter()
    }

    override fun createNativeAdView(pageView: PageView, jniAdItem: JNIAdItem) {
        // The layout rect comes from `getPageAdLayoutRect`, and the third argument is
        // `adDataSourceType` integer-divided by `chapterMultiplier`, so any remainder is dropped.
        val bookNativeAdViewProvider =
            BookNativeAdViewProvider(this, "read_short_native")
        bookNativeAdViewProvider.createAdView(
            pageView, getPageAdLayoutRect(jniAdItem.adDataSourceType),
            jniAdItem.adDataSourceType / chapterMultiplier
        )
        val adDataSourceType = jniAdItem.adDataSourceType
        val old = adProviderMap.get(jniAdItem.adDataSourceType)
        ILog.i(
            "createNativeAdView",
            "jniAdItem:$jniAdItem, adDataSourceType:$adDataSourceType, old:$old"
        )
        // At most one provider stays per `adDataSourceType`. A provider already held under the key
        // is destroyed before the new one is stored. An exception from destroy is swallowed so the
        // replacement still happens.
        val removedProvider = adProviderMap.remove(jniAdItem.adDataSourceType)
        if (removedProvider != null) {
            try {
                removedProvider.destroy()
            } catch (_: Exception) {

            }
        }
        adProviderMap.put(jniAdItem.adDataSourceType, bookNativeAdViewProvider)
    }

    override fun canShowAdPage(catalogIndex: Int, pageIndex: Int): Boolean {
        // Uses the same position string as the view provider created in `createNativeAdView`.
        return ReadNativeAdManager.canShowAd("read_short_native", catalogIndex, pageIndex)
    }

    override fun trackAdShow() {
        val args = JSONObject()
        // The object is new, so `putIfAbsent` always sets "position" here.
        args.putIfAbsent("position", "shortread_ad_native_chapter")
        shortBookFragment.doTrackEvent("get_shortread_content", args)
    }

    override fun tryLoadAdPage(catalogIndex: Int, pageIndex: Int, isNextFlip: Boolean) {
        shortBookFragment.tryLoadAdPage(catalogIndex, pageIndex, isNextFlip)
    }

    override fun isShortBook(): Boolean {
        return true
    }

    override fun getPageAdLayoutRect(adDataSourceType: Int): RectF {
        val pageAdLayoutRect = shortBookFragment.mCore.getPageAdLayoutRect(adDataSourceType)
        // An empty `RectF` with all edges zero replaces a null from the core, so callers never
        // receive null.
        return pageAdLayoutRect ?: RectF()
    }

    /**
     * 书籍切换时的 Ad 优化：
     * 该书不在显示时，移除当前章节相邻章节以外已展示的广告页
     *
     * @param isCurrentlyActive 该书是否正在显示（Fragment 当前选中态）
     */
    fun onBookSwitchOptimization(isCurrentlyActive: Boolean) {
        // Only an inactive book is pruned; the visible book keeps every shown ad page.
        if (!isCurrentlyActive) {
            removeShowedPageExceptAdjacentChapters(shortBookFragment.currentChapIndex)
        }
    }

    /**
     * 容器页选中状态变化回调。
     *
     * @param isSelected  该 Tab 是否正在显示
     */
    fun onParentSelectChange(isSelected: Boolean) {
        // Deselecting triggers pruning, while selecting does nothing.
        onBookSwitchOptimization(isSelected)
    }

}
