/*
 * Adapts the long-form reader fragment to BaseAdPresenter. Lifecycle, book and chapter lookups,
 * chapter reloads and ad-page loads are delegated to BookBrowserFragment or its core. Ad
 * availability is asked of ReadNativeAdManager at AD_POS_READ_LONG_NATIVE. createNativeAdView
 * builds a provider for each page ad item and keeps it in adProviderMap, keyed by
 * adDataSourceType.
 */
package com.torbedor.ad

import android.graphics.RectF

import androidx.lifecycle.Lifecycle

import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.readnovel.ads.ReadNativeAdManager

import org.json.JSONObject

/**
 * @className BookAdPresenter
 * @description 长篇阅读器信息流广告代理类
 */
class BookAdPresenter(private val bookFragment: BookBrowserFragment) : BaseAdPresenter() {

    companion object {
        const val TAG = "BookAdPresenter"
    }

    override val lifecycle: Lifecycle = bookFragment.lifecycle

    override fun isChapterCanShowAd(catalogIndex: Int, pageIndex: Int): Boolean {
        return bookFragment.isShowNativeAd(catalogIndex, pageIndex)
    }

    override fun afterSettingCreate() {
    }

    override fun getFragment(): BookBrowserFragment {
        return bookFragment
    }

    override fun getCurrentBookId(): Int {
        return bookFragment.mBookId
    }

    override fun getCurrentChapterIndex(): Int {
        return bookFragment.currentChapIndex
    }

    override fun isBackwarding(): Boolean {
        return bookFragment.isBackwarding()
    }

    override fun onCancelAdReload() {
        bookFragment.mCore.reloadChapter()
    }

    /** One provider per adDataSourceType; the old one is destroyed when replaced. */
    override fun createNativeAdView(pageView: PageView, jniAdItem: JNIAdItem) {
        // The new provider builds its view before the old one for the same key is removed, so the
        // page gets the new view even if destroying the old one fails.
        val provider = BookNativeAdViewProvider(this, ReadNativeAdManager.AD_POS_READ_LONG_NATIVE)
        // The last argument is adDataSourceType divided by chapterMultiplier as integers; if the
        // multiplier were 100, a type of 1203 would give 12.
        provider.createAdView(
            pageView, getPageAdLayoutRect(jniAdItem.adDataSourceType),
            jniAdItem.adDataSourceType / chapterMultiplier
        )
        val old = adProviderMap.remove(jniAdItem.adDataSourceType)
        ILog.i("createNativeAdView", "jniAdItem:$jniAdItem, old:$old")
        if (old != null) {
            try {
                // Errors from destroying the old provider are swallowed, so the new provider is
                // still stored.
                old.destroy()
            } catch (_: Exception) {
            }
        }
        adProviderMap.put(jniAdItem.adDataSourceType, provider)
    }

    override fun canShowAdPage(catalogIndex: Int, pageIndex: Int): Boolean {
        return ReadNativeAdManager.canShowAd(ReadNativeAdManager.AD_POS_READ_LONG_NATIVE, catalogIndex, pageIndex)
    }

    override fun trackAdShow() {
        val args = JSONObject()
        args.putIfAbsent("position", "read_ad_native_chapter")
        bookFragment.doTrackEvent("get_read_content", args)
    }

    override fun tryLoadAdPage(catalogIndex: Int, pageIndex: Int, isNextFlip: Boolean) {
        bookFragment.tryLoadAdPage(catalogIndex, pageIndex, isNextFlip)
    }

    override fun getPageAdLayoutRect(adDataSourceType: Int): RectF {
        // An empty RectF is used when the core returns no rectangle for this type.
        return bookFragment.mCore.getPageAdLayoutRect(adDataSourceType) ?: RectF()
    }
}
