package com.torbedor.eva.readUI.shortbook

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.base.util.dpToPx
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.additional.AdditionalPresenter
import com.torbedor.eva.readUI.shortbook.bean.ShortBookData
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.BookAdBannerLayoutBinding
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.sdk.ext.CancellableAnimator
import com.torbedor.readnovel.sdk.ext.alphaAnim
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import app.resources.ColorIds
import org.json.JSONObject

/** 短篇阅读主容器：承载短篇列表、顶部栏和广告条。 */
class ShortBookContainerFragment : FragmentBase(), ITrackPage {

    private var viewmodel: ShortBookContainerViewModel? = null
    private var binding: LayoutShortBookContainerBinding? = null

    private var adapter: ShortBookPageAdapter? = null

    private var readBannerManager: ReadBannerManager? = null

    //记录是否展示了点击屏幕的提示
    private var isShowScrollTip = false
    private var cancellableAnimator: CancellableAnimator? = null

    private var scrollTipDelayRunnable: Runnable? = null
    
    // 当前滚动停下来的页面的位置
    private var currentSelect: Int = 0
    // 已上报过曝光的短篇位置
    private var reportedPageIndex: Int = -1

    private var bannerView: View? = null
    private var lastReadIndex = 0

    private val argResDownUrl: String? by lazy { arguments?.getString(ARG_RES_DOWN_URL) }

    private val argChapDownUrl: String? by lazy { arguments?.getString(ARG_CHAP_DOWN_URL) }

    private val bannerBinding by lazy { BookAdBannerLayoutBinding.inflate(layoutInflater) }

    private val argBookFilePath: String by lazy { requireArguments().getString(ARG_BOOK_FILE_PATH, "") }

    private val localBookItem: IBookItem? by lazy { arguments?.getSerializable(ARG_LOCAL_BOOK_ITEM) as? IBookItem }

    /** 菜单调试日志使用的标签。 */
    private val menuDebugTag: String
        get() = ShortBookBrowserMenu.debugTag()

    /** 切页后，更新选中页、上报打开并刷新当前书的状态。 */
    private fun changeChildSelectChange(pos: Int) {
        cancelScrollTipDelay()
        IReader.insOrNull()?.shortBonusAutoUnlockUIEnabled(true)
        // The old position must be passed before currentSelect is overwritten, so the previous
        // page is told it lost selection and the new page that it gained it.
        handleParentSelectChange(currentSelect, pos)
        currentSelect = pos
        // Marking pos as reported here keeps exposure for the same page from being sent again
        // after a page switch.
        reportedPageIndex = pos
        getPage(pos)?.reportOpen()
        updateCurrentBookStatus(pos)
    }

    private fun handleParentSelectChange(oldSelect: Int, newSelect: Int) {
        // A negative old position means no page was selected yet, so there is nothing to deselect.
        if (oldSelect >= 0) {
            getPage(oldSelect)?.bookBrowserPresenter?.onParentSelectChange(false)
        }
        val targetPage = getPage(newSelect)
        targetPage?.bookBrowserPresenter?.onParentSelectChange(true)
        if (targetPage != null) {
            TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(targetPage)
        }
    }

    private fun cancelScrollTipDelay() {
        scrollTipDelayRunnable?.let { runnable ->
            view?.removeCallbacks(runnable)
            // Clearing the reference makes later calls no-ops until a new runnable is set.
            scrollTipDelayRunnable = null
        }
    }

    /** 按是否可展示福利入口切换标题栏入口，显示时上报曝光。 */
    private fun changeTitlebarWelfareEntranceStatus() {
        binding?.badgeTextView?.let { entrance ->
            val visibility = if (AdditionalPresenter.isCanShowTitleBarEntrance()) View.VISIBLE else View.GONE
            // Work happens only when visibility really changes, so the exposure event is sent once
            // per switch to visible, not on every call.
            if (entrance.visibility != visibility) {
                entrance.visibility = visibility
                if (visibility == View.VISIBLE) {
                    doTrackEvent("get_shortread_content", JSONObject().apply {
                        putIfAbsent("position", "bonus_icon_welfare")
                    })
                }
            }
        }
    }

    private fun changeToucheStatus(pos: Int) {
        val page = getPage(pos)
        if (page != null) {
            // Touch is enabled only for a page that exists and is not folded; a missing page
            // disables touch.
            setUserTouchEnable(!page.isFold())
        } else {
            setUserTouchEnable(false)
        }
    }

