package com.torbedor.eva.readUI.shortbook

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.FragmentBase
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.eva.readUI.ui.tts.ReadTtsTrackHelper
import com.torbedor.eva.readUI.util.BrightUtil
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.book.shelf.api.data.IBookItem
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.sdk.ext.alphaAnim
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlaybackInfo
import com.torbedor.readnovel.wallet.api.IVipProvider
import com.torbedor.readnovel.wallet.api.model.RenewalData
import app.resources.ColorIds

internal class ShortBookContainerFragment : FragmentBase(), ITrackPage {
    private var adFreeStatusFetched = false
    private var binding: LayoutShortBookContainerBinding? = null
    private var menu: ShortBookBrowserMenu? = null
    private var adapter: ShortBookPageAdapter? = null
    private var viewmodel: ShortBookContainerViewModel? = null
    private var renewalData: RenewalData? = null
    private var lastVipReadableState: Boolean? = null
    private var oldSize = 0
    private var pendingTtsReturnBookId = 0
    private var currentSelect = 0
    private var scrollTipDelayRunnable: Runnable? = null
    private var argBookId = -1

    /**
     * Throws if the list is null. oldSize is the adapter's item count from before the last update,
     * so an equal size means no new pages arrived and load-more ends with false.
     */
    private fun onListChanged(list: List<ShortBookPageDO>?) {
        if (oldSize == list!!.size) {
            if (binding != null) {
                binding!!.pageRecyclerView.finishLoadMore(false)
            }
            return
        }
        binding?.pageRecyclerView?.apply {
            // Load-more ends with success only once the adapter holds more than one page.
            if (this.adapter?.itemCount ?: 0 > 1) {
                finishLoadMore(true)
            }
            if (oldSize > 0) {
                // Redraws decorations only when the current page is the last page of the previous
                // list. For example, with oldSize 5 this runs for currentItem 4.
                if (currentItem > oldSize - 2) invalidateItemDecorations() // 重绘
            }
        }
        // Read before updateData, so oldSize keeps the count from before this list is applied.
        oldSize = adapter?.itemCount ?: 0
        adapter?.updateData(list)
    }

    private fun onNightModeChanged(isNightMode: Boolean) {
        changeBgColor(isNightMode)
        transactionAllBookStatus { f -> f?.viewModel?.toggleNightMode(isNightMode) }
        updateBannerTheme(isNightMode)
        updateScrollTipTheme(isNightMode)
    }

    private fun onBrightnessChanged(brightness: Float) {
        if (!ReadUIConfig.brightNessWithSystem) BrightUtil.setBrightnessToConfig(activity, brightness) else BrightUtil.setBrightnessToSystem(activity)
    }

