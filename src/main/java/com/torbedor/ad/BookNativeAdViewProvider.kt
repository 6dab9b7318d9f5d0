/*
 * Builds a native ad view and places it on a reader page. createAdView asks ReadNativeAdManager
 * for an ad, tagged with the book id and the 1-based chapter number. The callback either discards
 * the ad or sizes the inflated root, themes it, renders the ad or a placeholder, wires the close
 * controls to the recharge or VIP flow, and adds the root to the PageView. The loaded ad lives in
 * nativeAd: the callback sets it, destroy clears it, and updateNightMode and onShow read it. Both
 * bindings are inflated at construction, so the presenter's fragment must already have a context
 * then.
 */
package com.torbedor.ad

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.shortbook.ShortBookBrowserFragment
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.ads.entity.NativeAd
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.AdNativeContainerLayoutBinding
import com.torbedor.readnovel.reader.ui.databinding.BookAdNavtiveLayoutBinding
import com.torbedor.readnovel.reader.ui.event.BookNativeAdRenderTech
import com.torbedor.readnovel.sdk.ext.setRoundCorner
import com.torbedor.readnovel.sdk.ext.setShowOrGone
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.base.util.dpToPx
import app.resources.ColorIds
import app.resources.StringIds
import org.json.JSONObject

class BookNativeAdViewProvider(val presenter: BaseAdPresenter, private val adPos: String) {
    private var nativeAd: NativeAd? = null
    val binding: BookAdNavtiveLayoutBinding =
        BookAdNavtiveLayoutBinding.inflate(LayoutInflater.from(getFragmentContext()))
    var adBinding: AdNativeContainerLayoutBinding =
        AdNativeContainerLayoutBinding.inflate(
            LayoutInflater.from(getFragmentContext()),
            binding.nativeLayout, false
        )
    /**
     * Read once at construction, so it decides for the provider's whole life whether gotoRecharge
     * opens the VIP page or the recharge dialog.
     */
    val isShort: Boolean = presenter.isShortBook()

    private val TAG = BookNativeAdViewProvider::class.simpleName + "@" + Integer.toHexString(System.identityHashCode(this))
    val frag: BookFragment<out BrowserPresenter>
        get() {
            return presenter.getFragment()
        }
    val resource: Resources
        get() {
            return getFragmentResources()
        }