    private fun checkExpose() {
        val layoutManager =
            if (binding != null && binding!!.pageRecyclerView != null) binding!!.pageRecyclerView.getLayoutManager() else null
        val manager = layoutManager as? LinearLayoutManager
        // Falls back to 0 when there is no binding or the layout manager is not linear;
        // findLastVisibleItemPosition returns -1 when nothing is visible, and that value is passed
        // on.
        val position = manager?.findLastVisibleItemPosition() ?: 0
        reportExpose(position)
    }

    private fun changeBgColor(isNight: Boolean) {
        val binding = binding ?: return
        binding.root.setBackgroundColor(
            Color.parseColor(
                if (isNight) {
                    "#FF1d1d1d"
                } else {
                    "#FFE4E6ED"
                }
            )
        )
        binding.imageView.setImageResource(
            if (isNight) {
                ThemeResourceIds.titleIconNight
            } else {
                ThemeResourceIds.titleIconDay
            }
        )

        if (isNight) {
            binding.textView.setTextColor(binding.root.context.getColor(ColorIds.textNight))
            binding.badgeTextView.setTextColor(binding.root.context.getColor(ColorIds.textNight))
            binding.badgeTextView.setCompoundDrawablesWithIntrinsicBounds(ThemeResourceIds.welfareIconNight, 0, 0, 0)
        } else {
            binding.textView.setTextColor(binding.root.context.getColor(ColorIds.textDay))
            binding.badgeTextView.setTextColor(binding.root.context.getColor(ColorIds.textDay))
            binding.badgeTextView.setCompoundDrawablesWithIntrinsicBounds(ThemeResourceIds.welfareIconDay, 0, 0, 0)
        }
    }

    private fun initBannerView() {
        // Throws if the fragment is not attached to an activity.
        val activity = activity!!
        readBannerManager = ReadBannerManager(
            ReadBannerManager.AD_POS_READ_SHORT_BANNER,
            activity,
            bannerBinding.bannerLayout
        )
        bannerView = bannerBinding.root
        // Tapping the close button opens the VIP page and is tracked with content "close".
        bannerBinding.bannerClose.withDebounceClick { view ->
            IVipProvider.instOrNull()?.openVipPage(getActivity(), "FROM_OTHER")
            currentPage?.doTrackEvent("click_shortread_content", JSONObject().apply {
                putIfAbsent("content", "close")
                putIfAbsent("position", "shortread_ad_banner_chapter")
            })
        }
        // The banner is themed and attached, then hidden right away until a later show.
        updateBannerTheme(viewmodel?.isNightMode() ?: false)
        addBannerView()
        hideBanner()
    }

    private fun closeTip() {
        // The flag makes the fade run once; the tip animator is cancelled first so it cannot
        // overlap the fade-out.
        if (isShowScrollTip) {
            isShowScrollTip = false
            cancellableAnimator?.cancel()
            cancellableAnimator = null
            binding?.constraintLayout?.alphaAnim(1f, 0f, duration = 500) {
                // Runs after the 500 ms fade, so binding is read again rather than captured.
                binding?.constraintLayout?.visibility = View.GONE
            }
        }
    }