    /**
     * lastVipReadableState starts null, so the first call always refreshes the TTS chapter asset
     * and menu entry. After that they refresh only when the readable flag flips.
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
        // A free VIP who cannot read as VIP still needs chapter assets reloaded.
        if (IVipProvider.instOrNull()?.isFreeVip() == true && !currentVipReadable) {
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

    private fun onNativeAdChanged(data: Boolean) {
        if (data) {
            checkBannerShow()
            closeNativeAd()
        }
    }

    /**
     * The flag must be set before checkNativeLoad so the native ad check sees the fetched state.
     */
    private fun onAdFreeStatusFetched(unit: Unit) {
        adFreeStatusFetched = true
        checkNativeLoad("adFetchDone", false)
    }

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
            // The click is tracked with the state from before the toggle, so a playing state is
            // logged as a pause.
            val playState = ReadTtsFloatPlayerHelper.currentPlayState()
            val playbackInfo = ReadTtsFloatPlayerHelper.currentPlaybackInfo()
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                playbackInfo,
                if (playState == TtsPlayState.PLAYING) "暂停" else "播放",
            )
            if (ReadTtsFloatPlayerHelper.shouldOpenPlayerInsteadOfToggle(playbackInfo, playState)) {
                openTtsPlayerFromReaderEntry("short_reader_float")
            } else {
                toggleTtsFloatPlayerButtonState()
            }
        }
        viewBinding.ivTtsFloatCollapsedLeft.withDebounceClick {
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "展开",
            )
            expandTtsFloatPlayer(true)
        }
        viewBinding.ivTtsFloatCollapsedRight.withDebounceClick {
            ReadTtsTrackHelper.trackGuidebarClick(
                this,
                ReadTtsFloatPlayerHelper.currentPlaybackInfo(),
                "展开",
            )
            expandTtsFloatPlayer(false)
        }
        // Posted so the first sync runs after the root view is attached and laid out.
        viewBinding.root.post { syncTtsFloatPlayerFromPlayback() }
    }

    private fun isCurrentReaderBookPlayback(playbackInfo: TtsPlaybackInfo): Boolean {
        // Falls back to the argument id when the current page has no positive id. Non-positive ids
        // never match any playback.
        val currentReaderBookId = (currentPage?.mBookId?.takeIf { it > 0 } ?: argBookId)
        if (currentReaderBookId <= 0) return false
        return playbackInfo.bookId > 0 && playbackInfo.bookId == currentReaderBookId
    }

    /**
     * Built once. Argument data comes first, and shelf fields only fill blanks. Returns null when
     * nothing differs from a default BookInfo.
     */
    private val localBookDetail: BookDetailModel? by lazy {
        var detailData = BookInfo()
        argBookDetailData?.let {
            detailData = detailData.copy(
                name = it.name,
                covers = BookCovers(it.cover),
                desc = it.desc,
                authorList = it.author?.takeIf { it1 -> it1.isNotBlank() }?.let { authorName ->
                    listOf(
                        BookAuthor(
                            authorId = -1,
                            name = it.author.orEmpty(),
                        )
                    )
                } ?: emptyList(),
                tagList = it.tags,
                score = it.score,
                wordCount = it.words,
                chapterCount = it.chapterCount,
                type = it.completeState,
            ).apply {
                bookId = it.id
                vip = if (it.isVip) 1 else 0
                free = if (it.isFree) 1 else 0
            }
        }
        // The shelf item is consulted only for a positive argument id.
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
                                authorId = -1,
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
     * Looked up once. Later shelf changes are not seen.
     */
    private val localBookItem: IBookItem? by lazy {
        IBookShelf.insOrNull()?.getBookItem(argBookId)
    }

    private fun observeTtsFloatPlayerPlayback() {
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed.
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

    internal fun onMenuStatusChanged(s: BookBrowserViewModel.MenuStatus) {
        ILog.d(
            menuDebugTag,
            "container.menuStatusChanged, status=$s, currentSelect=$currentSelect, menuExists=${menu != null}",
        )
        // A Show while a menu exists is ignored, so a second menu is never created.
        if (s == BookBrowserViewModel.MenuStatus.Show) {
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
                // Fades the layout out while the menu is shown.
                binding?.linearLayout?.alphaAnim(1F, 0F)
            }
        } else {
            menu?.let { currentMenu ->
                ILog.d(menuDebugTag, "container.menuStatusChanged执行hide，anim=${s == BookBrowserViewModel.MenuStatus.Hide}")
                // Only Hide animates. Any other non-Show status hides the menu at once.
                currentMenu.hide(s == BookBrowserViewModel.MenuStatus.Hide)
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
                // The 200 ms delay lets the menu hide before the layout is restored.
                postDelayed({ onMenuHideLayoutDelayed(this@apply) }, 200)
            }
            // Cleared even when no menu existed, so the next Show always creates a fresh one.
            menu = null
            ILog.d(menuDebugTag, "container.menuStatusChanged结束，menu已置空")
        }
    }

    companion object {
        var loadedUnLockAb = false
    }
}
