package com.torbedor.eva.readUI.shortbook

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.ad.AdFreeManager
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.ads.ReadNativeAdManager
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.wallet.api.IVipProvider
import org.json.JSONObject

// This file holds part of ShortBookContainerFragment: the fold, ad, banner and
// touch handling, plus the book-open and tts float player bounds logic.
// Members used here but declared in other parts:
//   private fun animateSlideOut(view: View, onAnimationEnd: () -> Unit)
//   private fun changeChildSelectChange(position: Int)
//   private fun changeToucheStatus(pos: Int)
//   private fun closeTip()
//   private fun getAdExtraParams(): Map<String, Any>
//   private fun hideBanner()
//   private fun renderCurrentBookTtsFloatCover()
//   private fun reportExpose(pos: Int)
//   private fun showTips()
//   private fun updateReadChildFrag(childFrag: ShortBookBrowserFragment, position: Int)
//   fun getChapterAssetType(chapter: Int): String
//   fun getChildRootView(pos: Int): View?
//   val currentChapIndex: Int
//   val currentPage: ShortBookBrowserFragment?
//   val currentPageIndex: Int
//   fun getPage(pos: Int): ShortBookBrowserFragment?
//   val viewPageView: PageRecyclerView?
//   fun hasBookAsset(): Boolean
//   fun hasLoadChapterAssets(): Boolean
//   fun setUserTouchEnable(enable: Boolean)
class ShortBookContainerFragment : FragmentBase(), ITrackPage {
    companion object {
        private const val TAG = "SBC_F"
    }

    var argBookId: Int = -1
        private set
    val argBookDetailData: BookDetailData? by lazy {
        // Read once; null when the argument is missing or is not a BookDetailData.
        arguments?.getSerializable("bookDetailData") as? BookDetailData
    }

    private var binding: LayoutShortBookContainerBinding? = null
    private var viewmodel: ShortBookContainerViewModel? = null
    private var reportedPoses = mutableSetOf<Int>()

    private var adapter: ShortBookPageAdapter? = null
    private var currentSelect = 0
    private var gotoScrollPos = -1

    private var readBannerManager: ReadBannerManager? = null
    private var bannerView: View? = null
    private var adFreeStatusFetched = false
    private var notShowedMenu = false
    private var hasLoadChapterAssets = false

    private var isUnFoldPageEnd = false
    private var pendingTtsReturnSync = false
    private var pendingTtsReturnBookId = 0
    private var hasInitTtsFloatPlayerPosition = false

    internal fun animateSlideIn(view: View) {
        val fragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment") as? ShortBookSlideFragment
        // Nothing animates unless the slide fragment exists and still has its binding.
        val binding = fragment?.binding ?: return
        val contentView = binding.linearLayout
        // 1. 滑动动画：从左到右
        val slideAnimator = ObjectAnimator.ofFloat(contentView, "translationX", contentView.translationX, 0f)
        slideAnimator.duration = 300
        slideAnimator.interpolator = DecelerateInterpolator()

        // 2. 透明度动画：从0到1
        val alphaAnimator = ObjectAnimator.ofFloat(binding.topView, "alpha", 0f, 1f)
        alphaAnimator.duration = 300
        alphaAnimator.interpolator = DecelerateInterpolator()

        // 3. 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(slideAnimator, alphaAnimator)
        animatorSet.start()
    }

    fun beforeBackPress(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment")
        // Returns true when the open slide panel consumed the back press; otherwise the current
        // page decides.
        if (fragment != null && fragment.isVisible) {
            closeShortBookSlide()
            return true
        }
        return getPage(currentSelect)?.beforeBackPress() ?: false
    }

    fun bookCount(): Int {
        // Returns 0 before the adapter exists.
        return adapter?.itemCount ?: 0
    }