    /** 隐藏底部广告条，并上报隐藏事件。 */
    private fun hideBanner() {
        bannerView?.let {
            // The hide event is sent only when the banner was not already gone.
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
                currentPage?.doTrackEvent("get_shortread_content", JSONObject().apply {
                    putIfAbsent("position", "shortread_ad_banner_chapter")
                    putIfAbsent("type", "hide")
                })
            }
        }
    }

    private fun closeTtsFloatPlayer() {
        ITts.insOrNull()?.stopTtsPlay()
        // The state is reset to EXPANDED before hiding, so the next time the player is shown it
        // starts expanded.
        binding?.draggableFloatLayout?.displayState = DraggableFloatLayout.DisplayState.EXPANDED
        hideTtsFloatPlayerShell()
    }

    /** 隐藏听书浮窗及其展开、收起态视图。 */
    private fun hideTtsFloatPlayerShell() {
        val fragmentBinding = binding ?: return
        ILog.i("SBC_F", "hideTtsFloatPlayerShell")
        fragmentBinding.draggableFloatLayout.visibility = View.GONE
        fragmentBinding.ttsFloatPlayerView.visibility = View.GONE
        fragmentBinding.leftImage.visibility = View.GONE
        fragmentBinding.rightImage.visibility = View.GONE
    }

    private fun expandTtsFloatPlayer(expandToLeft: Boolean) {
        val fragmentBinding = binding ?: return
        // Expanding is a no-op while the float player is hidden.
        if (fragmentBinding.draggableFloatLayout.visibility != View.VISIBLE) return
        fragmentBinding.leftImage.visibility = View.GONE
        fragmentBinding.rightImage.visibility = View.GONE
        fragmentBinding.ttsFloatPlayerView.visibility = View.VISIBLE
        fragmentBinding.draggableFloatLayout.displayState = DraggableFloatLayout.DisplayState.EXPANDED
        renderCurrentBookTtsFloatCover()
        renderTtsFloatPlayerButtonState(
            ReadTtsFloatPlayerHelper.toButtonState(ReadTtsFloatPlayerHelper.currentPlayState())
        )
        updateTtsFloatPlayerDragBounds(false)
        // measuredWidth is 0 before a measure pass, so the laid-out width is used instead.
        val contentWidth = fragmentBinding.ttsFloatPlayerView.measuredWidth
            .takeIf { it > 0 } ?: fragmentBinding.ttsFloatPlayerView.width
        // For example, with a 1080 px wide container, 16 dp at density 3 (48 px) and a 600 px wide
        // player, the right-side target is 1080 - 48 - 600 = 432 px; the current y is kept.
        val targetX = if (expandToLeft) {
            dpToPx(16).toFloat()
        } else {
            (fragmentBinding.containerFrame.width - dpToPx(16) - contentWidth).toFloat()
        }
        fragmentBinding.draggableFloatLayout.animateTo(
            targetX,
            fragmentBinding.draggableFloatLayout.y
        )
    }

    private fun findPageIndexByBookId(bookId: Int): Int {
        // Non-positive ids never match; with duplicate ids the first index wins.
        if (bookId <= 0) return -1
        val items = adapter?.mDatas ?: return -1
        items.forEachIndexed { index, item ->
            if (item.param.bookId == bookId) {
                return index
            }
        }
        return -1
    }

    private fun getAdExtraParams(): Map<String, Any> {
        val baseFragment: BookFragment? = currentPage
        val bookId = baseFragment?.mBook?.bookItem?.mBookID
        // cid is 1-based, so chapter index 0 becomes "1"; a null book id becomes the string
        // "null".
        return mutableMapOf("book_id" to bookId.toString(), "cid" to (currentChapIndex + 1).toString())
    }

    /** 隐藏广告条并停止展示广告。 */
    private fun closeBanner() {
        // Unlike hideBanner, this also stops the manager from showing ads.
        hideBanner()
        readBannerManager?.setShowAd(false,"closeBanner")
    }

    private fun closeNativeAd() {
        currentPage?.cancelNative()
    }

    /** 监听短篇列表、夜间、亮度、菜单和广告状态。 */
    private fun initObserver() {
        viewmodel?.listBookData?.observe(this) { listBookData: List<ShortBookData>? ->
            onBookListLoaded(listBookData)
        }

        viewmodel?.nightModeData?.observe(this) { isNightMode: Boolean? ->
            onNightModeToggled(isNightMode)
        }

        viewmodel?.browserSettingBrightNess?.observe(this) { brightness: Float? ->
            onBrightnessChanged(brightness)
        }

        viewmodel?.menuStatus?.observe(this, ::onMenuStatusChanged)

        if (argBookDetailData != null) {
            viewmodel?.setFirstBookDetailData(localBookDetail)
        }

        // The banner manager is created before the VIP, coin and ad observers are registered.
        initBannerView()

        IVipProvider.instOrNull()?.vipState?.observe(this) {  onVipStateChanged(it) }
        IWalletBalance.insOrNull()?.readCoin?.observe(this) { newInt ->
            onReadCoinChanged(newInt)
        }
        viewmodel?.adFreeChanged?.observe(this) {   onAdFreeChanged(it) }
        viewmodel?.adFetchDone?.observe(this) { onAdFetchDone(it) }
    }

    /** 移除侧滑页面，隐藏其容器并恢复底部视图。 */
    private fun hideSlideFragment(buyFragment: Fragment) {
        // commitAllowingStateLoss lets the removal go through even after state has been saved, at
        // the cost of it not being restored.
        childFragmentManager.beginTransaction().remove(buyFragment).commitAllowingStateLoss()
        binding?.floatFrame?.visibility = View.GONE
        currentPage?.onSlideHide()
        binding?.linearLayout?.visibility = View.VISIBLE
    }
}