    fun createAdView(pageView: PageView, rect: RectF, pageIndex: Int) {
        ReadNativeAdManager.getAdInstance(
            pageView.context as? Activity,
            adPos,
            mapOf(
                Pair("book_id", presenter.getCurrentBookId().toString()),
                Pair("cid", (presenter.getCurrentChapterIndex() + 1).toString())
            )
        ) {
            // The ad may arrive after the presenter has stopped treating this provider as active;
            // such an ad is destroyed and never stored or shown.
            if (!presenter.isProviderActive(this)) {
                it?.destroy()
                return@getAdInstance
            }
            // The callback's ad can be null, meaning no ad was obtained; the null is still stored,
            // so the tech event reports "failed" and updateNightMode applies the empty-ad
            // backgrounds.
            nativeAd = it
            reportShowTechEvent(pageIndex)
            val root = binding.root
            val scrollTopHeight =
                frag.mCore.scrollTopHeight.toInt()
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                BaseAdPresenter.adHeight.toInt()
            )
            with(layoutParams) {
                // The page rect is measured from the top of the scrolled content, so the scroll
                // offset is taken off; for example, rect.top 900 with scrollTopHeight 120 gives a
                // top margin of 780.
                topMargin = rect.top.toInt() - scrollTopHeight
            }
            root.layoutParams = layoutParams
            val adRoot = adBinding.root
            // Runs after nativeAd is assigned because updateNightMode checks it to choose the
            // empty-ad backgrounds.
            updateNightMode(ConfigManager.getReadTheme())
            with(adBinding) {
                actionButton.text = getFragmentString(StringIds.nativeAdActionText)
            }

            // Optional parts are shown or hidden before rendering so the layout matches what the
            // ad supplies. The views are then handed to renderAd, while the failure branch
            // attaches the container itself.
            if (nativeAd != null) {
                adBinding.apply {
                    maxNativeAdIcon.setShowOrGone(nativeAd!!.hasIcon())
                    maxNativeAdStarsGroup.setShowOrGone(nativeAd!!.hasStartRating())
                    maxNativeAdAdvertiser.setShowOrGone(nativeAd!!.hasAdvertiserText())
                    nativeAd!!.renderAd(
                        adRoot,
                        binding.nativeLayout,
                        mapOf(
                            Pair("book_id", presenter.getCurrentBookId().toString()),
                            Pair("cid", (presenter.getCurrentChapterIndex() + 1).toString())
                        )
                    )
                }
                adBinding.frameTwo.setBackgroundResource(ThemeResourceIds.nativeAdFrameBg)
            } else {
                // Android throws if a view that already has a parent is added again, so the
                // container is first detached from any earlier parent.
                val parent: ViewGroup? = adRoot.parent as? ViewGroup
                parent?.removeView(adRoot)
                binding.nativeLayout.addView(
                    adRoot,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                adBinding.imageView.visibility = View.VISIBLE
            }
            adRoot.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            // When the rating bar is gone, the advertiser text moves up into its place with only a
            // 2dp top gap.
            if (adBinding.ratingBar.visibility == View.GONE) {
                val layoutParams = adBinding.maxNativeAdAdvertiser.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    layoutParams.topMargin = 2.dpToPx().toInt()
                }
            }
            adRoot.setRoundCorner(12.dpToPx())
            // Both close controls lead to the same recharge flow and differ only in the label sent
            // to click tracking.
            binding.closeTipLayout.withDebounceClick {
                gotoRecharge()
                reportClick("close")
            }
            binding.adCloseBottomLayout.withDebounceClick {
                gotoRecharge()
                reportClick("i want no ads")
            }
            // The root is added last, after size, theme and content are all in place.
            pageView.addView(root)
        }
    }

    private fun getScrollTopHeight(): Int {
        return (when (frag) {
            is BookBrowserFragment -> {
                (frag as BookBrowserFragment).mCore.scrollTopHeight
            }

            is ShortBookBrowserFragment -> {
                ((frag as ShortBookBrowserFragment).mCore)?.scrollTopHeight ?: 0f
            }

            else -> 0f
        }).toInt()
    }

    /**
     * Releases the ad and clears the reference, so later onShow calls do nothing and
     * updateNightMode treats the view as empty.
     */
    fun destroy() {
        nativeAd?.destroy()
        nativeAd = null
    }

    private fun getFragmentContext(): Context? {
        return frag.context
    }

    private fun getFragmentString(resId: Int): String {
        return frag.getString(resId)
    }


    private fun getFragmentResources(): Resources {
        return frag.resources
    }

    /**
     * Forwards the page's show signal to the loaded ad; nothing happens when no ad is held.
     */
    fun onShow(item: JNIAdItem) {
        nativeAd?.onAdShow()
    }

    fun reportClick(content: String) {
        trackClickEvent(content)
    }



    /**
     * A null bean or a false isNightMode both count as day. The text colours and backgrounds are
     * set from fixed resource ids for each mode.
     */
    fun updateNightMode(bean: ThemeBean?) {
        ILog.i(TAG, "updateNightMode bean:$bean")
        val isNight = bean?.isNightMode == true
        if (isNight) {
            with(adBinding) {
                descriptionText.setTextColor(resource.getColor(ColorIds.textColorPrimaryNight))
                textFour.setTextColor(resource.getColor(ColorIds.textColorSecondaryNight))
                maxNativeAdAdvertiser.setTextColor(resource.getColor(ColorIds.textColorTertiaryNight))
                root.setBackgroundResource(ThemeResourceIds.nativeAdBgNight)
                placeholderView.visibility = View.VISIBLE
                frameOne.setBackgroundResource(ThemeResourceIds.frameOneBgNight)
                maxNativeAdIcon.setBackgroundResource(ThemeResourceIds.adIconBgNight)
                textThree.setTextColor(resource.getColor(ColorIds.textColorTertiaryNight))
            }
        } else {
            with(adBinding) {
                placeholderView.visibility = View.GONE
                descriptionText.setTextColor(resource.getColor(ColorIds.textColorPrimaryDay))
                textFour.setTextColor(resource.getColor(ColorIds.textColorPrimaryDay))
                maxNativeAdAdvertiser.setTextColor(resource.getColor(ColorIds.textColorTertiaryDay))
                root.setBackgroundResource(ThemeResourceIds.nativeAdBgDay)
                maxNativeAdIcon.setBackgroundResource(ThemeResourceIds.adIconBgDay)
                frameOne.setBackgroundResource(ThemeResourceIds.frameOneBgDay)
                textThree.setTextColor(resource.getColor(ColorIds.textColorTertiaryDay))
            }
        }

        // This must come after the day/night block because it replaces the root background set
        // there whenever no ad was loaded.
        if (nativeAd == null) {
            with(adBinding){
                imageView.setBackgroundResource(if (isNight) ThemeResourceIds.emptyAdImageBgNight else ThemeResourceIds.emptyAdImageBgDay)
                root.setBackgroundResource(ThemeResourceIds.emptyAdBg)
            }
        }
    }

    /**
     * For short books the VIP page opens only when the fragment context is an Activity; otherwise
     * nothing happens. Other books show the recharge dialog tagged "native_ad".
     */
    private fun gotoRecharge() {
        if (isShort) {
            getFragmentContext().let {
                if (it is Activity) IVipProvider.instOrNull()?.openVipPage(it, "FROM_OTHER")
            }
        } else {
            showAdRechargeDialog("native_ad")
        }
    }

    /**
     * The chapter is reported 1-based (index 0 becomes "1"), the direction as "prev" while the
     * presenter is moving backward, else "next", and the result from whether nativeAd is set.
     */
    private fun reportShowTechEvent(pageIndex: Int) {
        BookNativeAdRenderTech(
            presenter.getCurrentBookId().toString(),
            (presenter.getCurrentChapterIndex() + 1).toString(),
            pageIndex.toString(),
            if (presenter.isBackwarding()) "prev" else "next",
            if (nativeAd != null) "succcess" else "failed"
        ).report()
    }

    /**
     * Only the two known fragment types can show the dialog; any other fragment type silently
     * skips it.
     */
    private fun showAdRechargeDialog(position: String) {
        when (frag) {
            is BookBrowserFragment -> {
                (frag as BookBrowserFragment).showAdRechargeDialog(position)
            }

            is ShortBookBrowserFragment -> {
                (frag as ShortBookBrowserFragment).showAdRechargeDialog(position)
            }
        }
    }

    /**
     * The event name and position depend on the fragment type: full and short readers are tracked
     * separately. Other fragment types record nothing.
     */
    private fun trackClickEvent(content: String) {
        when (frag) {
            is BookBrowserFragment -> {
                (frag as ITrackable).doTrackEvent("click_read_content", JSONObject().apply {
                    putIfAbsent("postion", "read_ad_native_chapter")
                    putIfAbsent("content", content)
                })
            }

            is ShortBookBrowserFragment -> {
                (frag as ITrackable).doTrackEvent(
                    "click_shortread_content",
                    JSONObject().apply {
                        putIfAbsent("postion", "shortread_ad_native_chapter")
                        putIfAbsent("content", content)
                    })
            }
        }
    }
}
