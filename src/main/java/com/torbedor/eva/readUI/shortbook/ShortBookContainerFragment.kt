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

class ShortBookContainerFragment : FragmentBase(), ITrackPage {
    companion object {
        const val TAG = "SBC_F"
        /**
         * This lives in the companion, so its value is shared by every instance of this fragment.
         */
        var loadedUnLockAb = false
        private const val TTS_READER_ENTRY_TRACE_LOG = "[TTS_READER_ENTRY_TRACE]"
        private const val MAX_TTS_RETURN_SYNC_RETRY_COUNT = 4
    }

    private val argBookDetailData by lazy {
        // From API 33 the typed getParcelable overload is used; older releases fall back to the
        // deprecated untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("detail", BookDetailData::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<BookDetailData>("detail")
        }
    }
    private val argResDownUrl by lazy { arguments?.getString("book_res_down_url") }
    private val argChapDownUrl by lazy { arguments?.getString("book_chap_Down_url") }
    private val argBookFilePath by lazy {
        // Only a book id of exactly 0 reads the path from the arguments; the default -1 and every
        // other id use the serialized EPUB path. The value is lazy, so argBookId must be set
        // before the first read.
        if (argBookId == 0) {
            arguments?.getString(ExtraKeys.INTENT_EXTRA_FILE_PATH) ?: ""
        } else {
            EpubPathUtil.getSerializedEpubBookPathName(argBookId)
        }
    }

    private var binding: LayoutShortBookContainerBinding? = null
    private var adapter: ShortBookPageAdapter? = null

    private var notShowedMenu = true
    private var menu: ShortBookBrowserMenu? = null
    private var isShowScrollTip = false
    private var lastReadIndex = 0
    private var currentSelect = 0
    private var viewmodel: ShortBookContainerViewModel? = null
    private var cancellableAnimator: CancellableAnimator? = null
    private var hasLoadChapterAssets = false
    private var renewalData: RenewalData? = null
    private var adFreeStatusFetched = false
    private var reportedPoses = mutableSetOf<Int>()
    /**
     * This inflates from the fragment's context on first access, so that access needs the fragment
     * attached.
     */
    private val bannerBinding by lazy { BookAdBannerLayoutBinding.inflate(LayoutInflater.from(context)) }
    private var bannerView: View? = null
    private var readBannerManager: ReadBannerManager? = null

    private var pendingTtsReturnSync = false
    private var pendingTtsReturnBookId = 0
    private var scrollTipDelayRunnable: Runnable? = null
    private var oldSize = 0
    private var isUnFoldPageEnd = false
    private var gotoScrollPos = -1
    private var isHandledScroll = false
    private var reportedPageIndex = 0
    private var argDeepLink: String? = null
    private var argSource: String = ""
    private var argBookId = -1
    private var argDeepLinkSource:String? = null
    private var ttsFloatPlayerButtonState: TtsFloatPlayerView.ButtonState = TtsFloatPlayerView.ButtonState.PLAYING
    private var hasInitTtsFloatPlayerPosition = false
    private var lastVipReadableState: Boolean? = null
    private var argOpenChapId: Int? = null
    private var pageSelectCallBack: PageRecyclerView.OnPageChangeCallback = object : PageRecyclerView.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            viewmodel?.pageScrollStateData?.postValue(state)
            if (state == PageRecyclerView.SCROLL_STATE_DRAGGING && isFoldStatus) {
                collapseTtsFloatPlayerToEdge()
            }
            // Any scroll state change, like a new selection, drops the pending go-to position; -1
            // means none.
            setGotoScrollPos(-1)
            if (state == PageRecyclerView.SCROLL_STATE_IDLE) {
                setHandledScroll(false)
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            checkExpose()
            if (positionOffsetPixels != 0 && isFoldStatus) {
                collapseTtsFloatPlayerToEdge()
            }
            // This is set once the unfolded page has been restored, so later scroll frames of the
            // same gesture skip the check. It is cleared again when scrolling goes idle.
            if (isHandledScroll) return
            if (isUnFoldPageEnd) {
                // 当前页已展开且顶部接近复位时，恢复外层滑动并消耗本次下滑
                val page = getPage(currentSelect)
                // The page counts as back near its top once its top is above -3dp, e.g. above -9px
                // at 3x density.
                val next = page?.isFold == false && (page.wrapperView?.top ?: 0) > -dpToPx(3)
                if (next) {
                    setHandledScroll(true)
                    setUserTouchEnable(true)
                    binding?.pageRecyclerView?.setObtainDown(true)
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            setGotoScrollPos(-1)
            var isChange = false
            if (currentSelect != position) {
                changeChildSelectChange(position)
                isChange = true
            }
            val currentPage = getPage(position)
            if (currentPage != null) {
                // The sync is queued only when the selected page belongs to the book awaiting the
                // TTS return; an id of 0 or below never matches. It is posted so it runs after
                // this callback returns. With no RecyclerView, nothing is posted and the pending
                // flag stays set.
                if (pendingTtsReturnSync && pendingTtsReturnBookId > 0 && currentPage.mBookId == pendingTtsReturnBookId) {
                    val rv = binding?.pageRecyclerView
                    if (rv != null) {
                        rv.post {
                            syncReaderPositionFromTtsReturnIfNeeded("page_selected")
                        }
                    }
                }
                var wrapperTop = currentPage.wrapperView?.top ?: 0
                if (!currentPage.isFold && wrapperTop < -dpToPx(50)) {
                    // 当前页已展开且顶部滑出超过50dp时，暂停外层滑动，并按需上报下一页
                    setUnFoldPageEnd(true)
                    setUserTouchEnable(false)
                    val itemCount = adapter?.itemCount ?: 0
                    // This needs at least two items, and the next page must not be the last one.
                    // With 5 items, currentSelect 0 to 2 can report pages 1 to 3.
                    if (itemCount - 1 > 0) {
                        if (currentSelect < itemCount - 2) {
                            val page = getPage(currentSelect + 1)
                            if (page?.isFold == false && reportedPageIndex != currentSelect + 1) {
                                handleParentSelectChange(reportedPageIndex, currentSelect + 1)
                                setReportedPageIndex(currentSelect + 1)
                            }
                        }
                    }
                }else {
                    // A changed selection was already handled by changeChildSelectChange above.
                    // This only reports when the position is unchanged but the last reported index
                    // differs.
                    if (!isChange && reportedPageIndex != currentSelect) {
                        handleParentSelectChange(reportedPageIndex, currentSelect)
                        setReportedPageIndex(currentSelect)
                    }
                    setUnFoldPageEnd(false)
                    setUserTouchEnable(!currentPage.isFold)
                }
            } else {
                // With no page at the selected position, outer touch stays disabled.
                setUserTouchEnable(false)
            }
            if (currentPage != null) {
                TtsReaderRewardsNoticeManager.handleShortReaderContextDidChange(currentPage)
            }
        }
    }

    private fun addBannerView() {
        binding?.bannerContainer?.addView(
            bannerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
        )
    }

    private fun addFirstBook() {
        // postValue delivers the list later on the main thread. The list starts with only the book
        // from the arguments.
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
                        resDownUrl = argResDownUrl,
                        chapDownUrl = argChapDownUrl
                    )
                )
            )
        )
    }

    private fun animateSlideOut(view: View, onAnimationEnd: () -> Unit) {
        val slideFragment = childFragmentManager.findFragmentByTag("ShortBookSlideFragment") as? ShortBookSlideFragment
        // With no slide fragment or binding, the callback runs at once so the caller is never left
        // waiting.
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
            slideBinding.contentLayout,
            "translationX",
            0f,
            -(view.width.toFloat() - dpToPx(60))
        ).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                // Android also calls onAnimationEnd after a cancel, so the caller's callback still
                // runs then. Only the slide animator carries the listener; the mask fade uses the
                // same 300ms.
                override fun onAnimationEnd(animation: Animator) {
                    onAnimationEnd.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
        val maskFadeAnimator = ObjectAnimator.ofFloat(slideBinding.maskView, "alpha", 1f, 0f).apply {
            duration = 300L
            interpolator = DecelerateInterpolator()
        }
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(contentSlideAnimator, maskFadeAnimator)
        animatorSet.start()
    }

    private fun applyTtsFloatPlayerPlaybackState(playbackInfo: TtsPlaybackInfo, state: TtsPlayState) {
        // The button state is rendered even when the shell is then hidden.
        renderTtsFloatPlayerButtonState(ReadTtsFloatPlayerHelper.toButtonState(state))
        if (!ReadTtsFloatPlayerHelper.shouldShowShell(playbackInfo, state)) {
            hideTtsFloatPlayerShell()
            return
        }
        // The shell is shown only if it is not already visible, so repeated state updates don't
        // show it again.
        if (binding?.ttsFloatPlayer?.visibility == View.VISIBLE) {
            return
        }
        showTtsFloatPlayerShell()
    }

}
