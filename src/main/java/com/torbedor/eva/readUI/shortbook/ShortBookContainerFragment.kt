/*
 * Hosts the short-book reader: a vertical pager of book pages whose first page is built from the
 * fragment arguments and whose later pages arrive through the activity-scoped
 * ShortBookContainerViewModel list. The page-change callback tracks the selected position, fold
 * state and touch locking. Each selection change tells the old and new page whether they are
 * active, reports exposure and copies the page's book, settings and title into the shared view
 * model. Around the pager sit a bottom ad banner, a draggable TTS float player driven by playback
 * LiveData, a slide-in panel and the menu, each gated by VIP, ad-free and night-mode observers.
 * Opening the TTS player records a pending return, which resume, page selection or a newly opened
 * book later consume by moving the reader to the chapter and position that was read aloud.
 */
package com.torbedor.eva.readUI.shortbook

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.FragmentBase
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.shortbook.bean.ShortBookBrowserParam
import com.torbedor.eva.readUI.shortbook.bean.ShortBookData
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.eva.readUI.ui.view.PageRecyclerView
import com.torbedor.eva.readUI.ui.view.TtsFloatPlayerView
import com.torbedor.readnovel.ads.ReadBannerManager
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.ui.databinding.BookAdBannerLayoutBinding
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.sdk.ext.CancellableAnimator
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.wallet.api.model.RenewalData
import reader.book.ExtraKeys
import epub.EpubPathUtil
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.additional.AdditionalPresenter
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.alphaAnim
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.IWalletBalance
import app.resources.ColorIds
import org.json.JSONObject
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import android.content.Intent
import android.widget.LinearLayout
import com.torbedor.readnovel.sdk.ext.yTranslateAnimAdvanced
import com.torbedor.router.api.Router
import android.annotation.SuppressLint
import android.view.MotionEvent
import com.torbedor.ad.AdFreeManager
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.readnovel.ads.ReadNativeAdManager
import android.os.Bundle
import android.view.ViewGroup
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.utils.LOG
import kotlin.math.abs
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import com.torbedor.eva.readUI.shortbook.componet.TopDividerItemDecoration
import com.torbedor.eva.readUI.ui.tts.TtsPositionResolveHelper
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.ui.event.OpenBookBookIdErrorTechEvent
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.view.isVisible

/** A page of the short-book list, as the container's list handler names it. */
typealias ShortBookPageDO = ShortBookData

/**
 * Positions used throughout are adapter positions of the pager. A page is reached through getPage,
 * which returns null while the fragment has no activity or the adapter holds no wrapper fragment
 * at that position. Most members assume onViewCreated has already created the view model, the
 * adapter and the argument fields.
 */
class ShortBookContainerFragment : FragmentBase(), ITrackPage {
    companion object {
        const val TAG = "SBC_F"
        /**
         * Lives in the companion, so one flag serves every instance in the process. The first
         * onViewCreated that finds the short-book A/B value at 0 sets it, and later instances skip
         * that check.
         */
        private var loadedUnLockAb = false
        private const val TTS_READER_ENTRY_TRACE_LOG = "[TTS_READER_ENTRY_TRACE]"
        /**
         * Ceiling for repostSyncReaderPositionFromTtsReturn: once a retry count reaches this
         * value, the pending return is cleared instead of being posted again.
         */
        private const val MAX_TTS_RETURN_SYNC_RETRY_COUNT = 4
    }