    fun changeChildFoldStatus(pos: Int, isFold: Boolean) {
        val viewPageView = this.viewPageView ?: return
        getChildRootView(pos)?.let { childRootView ->
            childRootView.layoutParams?.height =
                if (isFold) (viewPageView.height * 0.7).toInt() else viewPageView.height
            childRootView.requestLayout()
        }
        // Only the current or selected page toggles touch, the title and openStatusSets; other
        // positions just resize.
        if (currentPageIndex == pos || currentSelect == pos) {
            setUserTouchEnable(!isFold)
            if (!isFold) {
                adapter?.openStatusSets?.add(pos)
                binding?.textView?.text = getPage(pos)?.mBook?.bookItem?.mName ?: ""
                getPage(pos)?.let { updateReadChildFrag(it, pos) }
            } else {
                adapter?.openStatusSets?.remove(pos)
                binding?.textView?.text = ""
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun childBookSetting(inParentPos: Int, mSetting: Setting?) {
        if (inParentPos == currentPageIndex) {
            viewmodel?.setBrowserSetting(mSetting)
            viewmodel?.applyBookLanguageDefaultFontIfNeeded(
                viewmodel?.getLastBookDetail()?.book ?: viewmodel?.getFirstBookDetailData()?.book,
            )
        }
    }

    fun collapseTtsFloatPlayerToEdge() {
        val b = binding ?: return
        // Only an expanded, visible player can collapse; otherwise this does nothing.
        if (b.draggableFloatLayout.visibility != View.VISIBLE ||
            b.draggableFloatLayout.displayState != DraggableFloatLayout.DisplayState.EXPANDED
        ) {
            return
        }
        val targetState = b.draggableFloatLayout.nearestHorizontalState
        // Y is read before the state and bounds change, so the collapsed handle stays at the same
        // height.
        val frozenY = b.draggableFloatLayout.y
        b.ttsFloatPlayerView.visibility = View.GONE
        when (targetState) {
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT -> {
                b.leftImage.visibility = View.VISIBLE
                b.rightImage.visibility = View.GONE
            }

            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> {
                b.leftImage.visibility = View.GONE
                b.rightImage.visibility = View.VISIBLE
            }

            DraggableFloatLayout.DisplayState.EXPANDED -> Unit
        }
        b.draggableFloatLayout.displayState = targetState
        updateTtsFloatPlayerDragBounds(resetPosition = false)
        b.draggableFloatLayout.animateTo(b.draggableFloatLayout.x, frozenY)
    }

    private fun updateTtsFloatPlayerDragBounds(resetPosition: Boolean) {
        val b = binding ?: return
        val parentWidth = b.containerFrame.width
        val parentHeight = b.containerFrame.height
        // Collapsed handles use a fixed 20dp x 44dp; the expanded size prefers the measured size
        // and falls back to the laid-out size.
        val floatWidth = when (b.draggableFloatLayout.displayState) {
            DraggableFloatLayout.DisplayState.EXPANDED -> {
                val measuredWidth = b.ttsFloatPlayerView.measuredWidth
                if (measuredWidth > 0) measuredWidth else b.ttsFloatPlayerView.width
            }

            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT,
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> dpToPx(20)
        }
        val floatHeight = when (b.draggableFloatLayout.displayState) {
            DraggableFloatLayout.DisplayState.EXPANDED -> {
                val measuredHeight = b.ttsFloatPlayerView.measuredHeight
                if (measuredHeight > 0) measuredHeight else b.ttsFloatPlayerView.height
            }

            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT,
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> dpToPx(44)
        }
        // Any zero size means layout has not happened yet. The retry is posted only while the
        // float is visible, so a hidden float keeps its old bounds until called again.
        if (parentWidth <= 0 || parentHeight <= 0 || floatWidth <= 0 || floatHeight <= 0) {
            // Sizes not laid out yet: retry once the float layout has been measured
            if (b.draggableFloatLayout.visibility == View.VISIBLE) {
                b.draggableFloatLayout.post { updateTtsFloatPlayerDragBounds(resetPosition) }
            }
            return
        }
        val context = activity ?: return
        val leftMargin = dpToPx(16)
        val rightMargin = dpToPx(16)
        val minX = leftMargin
        // Right edge for the expanded player, e.g. parentWidth 1080, 16dp = 48px, floatWidth 600
        // gives 1080 - 48 - 600 = 432.
        val expandedRightMaxX = parentWidth - rightMargin - floatWidth
        val minY = (ImmersionBar.getStatusBarHeight(context) + dpToPx(70)).coerceAtLeast(0)
        // Keeps the float above a 94dp bottom band (48dp + 46dp) plus its own height; the top
        // limit is the status bar plus 70dp.
        val maxY = parentHeight - dpToPx(48) - dpToPx(46) - floatHeight
        // The last two values span the full width (0 to parentWidth - floatWidth), so a collapsed
        // handle can sit flush against either edge.
        b.draggableFloatLayout.updateDragBounds(
            leftMargin,
            expandedRightMaxX,
            minY,
            maxY,
            0,
            parentWidth - floatWidth,
        )
        // A reset places the float at the bottom-left corner of the allowed area, at (minX, maxY).
        if (resetPosition) {
            val initialX = minX
            val initialY = maxY
            b.draggableFloatLayout.moveTo(initialX, initialY)
            hasInitTtsFloatPlayerPosition = true
        }
    }

    @SuppressLint("RestrictedApi")
    fun childOpenedBook(inParentPos :Int, mBook: AbsBook?, bookId: Int, mSetting: Setting?) {
        // Pages other than the selected one may open books too; only the selected one updates the
        // shared view model and title.
        if (inParentPos == currentSelect) {
            viewmodel?.setCurBook(mBook)
            viewmodel?.setCurBookId(bookId)
            viewmodel?.setBrowserSetting(mSetting)
            viewmodel?.applyBookLanguageDefaultFontIfNeeded(
                viewmodel?.getLastBookDetail()?.book ?: viewmodel?.getFirstBookDetailData()?.book,
            )
            binding?.textView?.text = mBook?.bookItem?.mName
            renderCurrentBookTtsFloatCover()
            // Shown at most once, and only for the first page, 800ms after it opens.
            if (notShowedMenu && inParentPos == 0) {
                notShowedMenu = false
                binding?.root?.postDelayed({
                    showTips()
                }, 800L)
            }
        }
        if (pendingTtsReturnSync) {
            // The pending sync is cleared only when the opened book matches a positive pending id
            // and is the selected page.
            if (pendingTtsReturnBookId > 0 && bookId == pendingTtsReturnBookId && inParentPos == currentSelect) {
                binding?.pageRecyclerView?.post {
                    ILog.i(TAG, "短书pending TTS回流同步, bookId=$bookId")
                    clearPendingTtsReturnSync("childOpenedBook")
                }
            }
        }
        if (inParentPos == currentSelect) {
            getPage(inParentPos)?.let { page ->
                TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(page)
            }
        }
        val layoutManager = binding?.pageRecyclerView?.layoutManager as? LinearLayoutManager
        // Exposure is skipped for positions already in reportedPoses and for pages not on screen.
        if (!reportedPoses.contains(inParentPos) && layoutManager != null) {
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            if (inParentPos in firstVisible..lastVisible) {
                reportExpose(inParentPos)
            }
        }
    }

    fun clearPendingTtsReturnSync(reason: String) {
        // Returns without logging when nothing is pending, so repeated calls are harmless.
        if (!pendingTtsReturnSync && pendingTtsReturnBookId == 0) {
            return
        }
        pendingTtsReturnSync = false
        pendingTtsReturnBookId = 0
        ILog.i(TAG, "clearPendingTtsReturnSync, reason=$reason")
    }

    fun closeShortBookSlide() {
        val fragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment") ?: return
        val view = fragment.view
        if (view != null) {
            // The fragment is removed only after the slide-out animation ends.
            // commitAllowingStateLoss avoids an exception if the state was saved in the meantime.
            animateSlideOut(view) {
                childFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                binding?.floatFrame?.visibility = View.GONE
                binding?.linearLayout?.visibility = View.VISIBLE
            }
        } else {
            // 如果 view 为空，直接移除 fragment
            childFragmentManager.beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss()
            binding?.floatFrame?.visibility = View.GONE
            currentPage?.onSlideHide()
            binding?.linearLayout?.visibility = View.VISIBLE
        }
    }

    fun childDownLoadSuccess() {
        val childFrag = getPage(currentSelect)
        childFrag?.let {
            val top = it.wrapperView?.top ?: 0
            // Counts as the page end when the unfolded page has scrolled more than 50dp above the
            // top; touch is then disabled.
            if (!it.isFold() && top < -dpToPx(50)) {
                isUnFoldPageEnd = true
                setUserTouchEnable(false)
            }
        }
    }

    fun dispatchTouchEvent(ev: MotionEvent) {
        // Reacts only to the start of a gesture and never consumes the event.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            viewmodel?.setEnableShowMenu(true)
            closeTip()
        }
    }

    fun childShowFee(pos: Int, isFee: Boolean) {
    }

    fun fastScrollToItem(pos: Int) {
        activity ?: return
        // The pager scrolls only when moving to a different page, but selection and touch state
        // are refreshed in both cases.
        if (currentSelect != pos) {
            gotoScrollPos = pos
            binding?.pageRecyclerView?.fastToPosition(pos)
        }
        changeChildSelectChange(pos)
        changeToucheStatus(pos)
    }

    fun checkBannerShow() {
        val vip = IVipProvider.instOrNull()?.isVip == true
        // VIP is checked before ad-free; either one tells the manager not to show ads and hides
        // the banner.
        if (vip) {
            ILog.d(TAG, "checkBannerShow blocked by vip")
            readBannerManager?.setShowAd(false, "vip")
            hideBanner()
            return
        }

        val adFree = AdFreeManager.isAdFree()
        if (adFree) {
            ILog.d(TAG, "checkBannerShow blocked by adFree")
            readBannerManager?.setShowAd(false, "adFree")
            hideBanner()
            return
        }

        if (readBannerManager?.canShowBanner == true
        ) {
            val banner = bannerView
            // The show event is tracked only when the banner goes from hidden to visible, so
            // repeated checks do not report it again.
            if (banner != null && banner.visibility != View.VISIBLE) {
                banner.visibility = View.VISIBLE
                currentPage?.let { page ->
                    val json = JSONObject().apply {
                        putIfAbsent("position", "shortread_ad_banner_chapter")
                        putIfAbsent("type", "show")
                    }
                    page.doTrackEvent("get_shortread_content", json)
                }
            }
        } else {
            hideBanner()
        }
    }

    fun checkNativeLoad(from: String, fold: Boolean) {
        // Loading waits until the ad-free status has been fetched, so an ad-free user is never
        // shown an ad loaded too early.
        if (!adFreeStatusFetched) {
            ILog.i(TAG, "checkNativeLoad: adFree 接口未完成，暂不加载，等 adFetchDone 触发")
            return
        }
        val vip = IVipProvider.instOrNull()?.isVip == true
        if (vip) {
            ILog.i(TAG, "checkNativeLoad: vip期间，跳过 native ad 加载")
            return
        }
        if (AdFreeManager.isAdFree()) {
            ILog.i(TAG, "checkNativeLoad: 免广告期间，跳过 native ad 加载")
            return
        }
        ReadNativeAdManager.tryLoadAdOnOpenBook(
            activity,
            "enter_short_read_native",
            getAdExtraParams(),
            hasLoadChapterAssets(),
            hasBookAsset(),
            getChapterAssetType(currentChapIndex)
        )
    }

}