    /**
     * Reads the book detail parcelable under the "detail" key. It uses the typed getParcelable
     * overload on Android 13 and later and the deprecated one on older versions, and is null when
     * there are no arguments or the key is missing.
     */
    private val argBookDetailData by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("detail", BookDetailData::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<BookDetailData>("detail")
        }
    }

    private val argResDownUrl by lazy { arguments?.getString("book_res_down_url") }

    private val argChapDownUrl by lazy { arguments?.getString("book_chap_Down_url") }

    /**
     * Evaluated on first read and then cached, so it must not be read before onViewCreated assigns
     * argBookId. A book ID of 0 takes the path from the arguments, or empty when absent. Any other
     * ID, including the -1 default, builds the serialized EPUB path from that ID.
     */
    private val argBookFilePath by lazy {
        if (argBookId == 0) {
            arguments?.getString(ExtraKeys.filePathKey) ?: ""
        } else {
            EpubPathUtil.getSerializedEpubBookPathName(argBookId)
        }
    }

    /**
     * Assigned only in onCreateView and never cleared in this class, so most methods guard with ?.
     * or an early return; currentPage and containerPager use !! and need it set.
     */
    var binding: LayoutShortBookContainerBinding? = null
        private set

    private var adapter: ShortBookPageAdapter? = null

    /**
     * 是否未显示过底部菜单
     */
    var notShowedMenu: Boolean = true

    /**
     * Non-null only while the bottom menu is shown. onMenuStatusChanged creates it on Show,
     * ignores a second Show while it exists, and clears it on any other status.
     */
    internal var menu: ShortBookBrowserMenu? = null
        private set

    //记录是否展示了点击屏幕的提示
    private var isShowScrollTip = false

    /**
     * Position of the last unfolded page whose book state updateReadChildFrag pushed into the view
     * model.
     */
    var lastReadIndex = 0
        private set

    // 当前滚动停下来的页面的位置
    var currentSelect: Int = 0

    /**
     * Taken from the activity's ViewModelProvider in onViewCreated, so every fragment of the
     * activity that asks this way gets the same instance, and it outlives this fragment's view. It
     * is null until onViewCreated runs.
     */
    var viewmodel: ShortBookContainerViewModel? = null
        private set

    /**
     * The bounce animation of the scroll tip's close image, kept so closeTip and onDestroyView can
     * cancel it.
     */
    var cancellableAnimator: CancellableAnimator? = null
        private set

    private var hasLoadChapterAssets = false

    var renewalData: RenewalData? = null

    /**
     * False until the view model's adFetchDone fires. checkNativeLoad returns early while it is
     * false, so no native ad load starts before the ad-free answer arrives.
     */
    private var adFreeStatusFetched = false

    /**
     * Pager positions whose recommendation exposure reportExpose has already sent. It only grows
     * here, so each position is reported at most once per fragment instance.
     */
    private var reportedPoses = mutableSetOf<Int>()

    /**
     * Inflated on first read and reused across view recreations. onDestroyView and onDestroy
     * detach its root from its parent, because a view can have only one parent when addBannerView
     * adds it again.
     */
    private val bannerBinding by lazy { BookAdBannerLayoutBinding.inflate(LayoutInflater.from(context)) }

    private var bannerView: View? = null

    private var readBannerManager: ReadBannerManager? = null

    /**
     * Together with pendingTtsReturnBookId, records that the TTS player was opened from this
     * reader. openTtsPlayerFromReaderEntry and markPendingTtsReturnSync set it,
     * syncReaderPositionFromTtsReturnIfNeeded reads it, and clearPendingTtsReturnSync resets both
     * fields.
     */
    private var pendingTtsReturnSync = false

    private var pendingTtsReturnBookId = 0

    /**
     * The delayed scroll-tip task posted by onBookPageChange for fee pages; cancelScrollTipDelay
     * removes it from the view's queue and clears it.
     */
    private var scrollTipDelayRunnable: Runnable? = null

    /**
     * Adapter item count read just before the latest updateData call in onListChanged; it is
     * compared with the size of the next list.
     */
    private var oldSize = 0

    /**
     * True while the selected page is unfolded and its wrapper top sits more than 50 dp above the
     * pager top; user touch on the pager is then disabled. onPageScrolled re-enables it once that
     * top comes back to within 3 dp.
     */
    var isUnFoldPageEnd: Boolean = false
        private set

    /**
     * Target of a fastScrollToItem jump, or -1. Every scroll-state change and every page selection
     * resets it to -1.
     */
    var gotoScrollPos: Int = -1
        private set

    /**
     * Set once onPageScrolled has released the unfolded-page lock, so the release runs only once
     * per scroll. It is cleared when the pager goes idle.
     */
    var isHandledScroll: Boolean = false
        private set

    // 已上报过曝光的短篇位置
    private var reportedPageIndex: Int = -1

    private var argDeepLink: String? = null

    private var argSource: String = ""

    /**
     * Stays -1 until onViewCreated reads the book ID argument, and remains -1 when that argument
     * is missing, which also reports OpenBookBookIdErrorTechEvent.
     */
    var argBookId: Int = -1
        private set

    private var argDeepLinkSource:String? = null

    private var ttsFloatPlayerButtonState: TtsFloatPlayerView.ButtonState = TtsFloatPlayerView.ButtonState.PLAYING

    /**
     * Becomes true after updateTtsFloatPlayerDragBounds first places the float player at its
     * starting corner, so later shows keep the position the user dragged it to.
     */
    private var hasInitTtsFloatPlayerPosition = false

    /**
     * The VIP readability seen by the previous VIP-state callback. Because it starts as null, the
     * first callback always counts as a change, which refreshes chapter assets and the TTS entry
     * once at startup.
     */
    private var lastVipReadableState: Boolean? = null

    private var argOpenChapId: Int? = null

    /**
     * Drives fold, touch-lock and exposure-report state from the pager's scroll events;
     * onViewCreated registers it on the pager.
     */
    private var pageSelectCallBack: PageRecyclerView.OnPageChangeCallback = object : PageRecyclerView.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Forwards every scroll state to the view model through postValue, so observers
            // receive it on a later main-thread pass.
            viewmodel?.pageScrollStateData?.postValue(state)
            // A drag that starts on a folded page tucks an expanded float player into its edge
            // handle.
            if (state == PageRecyclerView.SCROLL_STATE_DRAGGING && isFoldStatus) {
                collapseTtsFloatPlayerToEdge()
            }
            gotoScrollPos = -1
            if (state == PageRecyclerView.SCROLL_STATE_IDLE) {
                isHandledScroll = false
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Runs on every scroll callback. reportExpose ignores positions already in
            // reportedPoses, so only the first sighting of each page is reported.
            checkExpose()
            if (positionOffsetPixels != 0 && isFoldStatus) {
                collapseTtsFloatPlayerToEdge()
            }
            // Once the release below has run, nothing more happens until SCROLL_STATE_IDLE resets
            // isHandledScroll.
            if (isHandledScroll) return
            if (isUnFoldPageEnd) {
                // 当前页已展开且顶部接近复位时，恢复外层滑动并消耗本次下滑
                val page = getPage(currentSelect)
                // The release needs the page unfolded and its wrapper top above -3 dp. For
                // example, a top of -2 dp passes and -40 dp keeps the lock. On release, touch is
                // enabled and the pager's obtainDown flag is set.
                val next = page?.isFold == false && (page.wrapperView?.top ?: 0) > -dpToPx(3)
                if (next) {
                    isHandledScroll = true
                    setUserTouchEnable(true)
                    binding?.pageRecyclerView?.obtainDown = true
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            gotoScrollPos = -1
            // isChange marks a real position change. In that case changeChildSelectChange has
            // already reported the new page, so the else branch below does not report it again.
            var isChange = false
            if (currentSelect != position) {
                changeChildSelectChange(position)
                isChange = true
            }
            val currentPage = getPage(position)
            if (currentPage != null) {
                // When this page belongs to the book a TTS return is waiting for, the sync is
                // posted so it runs after the selection callback finishes.
                if (pendingTtsReturnSync && pendingTtsReturnBookId > 0 && currentPage.mBookId == pendingTtsReturnBookId) {
                    val rv = binding?.pageRecyclerView
                    if (rv != null) {
                        rv.post {
                            syncReaderPositionFromTtsReturnIfNeeded("page_selected")
                        }
                    }
                }
                // Locking depends on how far the unfolded page has already scrolled: a wrapper top
                // of -60 dp locks the pager, while -20 dp leaves it in the else branch.
                var wrapperTop = currentPage.wrapperView?.top ?: 0
                if (!currentPage.isFold && wrapperTop < -dpToPx(50)) {
                    // 当前页已展开且顶部滑出超过50dp时，暂停外层滑动，并按需上报下一页
                    isUnFoldPageEnd = true
                    setUserTouchEnable(false)
                    val itemCount = adapter?.itemCount ?: 0
                    // Lookahead reporting needs at least two pages and a selection before the
                    // second-last position. With 5 pages, only positions 0 to 2 report
                    // currentSelect + 1. That next page counts only when it is already unfolded
                    // and not yet reported.
                    if (itemCount - 1 > 0) {
                        if (currentSelect < itemCount - 2) {
                            val page = getPage(currentSelect + 1)
                            if (page?.isFold == false && reportedPageIndex != currentSelect + 1) {
                                handleParentSelectChange(reportedPageIndex, currentSelect + 1)
                                reportedPageIndex = currentSelect + 1
                            }
                        }
                    }
                }else {
                    // Hands the active state back to the current page when an earlier lookahead
                    // moved reportedPageIndex elsewhere and the selection did not change.
                    if (!isChange && reportedPageIndex != currentSelect) {
                        handleParentSelectChange(reportedPageIndex, currentSelect)
                        reportedPageIndex = currentSelect
                    }
                    isUnFoldPageEnd = false
                    // An unfolded page enables user touch on the pager; a folded page disables it.
                    setUserTouchEnable(!currentPage.isFold)
                }
            } else {
                // With no page fragment at this position, touch stays disabled until a later
                // selection or changeToucheStatus finds one.
                setUserTouchEnable(false)
            }
            if (currentPage != null) {
                TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(currentPage)
            }
        }
    }

    /**
     * Adds the banner root at the bottom of bannerContainer and keeps the pager's bottom margin
     * equal to the container height; initBannerView is its only caller.
     */
    private fun addBannerView() {
        binding?.bannerContainer?.addView(
            bannerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
        )
        // The pages end where the banner band starts (0 high while the banner is gone).
        binding?.bannerContainer?.addOnLayoutChangeListener { band, _, _, _, _, _, _, _, _ ->
            val pages = binding?.pageRecyclerView ?: return@addOnLayoutChangeListener
            val lp = pages.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is changed only when it differs, which stops the relayout it triggers
            // from repeating. Posting moves the change out of the layout pass that fired the
            // listener. A 150 px band gives the pager a 150 px bottom margin.
            if (lp.bottomMargin != band.height) pages.post { lp.bottomMargin = band.height; pages.requestLayout() }
        }
    }

    /**
     * Publishes a one-element list built from the argument fields, which onListChanged turns into
     * page 0. It must run after onViewCreated reads those fields, because argBookFilePath caches
     * its first value.
     */
    private fun addFirstBook() {
        viewmodel?.listBookData?.postValue(
            mutableListOf(
                ShortBookData(
                    ShortBookBrowserParam(
                        argBookId,
                        argBookFilePath,
                        argSource,
                        argDeepLink,
                        argDeepLinkSource,
                        argOpenChapId,
                        argResDownUrl = argResDownUrl,
                        argChapDownUrl = argChapDownUrl
                    )
                )
            )
        )
    }

    /**
     * When the slide fragment or its binding is missing, the completion callback runs at once, so
     * the removal and view resets in closeShortBookSlide still happen.
     */
    private fun animateSlideOut(view: View, onAnimationEnd: () -> Unit) {
        val slideFragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment") as? ShortBookSlideFragment
        if (slideFragment == null) {
            onAnimationEnd.invoke()
            return
        }
        val slideBinding = slideFragment.binding
        if (slideBinding == null) {
            onAnimationEnd.invoke()
            return
        }
        // 内容向左滑出，只留出60dp
        val contentSlideAnimator = ObjectAnimator.ofFloat(
            slideBinding.linearLayout,
            "translationX",
            0f,
            -(view.width.toFloat() - dpToPx(60))
        ).apply {
            // The content moves left by the view width minus 60 dp. For example, a 1080 px view
            // with 60 dp equal to 180 px ends at -900 px.
            duration = 300L
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // The completion lambda runs here. Android also calls onAnimationEnd after a
                // cancel, so the removal still follows a cancelled slide.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
        // The mask fades with the same 300 ms duration and interpolator, so both animations end
        // together. Only the content animator carries the completion listener.
        val maskFadeAnimator = ObjectAnimator.ofFloat(slideBinding.backgroundMask, "alpha", 1f, 0f).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(contentSlideAnimator, maskFadeAnimator)
        animatorSet.start()
    }

    /**
     * Updates the button on every call but calls showTtsFloatPlayerShell only while the player
     * view is not yet visible. As a result, the exposure tracking inside that call fires when the
     * float goes from hidden to shown, not on every playback update.
     */
    private fun applyTtsFloatPlayerPlaybackState(playbackInfo: TtsPlaybackInfo, state: TtsPlayState) {
        renderTtsFloatPlayerButtonState(ReadTtsFloatPlayerHelper.toButtonState(state))
        if (!ReadTtsFloatPlayerHelper.shouldShowShell(playbackInfo, state)) {
            hideTtsFloatPlayerShell()
            return
        }
        if (binding?.ttsFloatPlayerView?.visibility == View.VISIBLE) {
            return
        }
        showTtsFloatPlayerShell()
    }

    /**
     * Shelf entry for the argument book, looked up once. Like argBookFilePath, it caches its first
     * read, so it must come after onViewCreated assigns argBookId.
     */
    private val localBookItem: IBookItem? by lazy {
        IBookShelf.insOrNull()?.getBookItem(argBookId)
    }

    /** 菜单调试日志使用的标签。 */
    private val menuDebugTag: String
        get() = ShortBookBrowserMenu.debugTag()

    /** 切页后，更新选中页、上报打开并刷新当前书的状态。 */
    private fun changeChildSelectChange(pos: Int) {
        // A pending fee-page scroll tip belongs to the page being left, so it is dropped first.
        cancelScrollTipDelay()
        IReader.insOrNull()?.shortBonusAutoUnlockUIEnabled(true)
        // Must run before currentSelect is overwritten, because it deactivates the page at the old
        // value.
        handleParentSelectChange(currentSelect, pos)
        currentSelect = pos
        reportedPageIndex = pos
        getPage(pos)?.reportOpen()
        updateCurrentBookStatus(pos)
    }

    /**
     * A negative old position, such as the initial reportedPageIndex of -1, skips the deactivate
     * call. The new page, when present, is activated and passed to the rewards notice manager.
     */
    private fun handleParentSelectChange(oldSelect: Int, newSelect: Int) {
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
            scrollTipDelayRunnable = null
        }
    }

    /** 按是否可展示福利入口切换标题栏入口，显示时上报曝光。 */
    private fun changeTitlebarWelfareEntranceStatus() {
        // Acts only when visibility actually flips, so the exposure event fires once per switch to
        // visible rather than on every coin or VIP update.
        binding?.badgeTextView?.let { entrance ->
            val visibility = if (AdditionalPresenter.isCanShowTitleBarEntrance()) View.VISIBLE else View.GONE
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

    /**
     * Applies the same touch rule as the page callbacks: an unfolded page enables touch, and a
     * folded or missing page disables it.
     */
    private fun changeToucheStatus(pos: Int) {
        val page = getPage(pos)
        if (page != null) {
            setUserTouchEnable(!page.isFold)
        } else {
            setUserTouchEnable(false)
        }
    }

    /**
     * Reports the last visible item, falling back to position 0 when there is no binding or the
     * layout manager is not a LinearLayoutManager.
     */
    private fun checkExpose() {
        val layoutManager =
            if (binding != null && binding!!.pageRecyclerView != null) binding!!.pageRecyclerView.layoutManager else null
        val manager = layoutManager as? LinearLayoutManager
        val position = manager?.findLastVisibleItemPosition() ?: 0
        reportExpose(position)
    }

    /**
     * Switches the container background, title icon, title text and welfare entrance between night
     * and day resources; it does nothing before the binding exists.
     */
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

    /**
     * Needs an attached activity because of the !!. Builds the banner manager for the short-read
     * banner slot over bannerBinding.frameContainer, themes and adds the banner, then hides it
     * until checkBannerShow allows it.
     */
    private fun initBannerView() {
        val activity = activity!!
        readBannerManager = ReadBannerManager(
            ReadBannerManager.AD_POS_READ_SHORT_BANNER,
            activity,
            bannerBinding.frameContainer
        )
        bannerView = bannerBinding.root
        // Tapping the banner's second image opens the VIP page and tracks a close click for the
        // banner position.
        bannerBinding.imageSecond.withDebounceClick { view ->
            IVipProvider.instOrNull()?.openVipPage(getActivity(), "FROM_OTHER")
            currentPage?.doTrackEvent("click_shortread_content", JSONObject().apply {
                putIfAbsent("content", "close")
                putIfAbsent("position", "shortread_ad_banner_chapter")
            })
        }
        updateBannerTheme(viewmodel?.isNightMode() ?: false)
        addBannerView()
        hideBanner()
    }

    /**
     * Does nothing unless the tip is showing. Otherwise it cancels the bounce animation and fades
     * the tip out over 500 ms, setting it to GONE at the end.
     */
    private fun closeTip() {
        if (isShowScrollTip) {
            isShowScrollTip = false
            cancellableAnimator?.cancel()
            cancellableAnimator = null
            binding?.constraintLayout?.alphaAnim(1f, 0f, duration = 500) {
                binding?.constraintLayout?.visibility = View.GONE
            }
        }
    }

    /** 隐藏底部广告条，并上报隐藏事件。 */
    private fun hideBanner() {
        // The hide event is tracked only on an actual change from shown to hidden.
        bannerView?.let {
            if (it.visibility != View.GONE) {
                it.visibility = View.GONE
                currentPage?.doTrackEvent("get_shortread_content", JSONObject().apply {
                    putIfAbsent("position", "shortread_ad_banner_chapter")
                    putIfAbsent("type", "hide")
                })
            }
        }
    }

    /**
     * Stops playback and resets the layout to EXPANDED, so a later show starts with the full
     * player, then hides every part of the float.
     */
    private fun closeTtsFloatPlayer() {
        ITts.insOrNull()?.stopTtsPlay()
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

    /**
     * Ignored unless the float layout is visible. Swaps the edge handles for the full player,
     * refreshes the cover and button, then animates x to 16 dp from the chosen edge while keeping
     * y.
     */
    private fun expandTtsFloatPlayer(expandToLeft: Boolean) {
        val fragmentBinding = binding ?: return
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
        // Prefers the measured width and falls back to the laid-out width when the measured value
        // is 0. Expanding right in a 1080 px container, with a 48 px margin and a 600 px player,
        // gives x = 1080 - 48 - 600 = 432.
        val contentWidth = fragmentBinding.ttsFloatPlayerView.measuredWidth
            .takeIf { it > 0 } ?: fragmentBinding.ttsFloatPlayerView.width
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

    /**
     * Linear scan for the first page whose param carries the ID. Returns -1 for an ID of 0 or
     * less, when there is no adapter, or when nothing matches.
     */
    private fun findPageIndexByBookId(bookId: Int): Int {
        if (bookId <= 0) return -1
        val items = adapter?.mDatas ?: return -1
        items.forEachIndexed { index, item ->
            if (item.param.bookId == bookId) {
                return index
            }
        }
        return -1
    }

    /**
     * cid is one-based, so chapter index 0 is sent as "1". A missing book ID becomes the string
     * "null" through toString on a nullable value.
     */
    private fun getAdExtraParams(): Map<String, Any> {
        val baseFragment: BookFragment<*>? = currentPage
        val bookId = baseFragment?.mBook?.bookItem?.mBookID
        return mutableMapOf("book_id" to bookId.toString(), "cid" to (currentChapIndex + 1).toString())
    }

    /** 隐藏广告条并停止展示广告。 */
    private fun closeBanner() {
        // Unlike hideBanner alone, this also tells the manager to stop showing ads.
        hideBanner()
        readBannerManager?.setShowAd(false,"closeBanner")
    }

    private fun closeNativeAd() {
        currentPage?.cancelNative()
    }

    /** 监听短篇列表、夜间、亮度、菜单和广告状态。 */
    private fun initObserver() {
        // These observers use the fragment as owner, so they last until onDestroy. The TTS
        // observers in observeTtsFloatPlayerPlayback use viewLifecycleOwner instead.
        viewmodel?.listBookData?.observe(this) { listBookData: List<ShortBookData>? ->
            onBookListLoaded(listBookData)
        }

        viewmodel?.nightModeData?.observe(this) { isNightMode: Boolean ->
            onNightModeToggled(isNightMode)
        }

        viewmodel?.browserSettingBrightNess?.observe(this) { brightness: Float ->
            onBrightnessChanged(brightness)
        }

        viewmodel?.menuStatus?.observe(this, ::onMenuStatusChanged)

        // Seeds the first page's detail from the arguments merged with the shelf. At this point
        // argBookId is already set, which localBookDetail needs.
        if (argBookDetailData != null) {
            viewmodel?.firstBookDetailData = localBookDetail
        }

        // The banner is built before the VIP, coin and ad observers are registered, because their
        // handlers call checkBannerShow, which reads readBannerManager and bannerView.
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
        childFragmentManager.beginTransaction().remove(buyFragment).commitAllowingStateLoss()
        binding?.floatFrame?.visibility = View.GONE
        currentPage?.onSlideHide()
        binding?.linearLayout?.visibility = View.VISIBLE
    }

    /**
     * Throws if the list is null. oldSize is the adapter's item count from before the last update,
     * so an equal size means no new pages arrived and load-more ends with false.
     */
    // The observers' names for the list, night mode, coin and ad handlers below.
    private fun onBookListLoaded(list: List<ShortBookData>?) = onListChanged(list)

    private fun onNightModeToggled(isNightMode: Boolean) = onNightModeChanged(isNightMode)

    private fun onReadCoinChanged(coin: Int) = onWelfareChanged(coin)

    private fun onAdFreeChanged(data: Boolean) = onNativeAdChanged(data)

    private fun onAdFetchDone(unit: Unit) = onAdFreeStatusFetched(unit)

    /**
     * Trace with lists of 1, 11 and 21 books. The first call compares 0 with 1, stores oldSize 0
     * and shows one page. The second compares 0 with 11 and stores 1. The third compares 1 with
     * 21, calls finishLoadMore(true) because 11 items exist, and stores 11. A list whose size
     * matches oldSize ends load-more with false.
     */
    private fun onListChanged(list: List<ShortBookPageDO>?) {
        if (oldSize == list!!.size) {
            if (binding != null) {
                binding!!.pageRecyclerView.finishLoadMore(false)
            }
            return
        }
        binding?.pageRecyclerView?.apply {
            if (this.adapter?.itemCount ?: 0 > 1) {
                finishLoadMore(true)
            }
            if (oldSize > 0) {
                // When the pager sits on the last or second-to-last page of the previous list, for
                // example currentItem 10 with oldSize 11, item decorations are redrawn before the
                // new data is applied.
                if (currentItem > oldSize - 2) invalidateItemDecorations() // 重绘
            }
        }
        oldSize = adapter?.itemCount ?: 0
        adapter?.updateData(list)
    }

    /** Restores the layout faded out while the menu was shown. */
    private fun onMenuHideLayoutDelayed(layout: View) {
        layout.alphaAnim(0F, 1F)
    }

    /** The delayed scroll tip of a fee page: it is due now, so it is shown and forgotten. */
    private fun onBookPageChangeDelayed(fragment: ShortBookContainerFragment) {
        fragment.scrollTipDelayRunnable = null
        fragment.showScrollTip()
    }

    /**
     * Applies night mode to the container, the view model of every attached page, the banner and
     * the scroll tip.
     */
    private fun onNightModeChanged(isNightMode: Boolean) {
        changeBgColor(isNightMode)
        transactionAllBookStatus { f -> f?.viewModel?.toggleNightMode(isNightMode) }
        updateBannerTheme(isNightMode)
        updateScrollTipTheme(isNightMode)
    }

    /**
     * Applies the configured brightness unless brightness follows the system, in which case the
     * system value is restored; onResume repeats this with the stored value.
     */
    private fun onBrightnessChanged(brightness: Float) {
        if (!ReadUIConfig.brightNessWithSystem) BrightUtil.setBrightnessToConfig(activity, brightness) else BrightUtil.setBrightnessToSystem(activity)
    }

    /**
     * Chapter assets and the menu's TTS entry reload only when VIP readability changed. A free-VIP
     * user who cannot read as VIP gets every page's fee cache cleared and its origin assets
     * reloaded. VIP closes the banner and the native ad; otherwise the banner is re-checked.
     */
    private fun onVipStateChanged(state: Int?) {
        val currentVipReadable = IVipProvider.instOrNull()?.isVip == true
        val shouldRefreshChapterAsset = lastVipReadableState != currentVipReadable
        ILog.i(
            "SBC_F",
            "vipState changed in short reader, state:" +
                state +
                ", lastVipReadableState:" +
                lastVipReadableState +
                ", currentVipReadable:" +
                currentVipReadable +
                ", shouldRefreshChapterAsset:" +
                shouldRefreshChapterAsset,
        )
        lastVipReadableState = currentVipReadable
        if (shouldRefreshChapterAsset) {
            currentPage?.viewModel?.loadTtsChapterAssetIfNeed(true)
            menu?.refreshCurrentBookTtsEntry()
        }
        if (IVipProvider.instOrNull()?.isFreeVip == true && !currentVipReadable) {
            reloadChapterAssetsOnVipChanged()
        }
        if (currentVipReadable) {
            closeBanner()
            closeNativeAd()
        } else {
            checkBannerShow()
        }
        changeTitlebarWelfareEntranceStatus()
    }

    private fun onWelfareChanged(status: Int) {
        changeTitlebarWelfareEntranceStatus()
    }

    /**
     * Only a true value acts: it re-checks the banner and cancels the current page's native ad.
     */
    private fun onNativeAdChanged(data: Boolean) {
        if (data) {
            checkBannerShow()
            closeNativeAd()
        }
    }

    /**
     * Marks the ad-free answer as received and retries the native ad load that checkNativeLoad
     * skipped while waiting for it.
     */
    private fun onAdFreeStatusFetched(unit: Unit) {
        adFreeStatusFetched = true
        checkNativeLoad("adFetchDone", false)
    }

    /**
     * Wires the close, content, play and edge-handle clicks, tracking each one before it acts,
     * then posts an initial sync so it runs after the root is laid out.
     */
    private fun initTtsFloatPlayer() {
        val viewBinding = binding ?: return
        viewBinding.ttsFloatPlayerView.setOnCloseClickListener {
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "关闭",
            )
            closeTtsFloatPlayer()
        }
        viewBinding.ttsFloatPlayerView.setOnContentClickListener {
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "进入播放器",
            )
            openTtsPlayerFromReaderEntry("short_reader_float")
        }
        viewBinding.ttsFloatPlayerView.setOnPlayButtonClickListener {
            val playState = ReadTtsFloatPlayerHelper.currentPlayState()
            val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                playbackInfo,
                if (playState == TtsPlayState.PLAYING) "暂停" else "播放",
            )
            // For some playback states, ReadTtsFloatPlayerHelper opens the full player instead of
            // toggling playback.
            if (ReadTtsFloatPlayerHelper.shouldOpenPlayerInsteadOfToggle(playbackInfo, playState)) {
                openTtsPlayerFromReaderEntry("short_reader_float")
            } else {
                toggleTtsFloatPlayerButtonState()
            }
        }
        viewBinding.leftImage.withDebounceClick {
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "展开",
            )
            expandTtsFloatPlayer(true)
        }
        viewBinding.rightImage.withDebounceClick {
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "展开",
            )
            expandTtsFloatPlayer(false)
        }
        viewBinding.root.post { syncTtsFloatPlayerFromPlayback() }
    }

    private fun isCurrentReaderBookPlayback(playbackInfo: TtsPlaybackInfo): Boolean {
        val currentReaderBookId = (currentPage?.mBookId?.takeIf { it > 0 } ?: argBookId)
        if (currentReaderBookId <= 0) return false
        return playbackInfo.bookId > 0 && playbackInfo.bookId == currentReaderBookId
    }

    /**
     * Builds a BookInfo from the argument detail. When the book ID is positive, a blank name,
     * cover or author and a zero chapter count are filled from the shelf item. If nothing was
     * filled, the result equals a fresh BookInfo and null is returned instead of an empty model.
     */
    val localBookDetail: BookDetailModel? by lazy {
        var detailData = BookInfo()
        argBookDetailData?.let {
            detailData = detailData.copy(
                name = it.bookName,
                covers = BookCovers(it.coverUrl),
                desc = it.bookDescription,
                authorList = it.author?.takeIf { author -> author.isNotBlank() }?.let { authorName ->
                    listOf(
                        BookAuthor(
                            type = 10,
                            name = it.author.orEmpty(),
                        )
                    )
                } ?: emptyList(),
                tags = it.bookTags ?: emptyList(),
                score = it.bookScore,
                words = it.words,
                chapterCount = it.chapterCount,
                completeState = it.completeState,
            ).apply {
                bookId = it.bookId
                // The Boolean VIP and free flags are stored as 1 or 0.
                isVip = if (it.isVip) 1 else 0
                isFree = if (it.isFree) 1 else 0
            }
        }
        if (argBookId > 0) {
            localBookItem?.let {
                if (detailData.name.isNullOrBlank()) {
                    detailData.name = it.name
                }
                if (detailData.cover.isNullOrBlank()) {
                    detailData.covers = BookCovers(it.coverUrl)
                }
                if (detailData.author?.name.isNullOrBlank()) {
                    detailData.authorList = if (it.author.isBlank()) {
                        emptyList()
                    } else {
                        listOf(
                            BookAuthor(
                                type = 10,
                                name = it.author,
                            )
                        )
                    }
                }
                if (detailData.chapterCount == 0) {
                    detailData.chapterCount = it.chapCount
                }
            }
        }
        if (detailData == BookInfo()) return@lazy null
        BookDetailModel(detailData)
    }

    /**
     * Re-syncs the float on every playback update and hides it when TTS support turns off. Bound
     * to viewLifecycleOwner, so these observers stop with the view.
     */
    private fun observeTtsFloatPlayerPlayback() {
        ITts.insOrNull()?.playbackInfoLiveData?.observe(viewLifecycleOwner) {
            syncTtsFloatPlayerFromPlayback()
        }
        ReadTtsManager.currentUserSupportTtsLiveData.observe(viewLifecycleOwner) { supported ->
            if (!supported) {
                ILog.i("SBC_F", "observeTtsFloatPlayerPlayback hide float by tts support disabled")
                hideTtsFloatPlayerShell()
            } else {
                syncTtsFloatPlayerFromPlayback()
            }
        }
    }

    internal fun onMenuStatusChanged(status: BookBrowserViewModel.MenuStatus) {
        ILog.d(
            menuDebugTag,
            "container.menuStatusChanged, status=$status, currentSelect=$currentSelect, menuExists=${menu != null}",
        )
        // Show creates a menu only when none exists. It then shows the system bars, with dark
        // status-bar font in day mode, and fades the title row out.
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            if (menu != null) {
                ILog.d(menuDebugTag, "container.menuStatusChanged忽略，reason=menuAlreadyShowing")
                return
            }
            activity?.apply {
                menu = ShortBookBrowserMenu(this@ShortBookContainerFragment)
                menu?.renewalData = renewalData
                menu?.show()
                ILog.d(menuDebugTag, "container.menuStatusChanged执行show，menuCreated=${menu != null}")
                ImmersionBar.with(this)
                    .statusBarColor(ColorIds.B1) // 设置状态栏颜色
                    .statusBarDarkFont(!(viewmodel?.isNightMode() == true)) // 反色状态栏字体颜色
                    .navigationBarColor(ColorIds.B1) // 设置导航栏颜色
                    .navigationBarDarkIcon(false) // 反色导航栏图片颜色
                    .hideBar(BarHide.FLAG_SHOW_BAR)
                    .titleBar(ResourceIdSlots.titleBar)
                    .fullScreen(true)
                    .init()
                binding?.linearLayout?.alphaAnim(1F, 0F)
            }
        } else {
            // Any other status hides an existing menu, animated only for Hide, and hides the
            // system bars. The title row fades back in after 200 ms, and menu is cleared even if
            // none existed.
            menu?.let { currentMenu ->
                ILog.d(menuDebugTag, "container.menuStatusChanged执行hide，anim=${status == BookBrowserViewModel.MenuStatus.Hide}")
                currentMenu.hide(status == BookBrowserViewModel.MenuStatus.Hide)
                activity?.let { hostActivity ->
                    ImmersionBar.with(hostActivity)
                        .statusBarColor(ColorIds.B1) // 设置状态栏颜色
                        .statusBarDarkFont(false) // 反色状态栏字体颜色
                        .navigationBarColor(ColorIds.B1) // 设置导航栏颜色
                        .navigationBarDarkIcon(false) // 反色导航栏图片颜色
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .fullScreen(true)
                        .init()
                }
            }
            binding?.linearLayout?.apply {
                postDelayed({ onMenuHideLayoutDelayed(this@apply) }, 200)
            }
            menu = null
            ILog.d(menuDebugTag, "container.menuStatusChanged结束，menu已置空")
        }
        // The current page hears every status except the repeated Show that returned early above.
        currentPage?.onMenuStatusChanged(status)
    }

    private fun foldPageForBookId(bookId: Int) {
        findPageIndexByBookId(bookId)
            .takeIf { it >= 0 }
            ?.also { index ->
                changeChildFoldStatus(index, false)
            }
    }

    /**
     * Cover fallback order: last book detail, the current book's cover path, the argument detail,
     * then the shelf item. Each step runs only while the URL is still null.
     */
    private fun resolveCurrentBookCoverUrl(): String? {
        var coverUrl = viewmodel?.lastBookDetail?.book?.cover
        if (coverUrl == null) {
            coverUrl = viewmodel?.curBook?.bookItem?.mCoverPath
        }
        if (coverUrl == null) {
            coverUrl = localBookDetail?.book?.cover
        }
        if (coverUrl == null) {
            coverUrl = localBookItem?.coverUrl
        }
        return ReadTtsFloatPlayerHelper.resolveFloatCoverUrl(coverUrl)
    }

    private fun resolveCurrentReaderBookInfo(): com.torbedor.eva.readUI.ui.detail.BookInfo? {
        return viewmodel?.lastBookDetail?.book ?: localBookDetail?.book
    }

    /**
     * The float is allowed only when the user supports TTS and the helper would show the shell for
     * this playback and its resolved state.
     */
    private fun shouldShowCurrentReaderTtsFloat(playbackInfo: TtsPlaybackInfo): Boolean {
        val playbackState = ReadTtsFloatPlayerHelper.resolvePlaybackState(playbackInfo)
        return ReadTtsManager.isCurrentUserSupportTts() &&
            ReadTtsFloatPlayerHelper.shouldShowShell(playbackInfo, playbackState)
    }

    /**
     * Rechecks whether the float is allowed, so any caller gets a hidden float when TTS is
     * unsupported. The starting position is reset only on the first show.
     */
    private fun showTtsFloatPlayerShell() {
        val safeBinding = binding ?: return
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        if (!shouldShowCurrentReaderTtsFloat(playbackInfo)) {
            ILog.i("SBC_F", "showTtsFloatPlayerShell skipped, support=${ReadTtsManager.isCurrentUserSupportTts()}, readerBookId=${currentPage?.mBookId ?: argBookId}, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}")
            hideTtsFloatPlayerShell()
            return
        }

        safeBinding.draggableFloatLayout.visibility = View.VISIBLE
        safeBinding.ttsFloatPlayerView.visibility = View.VISIBLE
        safeBinding.leftImage.visibility = View.GONE
        safeBinding.rightImage.visibility = View.GONE
        safeBinding.draggableFloatLayout.displayState = DraggableFloatLayout.DisplayState.EXPANDED
        renderTtsFloatPlayerButtonState(
            ReadTtsFloatPlayerHelper.toButtonState(
                ReadTtsFloatPlayerHelper.currentPlayState()
            )
        )
        renderCurrentBookTtsFloatCover()
        updateTtsFloatPlayerDragBounds(!hasInitTtsFloatPlayerPosition)
        ReadTtsTrackHelper.trackGuidebarExpose(this, playbackInfo)
    }

    /**
     * Reached from playback LiveData, support changes, the posted init and failed toggles. Hides
     * the float when it is not allowed; otherwise refreshes cover, progress and button, and shows
     * the shell if needed.
     */
    private fun syncTtsFloatPlayerFromPlayback() {
        val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        val playbackState = ReadTtsFloatPlayerHelper.resolvePlaybackState(playbackInfo)
        if (!shouldShowCurrentReaderTtsFloat(playbackInfo)) {
            ILog.i("SBC_F", "syncTtsFloatPlayerFromPlayback skip update, support=${ReadTtsManager.isCurrentUserSupportTts()}, readerBookId=${currentPage?.mBookId ?: argBookId}, playbackBookId=${playbackInfo.bookId}, playbackChapterId=${playbackInfo.chapterId}")
            hideTtsFloatPlayerShell()
            return
        }

        renderCurrentBookTtsFloatCover()
        renderCurrentBookTtsFloatProgress(playbackInfo)
        applyTtsFloatPlayerPlaybackState(playbackInfo, playbackState)
    }

    /**
     * When togglePlayback reports success, the button flips at once without waiting for playback
     * events: PLAYING shows PAUSED, PAUSED shows PLAYING, and any other state shows LOADING. A
     * failed toggle re-reads the real state instead.
     */
    private fun toggleTtsFloatPlayerButtonState() {
        val currentPlayState = ReadTtsFloatPlayerHelper.currentPlayState()
        if (ReadTtsFloatPlayerHelper.togglePlayback()) {
            renderTtsFloatPlayerButtonState(
                when (currentPlayState) {
                    TtsPlayState.PLAYING -> TtsFloatPlayerView.ButtonState.PAUSED
                    TtsPlayState.PAUSED -> TtsFloatPlayerView.ButtonState.PLAYING
                    TtsPlayState.PREPARING,
                    TtsPlayState.COMPLETED,
                    TtsPlayState.IDLE,
                    TtsPlayState.ERROR -> TtsFloatPlayerView.ButtonState.LOADING
                }
            )
        } else {
            syncTtsFloatPlayerFromPlayback()
        }
    }

    // Retries the sync on the next post of the page list, giving up after 4 attempts.
    private fun repostSyncReaderPositionFromTtsReturn(
        reason: String,
        intent: Intent?,
        retryCount: Int,
        beforeRetry: (() -> Unit)? = null
    ) {
        // Starting from retryCount 0, the reposted calls carry 1, 2, 3 and then 4. A call carrying
        // 4 that needs yet another retry clears the pending sync here.
        if (retryCount >= MAX_TTS_RETURN_SYNC_RETRY_COUNT) {
            ILog.w("SBC_F", "syncReaderPositionFromTtsReturnIfNeeded reach retry limit, reason=$reason, retryCount=$retryCount, targetBookId=$pendingTtsReturnBookId")
            clearPendingTtsReturnSync("retry_limit_$reason")
            return
        }
        binding?.pageRecyclerView?.post {
            beforeRetry?.invoke()
            syncReaderPositionFromTtsReturnIfNeeded(
                reason = reason,
                intent = intent,
                retryCount = retryCount + 1
            )
        }
    }

    private fun renderCurrentBookTtsFloatCover() {
        binding?.ttsFloatPlayerView?.renderCover(resolveCurrentBookCoverUrl())
    }

    private fun renderCurrentBookTtsFloatProgress(playbackInfo: TtsPlaybackInfo) {
        binding?.ttsFloatPlayerView?.renderProgress(playbackInfo.progressPercent)
    }

    private fun renderTtsFloatPlayerButtonState(buttonState: TtsFloatPlayerView.ButtonState) {
        ttsFloatPlayerButtonState = buttonState
        binding?.ttsFloatPlayerView?.setButtonState(buttonState)
    }

    /**
     * Copies the page's book, ID and settings into the shared view model. The title and read state
     * are refreshed only for an unfolded page. A missing page clears the book and sets the ID to
     * -1.
     */
    private fun updateCurrentBookStatus(position: Int) {
        val childFrag = getPage(position)
        if (childFrag != null) {
            viewmodel?.curBook = childFrag.mBook
            viewmodel?.curBookId = childFrag.argBookId
            childFrag.mSetting?.let {
                viewmodel?.browserSetting = it
            }
            if (!childFrag.isFold) {
                updateReadChildFrag(childFrag, position)
            } else {
                binding?.textView?.setText("")
            }
        } else {
            viewmodel?.curBook = null
            binding?.textView?.setText("")
            viewmodel?.curBookId = -1
        }
    }

    /**
     * Pushes the page's catalog and detail into the view model's last-read fields, which the cover
     * resolver and font default read, and records the position as lastReadIndex.
     */
    private fun updateReadChildFrag(childFrag: ShortBookBrowserFragment, position: Int) {
        binding?.run {
            textView.setText(childFrag.mBook?.bookItem?.mName)
        }
        viewmodel?.run {
            lastChapItemData?.value = childFrag.viewModel?.windowCatalogData?.value
            lastBookDetail = childFrag.viewModel?.bookDetail?.value
        }
        lastReadIndex = position
        menu?.refreshCurrentBookTtsEntry()
        renderCurrentBookTtsFloatCover()
    }

    /**
     * Moves the close image 4 dp down and back twice within a 1000 ms span. The remaining
     * arguments go to yTranslateAnimAdvanced as given.
     */
    private fun startScrollAnim() {
        cancellableAnimator = binding?.closeImage?.yTranslateAnimAdvanced(
            floatArrayOf(
                0f, dpToPx(4).toFloat(),
                0f, dpToPx(4).toFloat(),
                0f
            ),
            1000L,
            1,
            1000L
        )
    }

    private fun reportExpose(pos: Int) {
        // 防止重复上报
        if (reportedPoses.contains(pos)) return
        // The position is recorded only when a page exists, so a position that has no page yet can
        // still be reported later.
        getPage(pos)?.let { childFrag ->
            reportedPoses.add(pos)
            childFrag.doTrackEvent("get_shortread_content", JSONObject().apply {
                putIfAbsent("position", "splicing_recommend_book")
                putIfAbsent("recommend_request_id", childFrag.currentAlgorithmId)
            })
        }
    }

    private fun loadMoreFromPage(it: PageRecyclerView) {
        viewmodel?.loadMoreData()
    }

    private fun handleBackClick(it: View) {
        if (!beforeBackPress()) {
            activity?.finish()
        }
    }

    /**
     * Opens the welfare reward screen through the router and tracks the click against the current
     * page.
     */
    private fun handleWelfareClick(it: View) {
        Router.getInstance().build("/main/welfare/reward/activity/").navigation(activity)
        currentPage?.let { page ->
            page.doTrackEvent("click_shortread_content", JSONObject().apply {
                putIfAbsent("position", "bonus_icon_welfare")
            })
        }
    }

    /**
     * Clears the page's cached fee info before its view model reloads origin chapter assets.
     */
    private fun refreshChapterAssetState(page: ShortBookBrowserFragment?) {
        page?.bookBrowserPresenter?.feePresenter?.clearCacheFeeInfo()
        page?.viewModel?.loadOriginChapterAssetIfNeed()
    }

    /**
     * Refreshes every adapter position, and positions without a page are skipped by the null-safe
     * calls. With an empty adapter, it falls back to currentPage.
     */
    private fun reloadChapterAssetsOnVipChanged() {
        val count = bookCount()
        if (count <= 0) {
            refreshChapterAssetState(currentPage)
            return
        }
        for (pos in 0 until count) {
            refreshChapterAssetState(getPage(pos))
        }
    }

    private fun fadeInLayout(linearLayout: LinearLayout) {
        linearLayout.alphaAnim(0f, 1f)
    }

    /**
     * Themes the banner only after initBannerView has created bannerView; the overlay is visible
     * only at night.
     */
    private fun updateBannerTheme(isNightMode: Boolean) {
        if (bannerView != null) {
            if (isNightMode) {
                bannerBinding.imageSecond.setImageResource(ThemeResourceIds.bannerImageNight)
                bannerBinding.imageFirst.setImageResource(ThemeResourceIds.bannerIconNight)
                bannerBinding.overlayView.visibility = View.VISIBLE
                bannerView?.setBackgroundColor(Color.parseColor("#FF1d1d1d"))
            } else {
                bannerBinding.imageSecond.setImageResource(ThemeResourceIds.bannerImageDay)
                bannerBinding.overlayView.visibility = View.GONE
                bannerBinding.imageFirst.setImageResource(ThemeResourceIds.bannerIconDay)
                bannerView?.setBackgroundColor(Color.parseColor("#FFE4E6ED"))
            }
        }
    }

    private fun updateScrollTipTheme(isNight: Boolean) {
        val safeBinding = binding ?: return
        if (isNight) {
            safeBinding.closeImage.setImageResource(ThemeResourceIds.closeImageNight)
            safeBinding.constraintLayout.setBackgroundResource(ThemeResourceIds.scrollTipLayoutBgNight)
            safeBinding.scrollTipBackground.setBackgroundResource(ThemeResourceIds.scrollTipBackgroundNight)
            safeBinding.scrollTipText.setTextColor(resources.getColor(ColorIds.scrollTipTextNight))
            return
        }
        safeBinding.closeImage.setImageResource(ThemeResourceIds.closeImageDay)
        safeBinding.constraintLayout.setBackgroundResource(ThemeResourceIds.scrollTipLayoutBgDay)
        safeBinding.scrollTipText.setTextColor(resources.getColor(ColorIds.scrollTipTextDay))
        safeBinding.scrollTipBackground.setBackgroundResource(ThemeResourceIds.scrollTipBackgroundDay)
    }

    /**
     * Slides the content from its current translationX back to 0 and fades the mask in over 300
     * ms. Nothing happens before the slide fragment has a binding.
     */
    internal fun animateSlideIn(view: View) {
        val fragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment") as? ShortBookSlideFragment
        val binding = fragment?.binding ?: return
        val contentView = binding.linearLayout
        // 1. 滑动动画：从左到右
        val slideAnimator = ObjectAnimator.ofFloat(contentView, "translationX", contentView.translationX, 0f)
        slideAnimator.duration = 300
        slideAnimator.interpolator = DecelerateInterpolator()

        // 2. 透明度动画：从0到1
        val alphaAnimator = ObjectAnimator.ofFloat(binding.backgroundMask, "alpha", 0f, 1f)
        alphaAnimator.duration = 300
        alphaAnimator.interpolator = DecelerateInterpolator()

        // 3. 组合动画
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(slideAnimator, alphaAnimator)
        animatorSet.start()
    }

    /**
     * Returns true when back was consumed. A visible slide panel is closed first; otherwise the
     * selected page decides, and the result is false when there is no page.
     */
    fun beforeBackPress(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment")
        if (fragment != null && fragment.isVisible) {
            closeShortBookSlide()
            return true
        }
        return getPage(currentSelect)?.beforeBackPress() ?: false
    }

    fun bookCount(): Int {
        return adapter?.itemCount ?: 0
    }

    /**
     * Folded pages get 70% of the pager height and unfolded pages all of it, so a 2000 px pager
     * gives 1400 px. Touch, open-status and title updates apply only when pos is the current item
     * or the current selection.
     */
    fun changeChildFoldStatus(pos: Int, isFold: Boolean) {
        val viewPageView = this.viewPageView ?: return
        getChildRootView(pos)?.let { childRootView ->
            childRootView.layoutParams?.height =
                if (isFold) (viewPageView.height * 0.7).toInt() else viewPageView.height
            childRootView.requestLayout()
        }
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
        // Only the page at the current item passes its settings to the view model. The font
        // default uses the last book detail, falling back to the first book's detail.
        if (inParentPos == currentPageIndex) {
            viewmodel?.browserSetting = mSetting
            viewmodel?.applyBookLanguageDefaultFontIfNeeded(
                viewmodel?.lastBookDetail?.book ?: viewmodel?.firstBookDetailData?.book,
            )
        }
    }

    /**
     * Acts only on a visible, expanded float. It hides the player, shows the handle for the nearer
     * side, switches to the collapsed drag bounds and animates to the current x while keeping y.
     * If the nearest state is EXPANDED, no handle is shown.
     */
    fun collapseTtsFloatPlayerToEdge() {
        val b = binding ?: return
        if (b.draggableFloatLayout.visibility != View.VISIBLE ||
            b.draggableFloatLayout.displayState != DraggableFloatLayout.DisplayState.EXPANDED
        ) {
            return
        }
        val targetState = b.draggableFloatLayout.nearestHorizontalState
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
        // Collapsed floats use a fixed size of 20 by 44 dp. Expanded floats use the player's
        // measured size, falling back to its laid-out size.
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
        // While the container or the float has no size yet, the update is reposted for as long as
        // the float is visible, and is retried after each layout pass until the sizes are known.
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
        // With a 1080 px container, a 600 px player and 16 dp equal to 48 px, x may range from 48
        // to 432.
        val expandedRightMaxX = parentWidth - rightMargin - floatWidth
        val minY = (ImmersionBar.getStatusBarHeight(context) + dpToPx(70)).coerceAtLeast(0)
        // At 3 px per dp, with a 72 px status bar, minY is 72 + 210 = 282. A 2000 px container
        // with a 300 px float gives maxY = 2000 - 144 - 138 - 300 = 1418.
        val maxY = parentHeight - dpToPx(48) - dpToPx(46) - floatHeight
        b.draggableFloatLayout.updateDragBounds(
            leftMargin,
            expandedRightMaxX,
            minY,
            maxY,
            0,
            parentWidth - floatWidth,
        )
        // A reset places the float at the left margin and the lowest allowed y, which is the
        // bottom-left corner of its range.
        if (resetPosition) {
            val initialX = minX
            val initialY = maxY
            b.draggableFloatLayout.moveTo(initialX, initialY)
            hasInitTtsFloatPlayerPosition = true
        }
    }

    @SuppressLint("RestrictedApi")
    fun childOpenedBook(inParentPos :Int, mBook: AbsBook?, bookId: Int, mSetting: Setting?) {
        // Only the page at the current selection updates the shared book, settings, title and
        // cover.
        if (inParentPos == currentSelect) {
            viewmodel?.curBook = mBook
            viewmodel?.curBookId = bookId
            viewmodel?.browserSetting = mSetting
            viewmodel?.applyBookLanguageDefaultFontIfNeeded(
                viewmodel?.lastBookDetail?.book ?: viewmodel?.firstBookDetailData?.book,
            )
            binding?.textView?.text = mBook?.bookItem?.mName
            renderCurrentBookTtsFloatCover()
            // The first page shows its scroll tip 800 ms after its book opens, and notShowedMenu
            // limits this to once per fragment.
            if (notShowedMenu && inParentPos == 0) {
                notShowedMenu = false
                binding?.root?.postDelayed({
                    showTips()
                }, 800L)
            }
        }
        // When the opened book is the pending TTS return target at the current selection, the
        // pending state is cleared on the next post.
        if (pendingTtsReturnSync) {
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
        // Reports exposure for a page that opened while on screen; for example, position 2 counts
        // when positions 1 to 3 are visible.
        val layoutManager = binding?.pageRecyclerView?.layoutManager as? LinearLayoutManager
        if (!reportedPoses.contains(inParentPos) && layoutManager != null) {
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            if (inParentPos in firstVisible..lastVisible) {
                reportExpose(inParentPos)
            }
        }
    }

    /**
     * Returns early when nothing is pending, so only real clears are logged.
     */
    fun clearPendingTtsReturnSync(reason: String) {
        if (!pendingTtsReturnSync && pendingTtsReturnBookId == 0) {
            return
        }
        pendingTtsReturnSync = false
        pendingTtsReturnBookId = 0
        ILog.i(TAG, "clearPendingTtsReturnSync, reason=$reason")
    }

    /**
     * Removes the slide fragment after its slide-out animation, or at once when it has no view.
     * Then it hides the float frame, notifies the page and shows the title row again.
     * commitAllowingStateLoss lets the removal run even after the state has been saved.
     */
    fun closeShortBookSlide() {
        val fragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment") ?: return
        val view = fragment.view
        if (view != null) {
            animateSlideOut(view) {
                childFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
                binding?.floatFrame?.visibility = View.GONE
                currentPage?.onSlideHide()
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
            // Applies the same rule as onPageSelected: an unfolded page whose wrapper top is above
            // -50 dp sets isUnFoldPageEnd and disables touch. Nothing is unlocked here.
            if (!it.isFold && top < -dpToPx(50)) {
                isUnFoldPageEnd = true
                setUserTouchEnable(false)
            }
        }
    }

    fun dispatchTouchEvent(ev: MotionEvent) {
        // Only ACTION_DOWN acts: it allows the menu again and closes the scroll tip.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            viewmodel?.enableShowMenu = true
            closeTip()
        }
    }

    fun childShowFee(pos: Int, isFee: Boolean) {
    }

    /**
     * Needs an attached activity. Jumps only when the position differs, recording the target in
     * gotoScrollPos, but always re-runs the selection bookkeeping and the touch rule, so reopening
     * the current position refreshes its state.
     */
    fun fastScrollToItem(pos: Int) {
        activity ?: return
        if (currentSelect != pos) {
            gotoScrollPos = pos
            binding?.pageRecyclerView?.fastToPosition(pos)
        }
        changeChildSelectChange(pos)
        changeToucheStatus(pos)
    }

    /**
     * Checks VIP, then ad-free, then the manager's canShowBanner. The first two also stop the
     * manager's ads. A show event is tracked only when the banner goes from hidden to visible.
     */
    fun checkBannerShow() {
        val vip = IVipProvider.instOrNull()?.isVip == true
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

    /**
     * Skips the load until the ad-free answer has arrived, during VIP and while ad-free. Otherwise
     * it passes the current page's ad parameters and asset state to ReadNativeAdManager.
     */
    fun checkNativeLoad(from: String, fold: Boolean) {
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

    /**
     * Uses !!, so it throws before onCreateView has set the binding.
     */
    val containerPager: PageRecyclerView
        get() = binding!!.pageRecyclerView

    override val pageName: String get() = "短篇阅读器"

    override val pageType: String get() = "shortread"

    fun getChildRootView(pos: Int): View? {
        return binding?.pageRecyclerView?.layoutManager?.findViewByPosition(pos)
    }

    val viewPageView: PageRecyclerView?
        get() = binding?.pageRecyclerView

    fun hideMenu() {
        viewmodel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Hide)
    }

    val currentPageIndex: Int
        get() = binding?.pageRecyclerView?.currentItem ?: 0

    /**
     * Page 0 is the argument book, so page 3 reads recommendList[2]. Page 0, or a missing entry,
     * gives an empty ID.
     */
    val currentAlgorithmId: String
        get() {
            if (currentSelect > 0) {
                return viewmodel?.recommendList
                    ?.getOrNull(currentSelect - 1)?.algorithmId ?: ""
            }
            return ""
        }

    /**
     * Replaces any pending tip. On the last page, a fee book waits 2 * 60 * 1000 ms, two minutes,
     * before the tip, while a free book shows it at once. Other pages only cancel.
     */
    fun onBookPageChange(isLastPage: Boolean, isFee: Boolean) {
        cancelScrollTipDelay()
        if (isLastPage) {
            if (isFee) {
                scrollTipDelayRunnable = Runnable {
                    onBookPageChangeDelayed(this)
                }
                view?.postDelayed(scrollTipDelayRunnable!!, 2 * 60 * 1000L)
            } else {
                showScrollTip()
            }
        }
    }

    val isFoldStatus: Boolean
        get() = currentPage?.isFold ?: false

    fun onChapterChange(inParentPos: Int, chapterNameCur: String?) {
        if (inParentPos == currentPageIndex) {
            menu?.updateReadProgressInfo()
        }
    }

    fun getChapterAssetType(chapter: Int): String {
        return currentPage?.getChapterAssetType(chapter) ?: ""
    }

    val currentChapIndex: Int
        get() = currentPage?.currentChapIndex ?: 0

    fun gotoChildChapter(chapterId: Int, pos: Int) {
        getPage(currentSelect)?.gotoChapter(chapterId)
    }

    fun hasBookAsset(): Boolean {
        return currentPage?.hasBookAssert() == true
    }

    fun hasLoadChapterAssets(): Boolean {
        return currentPage?.hasLoadChapterAssets ?: false
    }

    /**
     * Resolves the wrapper fragment at the pager's current item. Returns null without an activity;
     * otherwise it needs binding set, because it uses !!.
     */
    val currentPage: ShortBookBrowserFragment? get() {
        if (this.activity == null) return null
        return (adapter?.getFragment(binding!!.pageRecyclerView.currentItem) as? ShortBookWrapperFragment)?.bookBrowserFragment
    }

    val isTouchMovingDown: Boolean
        get() = binding?.pageRecyclerView?.moveDirection == PageRecyclerView.down

    val isTouchMovingUp: Boolean
        get() = binding?.pageRecyclerView?.moveDirection == PageRecyclerView.up

    /**
     * Null without an activity, or when the adapter holds no wrapper fragment at pos.
     */
    fun getPage(pos: Int): ShortBookBrowserFragment? {
        if (this.activity == null) return null
        return (adapter?.getFragment(pos) as? ShortBookWrapperFragment)?.bookBrowserFragment
    }

    fun onChildScrollEnd() {
        if (!isFoldStatus) {
            setUserTouchEnable(true)
        }
    }

    fun getScrollState(): Int {
        return binding?.pageRecyclerView?.scrollState ?: 0
    }

    /** Runs once the root is laid out, when the sizes are known: the TTS float player gets its drag bounds and first place. */
    private fun onCreateViewPosted() {
        updateTtsFloatPlayerDragBounds(!hasInitTtsFloatPlayerPosition)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutShortBookContainerBinding.inflate(inflater, container, false)
        (binding!!.linearLayout?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Pushes the title row below the status bar; this needs an attached activity.
            it.topMargin = ImmersionBar.getStatusBarHeight(activity!!)
        }
        // Posted so the drag bounds are computed after the first layout gives the container its
        // size.
        binding!!.root.post {
            onCreateViewPosted()
        }
        return binding!!.root
    }

    /**
     * Clears the pager's delayed tasks and releases the banner and view model. It also empties the
     * shared shortBookIds set and calls destroy on each page's payDetainmentBall before super.
     */
    override fun onDestroy() {
        binding?.pageRecyclerView?.clearAllDelayedTasks()
        readBannerManager?.onDestroy()
        bannerView?.let {
            it.parent?.let { p ->
                if (p is ViewGroup) {
                    p.removeView(it)
                }
            }
        }
        viewmodel?.onDestroy()
        FeeCustomServiceProvider.shortBookIds.clear()
        for (i in 0 until bookCount()) {
            val page = getPage(i)
            page?.payDetainmentBall?.destroy()
        }
        super.onDestroy()
    }

    /**
     * Drops the pending tip and the bounce animation, and detaches the banner root so a new view
     * can adopt it.
     */
    override fun onDestroyView() {
        cancelScrollTipDelay()
        cancellableAnimator?.cancel()
        cancellableAnimator = null
        bannerView?.let {
            it.parent?.let { p ->
                if (p is ViewGroup) {
                    p.removeView(it)
                }
            }
        }
        super.onDestroyView()
    }

    /**
     * Refreshes VIP entrance and ad-free data, retries the TTS return sync, re-applies brightness
     * and resumes banner ads.
     */
    override fun onResume() {
        super.onResume()
        viewmodel?.getVipEntranceData(argBookId)
        viewmodel?.fetchAdFreeInfo()
        menu?.refreshCurrentBookTtsEntry()
        syncReaderPositionFromTtsReturnIfNeeded("short_reader_resume")

        viewmodel?.browserSettingBrightNess?.value?.let {
            if (!ReadUIConfig.brightNessWithSystem) {
                BrightUtil.setBrightnessToConfig(activity, it)
            } else {
                BrightUtil.setBrightnessToSystem(activity)
            }
        }
        // reportedPageIndex differs from currentSelect after the lookahead in onPageSelected has
        // reported the next page. That page's reporting pauses and resumes together with the
        // fragment.
        if (reportedPageIndex != currentSelect) {
            val oldPage = getPage(reportedPageIndex)
            oldPage?.bookBrowserPresenter?.resumeReport()
        }
        //广告
        readBannerManager?.resume()
    }

    override fun onPause() {
        super.onPause()
        if (reportedPageIndex != currentSelect) {
            val oldPage = getPage(reportedPageIndex)
            oldPage?.bookBrowserPresenter?.pauseReport()
        }
        //广告
        readBannerManager?.pause()
    }

    /**
     * A target of 0 or less falls back to argBookId.
     */
    fun markPendingTtsReturnSync(targetBookId: Int) {
        pendingTtsReturnSync = true
        pendingTtsReturnBookId = targetBookId.takeIf { it > 0 } ?: argBookId
    }

    fun onReaderContentScrolled(distance: Int) {
        // Scrolls shorter than 8 dp are ignored; a longer scroll in either direction collapses the
        // float.
        if (abs(distance) < dpToPx(8)) return
        collapseTtsFloatPlayerToEdge()
    }

    fun getBannerOccupiedHeight(): Int {
        // Falls back to 54 dp while the banner has no measured height.
        return bannerView?.height?.takeIf { it > 0 } ?: dpToPx(54)
    }

    fun isLeftTopFloatShowing(): Boolean {
        return currentPage?.isLeftTopFloatShowing() == true
    }

    /** The heart loot box shown over the reader, while one is. */
    private var heartLootBoxOverlayView: View? = null

    /** Removes the heart loot box overlay, as a tapped recommendation leaves the page under it. */
    fun destroyHeartLootBoxOverlayView() {
        (heartLootBoxOverlayView?.parent as? ViewGroup)?.removeView(heartLootBoxOverlayView)
        heartLootBoxOverlayView = null
    }

    fun isBannerShow(): Boolean {
        return bannerView?.visibility == View.VISIBLE
    }

    /**
     * Always refreshes the banner report data. For an unfolded page, VIP or ad-free forces false;
     * otherwise the manager decides from the asset, chapter and fee state, and checkBannerShow
     * applies the result to the view.
     */
    fun loadBannerPageChanged(from: String, isFold: Boolean) {
        ILog.i("SBC_F", "loadBannerPageChanged tag:${readBannerManager?.TAG}, from:$from, isFold:$isFold")
        readBannerManager?.setBannerReportData(getAdExtraParams())
        if (!isFold) {
            val canShowBanner = if (IVipProvider.instOrNull()?.isVip == true || AdFreeManager.isAdFree()) false else {
                readBannerManager?.isShowBannerAd(
                    from, hasLoadChapterAssets(),
                    hasBookAsset(), getChapterAssetType(currentChapIndex),
                    false,
                    currentPage?.isFeePage() ?: false
                ) ?: false
            }
            LOG.I("BB_F", "checkBannerShow canShowBanner:$canShowBanner")
            readBannerManager?.setShowAd(canShowBanner, "onPageChange")
            checkBannerShow()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeTtsFloatPlayerPlayback()
        activity?.let {
            // Scoped to the activity, so the instance is shared beyond this fragment's own
            // lifetime.
            viewmodel = ViewModelProvider(
                it,
                ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
            ).get(ShortBookContainerViewModel::class.java)
            // The argument fields are read here, before addFirstBook, localBookDetail and the lazy
            // fields that use argBookId.
            argBookId = arguments?.getInt(ExtraKeys.bookIdKey, -1) ?: -1
            argSource = arguments?.getString("source", "") ?: ""
            argDeepLink = arguments?.getString("origin_deeplink", null)
            argDeepLinkSource = arguments?.getString("deeplink_source", null)
            argOpenChapId = arguments?.getInt("event_open_cid", -1)
            viewmodel?.argBookDetailData = argBookDetailData
            // A missing book ID is reported with the text of the arguments; an exception while
            // reporting is caught and ignored.
            if (argBookId == -1) {
                try {
                    val args = arguments.toString()
                    OpenBookBookIdErrorTechEvent(args).report()
                } catch (e: Exception) {
                }
            }
            adapter = ShortBookPageAdapter(this)
            binding?.pageRecyclerView?.also { pageRecycler ->
                pageRecycler.adapter = adapter
                pageRecycler.registerOnPageChangeCallback(pageSelectCallBack)
                pageRecycler.addItemDecoration(TopDividerItemDecoration())
                pageRecycler.setLoadMoreCall {
                }
                pageRecycler.loadMoreEnable = false
                // Pages whose isFinalPage is true are passed to the snap helper's half-snap check.
                pageRecycler.snapHelper.setHalfSnapTab { pos ->
                    getPage(pos)?.isFinalPage() == true
                }
            }
            binding?.imageView?.withDebounceClick {
                activity?.finish()
            }

            viewmodel?.argBookId = argBookId
            viewmodel?.requestShortBonusUnlockStrategy()
            changeBgColor(viewmodel?.isNightMode() == true)
            updateScrollTipTheme(viewmodel?.isNightMode() == true)
            binding?.badgeTextView?.withDebounceClick {
                onVipGearClicked()
                handleWelfareClick(it)
            }
            // Order matters: observers and the banner exist before addFirstBook posts the first
            // list, and loadBookList comes after it.
            initObserver()
            initTtsFloatPlayer()

            addFirstBook()
            viewmodel?.loadBookList()
            // Without a main provider the A/B value counts as 0
            if (!loadedUnLockAb && (IMain.insOrNull()?.bookAdUnlockABTestShort() ?: 0) == 0) {
                loadedUnLockAb = true
                viewmodel?.viewModelScope?.launch(Dispatchers.IO) {
                }
            }

        }
    }

    fun onVipGearClicked() {
        cancelScrollTipDelay()
    }

    /**
     * 从短剧阅读页入口打开 TTS 播放器，返回是否已打开。
     */
    fun openTtsPlayerFromReaderEntry(entry: String): Boolean {
        // Returns false without a TTS provider, without a current page when one is needed, or with
        // no positive book ID. Otherwise it marks a pending return for the chosen book and opens
        // the player.
        val ttsImpl = ITts.insOrNull()
        if (ttsImpl == null) {
            ILog.e(TAG, "openTtsPlayerFromReaderEntry skipped, tts provider unavailable, entry=$entry")
            return false
        }
        val isReaderFloatEntry = entry == "short_reader_float"
        val isChapterEndEntry = entry == "short_reader_chapter_end"
        val isSelectionListenEntry = entry == "short_reader_selection_listen"
        val floatPlayback = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
        val playState = ttsImpl.getTtsPlayState()
        val currentPlayingBookId = ttsImpl.getCurrentPlayingBookId()
        val currentReaderBookId = currentPage?.mBookId?.takeIf { it > 0 } ?: argBookId
        // Background playback means the reader's book is already playing in the TTS service and in
        // the float's playback info. The chapter-end and selection-listen entries never count as
        // background playback.
        val isBackgroundPlaying =
            !isChapterEndEntry &&
                !isSelectionListenEntry &&
                playState == TtsPlayState.PLAYING &&
                currentPlayingBookId != null &&
                currentPlayingBookId == currentReaderBookId &&
                floatPlayback.hasActiveBook() &&
                floatPlayback.bookId == currentReaderBookId
        var resolvedChapterTitle: String? = null
        var resolvedSource: String
        var chapterId: Int
        val bookId: Int
        var bookName: String? = null

        var coverUrl: String? = null
        // There are three sources. The float entry with an active book copies the float's
        // playback. When nothing plays in the background, the current page is read. Otherwise the
        // float's playback is copied for the other entries.
        when {
            isReaderFloatEntry && floatPlayback.hasActiveBook() -> {
                bookId = floatPlayback.bookId
                chapterId = floatPlayback.chapterId
                resolvedChapterTitle = floatPlayback.chapterTitle
                bookName = floatPlayback.bookName
                coverUrl = floatPlayback.coverUrl
                resolvedSource = floatPlayback.source.takeIf { it.isNotBlank() } ?: "short_reader_float"
            }

            !isBackgroundPlaying -> {
                val currentPage = currentPage ?: run {
                    ILog.w(TAG, "openTtsPlayerFromReaderEntry skipped, current page unavailable, entry=$entry")
                    return false
                }
                bookId = currentPage.mBookId?.takeIf { it > 0 } ?: argBookId
                if (bookId <= 0) {
                    ILog.e(TAG, "openTtsPlayerFromReaderEntry aborted, invalid bookId, entry=$entry")
                    return false
                }

                val resolvedChapters = currentPage.viewModel?.windowCatalogData?.value
                val resolvedChapterCount = resolvedChapters?.size ?: 0
                val safeChapterIndex = currentPage.currentChapIndex.coerceAtLeast(0)
                val safeChapterId = safeChapterIndex + 1
                // Chapter IDs are one-based: index 4 gives 5, and the chapter-end entry asks for
                // 6, capped at the catalog size, so with 5 chapters it stays 5. Without a catalog,
                // no cap applies, and a negative index counts as 0.
                val nextChapterId = if (resolvedChapterCount > 0) {
                    (safeChapterId + 1).coerceAtMost(resolvedChapterCount)
                } else {
                    safeChapterId + 1
                }
                chapterId = if (isChapterEndEntry) nextChapterId else safeChapterId
                val chapterTitle = if (isChapterEndEntry) {
                    resolvedChapters
                        ?.getOrNull(chapterId - 1)
                        ?.chapterItem
                        ?.mName
                        ?.takeUnless { it.isNullOrBlank() }
                } else {
                    currentPage.mCore
                        ?.chapterNameCur
                        ?.takeUnless { it.isNullOrBlank() }
                }

                resolvedChapterTitle = chapterTitle
                bookName = currentPage.viewModel?.currentBookName

                coverUrl = currentPage.viewModel?.bookDetail?.value?.book?.cover
                resolvedSource = argSource.takeIf { it.isNotBlank() } ?: "shortread_entry"
            }

            else -> {
                bookId = floatPlayback.bookId
                chapterId = floatPlayback.chapterId
                resolvedChapterTitle = floatPlayback.chapterTitle
                bookName = floatPlayback.bookName
                coverUrl = floatPlayback.coverUrl
                resolvedSource = floatPlayback.source.takeIf { it.isNotBlank() } ?: "shortread_entry"
            }
        }

        val shelfBookItem = IBookShelf.insOrNull()?.getBookItem(bookId)
        val shelfReadChapId = shelfBookItem?.readChapId
        // 划选听书入口: 取当前页高亮位置
        fun resolveHighlightAtSelectionEndIfApplicable(): String? {
            if (!isSelectionListenEntry) return null
            val mCore = currentPage?.mCore ?: return null
            return mCore.getHighlightPosition(true)?.trim()?.takeIf { it.isNotEmpty() }
        }
        val highlightReadPosition = resolveHighlightAtSelectionEndIfApplicable()
        // The float entry never uses the page's read position, so readerDeepPosition is null for
        // it.
        val readerBookItem = if (isReaderFloatEntry) null else currentPage?.mBook?.bookItem
        val readerDeepPosition = readerBookItem?.mReadPosition?.trim()?.takeIf { it.isNotEmpty() }
        val shelfReadPosition = shelfBookItem?.readPosition
        // The chapter-end entry starts without a position, and selection-listen uses the highlight
        // when one exists. Reader entries use the page position, then the shelf. Float and
        // background cases use the playback position, then the shelf.
        val resolvedReadPosition = when {
            isChapterEndEntry -> null
            isSelectionListenEntry && highlightReadPosition != null -> highlightReadPosition
            // When the opened chapter differs from the shelf's chapter and both a shelf chapter
            // and a page position exist, the shelf is updated on IO in the background without
            // delaying the player.
            !isReaderFloatEntry && !isBackgroundPlaying && chapterId != shelfReadChapId -> {
                if (shelfReadChapId != null && readerDeepPosition != null) {
                    ILog.i(TAG, "[TTS_PROGRESS] shelf chapter mismatch, shelfChapterId=$shelfReadChapId != readerChapterId=$chapterId, using engine position and updating shelf")
                    // 异步把阅读页位置写回书架，不阻塞打开播放器
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            try {
                                val shelf = IBookShelf.insOrNull()
                                val item = shelf?.getBookItem(bookId)
                                if (item != null) {
                                    item.readPosition = readerDeepPosition
                                    item.readChapId = chapterId
                                    shelf.upsertBookItem(item)
                                }
                            } catch (e: Exception) {
                                ILog.e(TAG, "[TTS_PROGRESS] shelf sync failed: ${e.message}")
                            }
                        }
                    }
                }
                readerDeepPosition ?: shelfReadPosition
            }
            !isReaderFloatEntry && !isBackgroundPlaying -> readerDeepPosition ?: shelfReadPosition
            else -> floatPlayback.readPosition.takeIf { it.isNotBlank() } ?: shelfReadPosition
        }

        ILog.i(
            TAG, "[TTS_PROGRESS] ①short_reader_entry → bookId=$bookId, entry=$entry, chapterId=$chapterId, shelfChapterId=$shelfReadChapId, highlightReadPosition=$highlightReadPosition, resolvedReadPosition=$resolvedReadPosition"
        )

        // 章末入口、浮层入口和后台播放时从头播放，其余按阅读位置解算起播时间
        val resolvedStartPositionMs = when {
            else -> {
                // Starts at 0 ms for chapter end, float or background playback. Otherwise the
                // start is resolved from the read position using the cached chapter text, or an
                // empty map when nothing is cached.
                if (isChapterEndEntry || isReaderFloatEntry || isBackgroundPlaying) 0
                else TtsPositionResolveHelper.resolveStartPositionMs(
                    currentPage?.mCore, bookId, chapterId,
                    resolvedReadPosition,
                    ITts.insOrNull()?.getCachedTtsChapterContent(bookId, chapterId)
                        ?.txtMap.orEmpty()
                )
            }
        }
        ILog.i(TAG, "[TTS_PROGRESS] ②short_reader_entry → bookId=$bookId, resolved startPositionMs=$resolvedStartPositionMs")
        ReadUIConfig.ttsMenuClicked = true

        TtsReaderRewardsNoticeManager.markListened(bookId)
        // Recorded before the player opens, so the sync on returning knows the target book.
        pendingTtsReturnSync = true
        pendingTtsReturnBookId = bookId

        ttsImpl.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = bookId,
                chapterId = chapterId,
                explicitReadPosition = resolvedReadPosition,
                explicitStartPositionMs = resolvedStartPositionMs,
                source = resolvedSource,
                entry = entry,
                chapterTitle = resolvedChapterTitle,
                bookName = bookName,
                coverUrl = coverUrl,
                isShortBook = true,
                context = activity
            )
        )
        return true
    }

    fun setCurrentItem(item: Int) {
        binding?.pageRecyclerView?.currentItem = item
    }

    fun setUserTouchEnable(enable: Boolean) {
        viewPageView?.setUserTouchEnable(enable)
    }

    /**
     * A hidden float is shown, an expanded one is refreshed, and a collapsed one expands toward
     * its own side.
     */
    fun showOrExpandTtsFloatPlayer() {
        val root = binding ?: return
        if (root.draggableFloatLayout.visibility != View.VISIBLE) {
            showTtsFloatPlayerShell()
            return
        }
        when (root.draggableFloatLayout.displayState) {
            DraggableFloatLayout.DisplayState.EXPANDED -> {
                renderCurrentBookTtsFloatCover()
                renderTtsFloatPlayerButtonState(ReadTtsFloatPlayerHelper.toButtonState(ReadTtsFloatPlayerHelper.currentPlayState()))
            }
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT -> expandTtsFloatPlayer(expandToLeft = true)
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> expandTtsFloatPlayer(expandToLeft = false)
        }
    }

    /** The first page's tip, once it opens: the scroll tip. */
    private fun showTips() = showScrollTip()

    /**
     * Skipped when the tip is already showing, when detached, or while the menu is shown.
     * Otherwise it shows the tip at full alpha, starts the bounce and tracks the exposure.
     */
    fun showScrollTip() {
        if (isShowScrollTip) return
        if(activity == null) return
        if(viewmodel?.menuStatus?.value == BookBrowserViewModel.MenuStatus.Show) return

        isShowScrollTip = true
        binding?.constraintLayout?.visibility = View.VISIBLE
        binding?.constraintLayout?.alpha = 1f
        startScrollAnim()

        doTrackEvent("get_shortread_content", JSONObject().apply {
            put("position", "swipe_down")
            put("page_type", "shortread")
            put("page", "\u77ed\u7bc7\u9605\u8bfb\u5668")
        })
    }

    /**
     * Returns early when the slide is already visible, and passes book ID 0 when the selected page
     * is missing. The float is tucked away before the panel is added.
     */
    fun showShortBookSlide() {
        val dialog = childFragmentManager.findFragmentByTag("ShortBookSlideFragment")
        if (dialog?.isVisible == true) return
        collapseTtsFloatPlayerToEdge()
        val bookName = currentPage?.mBook?.bookItem?.mName
        val slideFragment = ShortBookSlideFragment.newInstance(getPage(currentSelect)?.mBookId ?: 0, bookName)
        childFragmentManager.beginTransaction().add(ResourceIdSlots.shortBookSlideContainer, slideFragment, "ShortBookSlideFragment").commit()
        binding?.floatFrame?.isVisible = true
        currentPage?.onSlideShow()
    }

    // After returning from TTS playback, moves the reader to the book and chapter position that was being read aloud.
    fun syncReaderPositionFromTtsReturnIfNeeded(reason: String, intent: Intent? = null, retryCount: Int = 0) {
        // Does nothing unless a return is pending. Each early return below leaves the pending
        // state in place for a later trigger.
        if (!pendingTtsReturnSync) return
        // The target is the pending book ID, then the intent's "bid" extra, then argBookId.
        val targetBookId = pendingTtsReturnBookId.takeIf { it > 0 }
            ?: intent?.extras?.getInt("bid")?.takeIf { it > 0 }
            ?: argBookId
        if (targetBookId <= 0) return

        val currentBookId = currentPage?.mBookId?.takeIf { it > 0 }
        // On a different book, the pager first jumps to the target, or to page 0 when the target
        // is not found. If it is already there, the sync is reposted.
        if (currentBookId != null && currentBookId != targetBookId) {
            val targetIndex = findPageIndexByBookId(targetBookId).takeIf { it >= 0 } ?: 0
            ILog.i(
                "SBC_F",
                "syncReaderPositionFromTtsReturnIfNeeded switch target page first, reason=$reason" +
                    ", currentBookId=$currentBookId, targetBookId=$targetBookId, targetIndex=$targetIndex"
            )
            if (currentPageIndex != targetIndex) {
                fastScrollToItem(targetIndex)
                return
            }
            repostSyncReaderPositionFromTtsReturn("${reason}_repost", intent, retryCount)
            return
        }

        // A missing or non-positive page book ID counts as the target.
        val page = currentPage ?: return
        val readerBookId = page.mBookId.takeIf { it > 0 } ?: targetBookId
        if (readerBookId != targetBookId) {
            ILog.i(
                "SBC_F",
                "syncReaderPositionFromTtsReturnIfNeeded skipped, target page not ready, reason=$reason" +
                    ", readerBookId=$readerBookId, targetBookId=$targetBookId"
            )
            return
        }
        // A folded target is unfolded first, then retried on the next post with the target ID
        // restored.
        if (page.unfoldForTtsReturn(reason)) {
            ILog.i(
                "SBC_F",
                "syncReaderPositionFromTtsReturnIfNeeded unfold target page first, reason=$reason" +
                    ", targetBookId=$targetBookId"
            )
            repostSyncReaderPositionFromTtsReturn("${reason}_after_unfold", intent, retryCount) {
                pendingTtsReturnBookId = targetBookId
            }
            return
        }

        val playbackInfo = ITts.insOrNull()?.playbackInfoLiveData?.value
        val intentChapterId = intent?.extras?.getInt("cid")?.takeIf { it > 0 }
        val bookItem = IBookShelf.insOrNull()?.getBookItem(targetBookId)
        // Chapter: from the intent, then the TTS playback, then the shelf's last read chapter.
        val chapterId = intentChapterId
            ?: playbackInfo?.takeIf { it.bookId == targetBookId && it.chapterId > 0 }?.chapterId
            ?: bookItem?.readChapId?.takeIf { it > 0 }
            ?: return
        // The position follows the same priority: the playback position when it is for this book
        // and not blank, otherwise the shelf position.
        val readPosition = if (playbackInfo != null && playbackInfo.bookId == targetBookId) {
            playbackInfo.readPosition.trim().takeIf { it.isNotEmpty() } ?: bookItem?.readPosition
        } else {
            bookItem?.readPosition
        }
        // The pending state clears only when the page reports the move done; otherwise a later
        // trigger retries.
        if (page.syncReaderPositionFromTtsReturn(chapterId, readPosition, reason)) {
            clearPendingTtsReturnSync("consumed_$reason")
        }
    }

    fun testScroll() {
        val binding = this@ShortBookContainerFragment.binding ?: return
        binding.pageRecyclerView?.currentItem = (adapter?.itemCount ?: 0) - 3
    }

    /**
     * Visits only child fragments that childFragmentManager currently holds and that are wrapper
     * fragments with a page, so pages not yet created miss the change.
     */
    fun transactionAllBookStatus(trans: ((ShortBookBrowserFragment)-> Unit)?) {
        childFragmentManager.fragments.forEach {
            if(it is ShortBookWrapperFragment){
                it.bookBrowserFragment?.let { page -> trans?.invoke(page) }
            }
        }
    }

}
