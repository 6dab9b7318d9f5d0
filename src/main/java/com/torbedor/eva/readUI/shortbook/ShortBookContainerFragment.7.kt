package com.torbedor.eva.readUI.shortbook

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.runtime.AppContext
import reader.book.ExtraKeys
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.base.FragmentBase
import com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu
import com.torbedor.eva.readUI.shortbook.componet.TopDividerItemDecoration
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.config.ReadUIConfig
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.tts.TtsPositionResolveHelper
import com.torbedor.eva.readUI.ui.tts.TtsReaderRewardsNoticeManager
import com.torbedor.eva.readUI.ui.view.PageRecyclerView
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.reader.ui.event.OpenBookBookIdErrorTechEvent
import com.torbedor.readnovel.sdk.ext.CancellableAnimator
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.TtsPlayState
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.readnovel.wallet.api.model.RenewalData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortBookContainerFragment : FragmentBase(), ITrackPage {
    companion object {
        private const val TAG = "SBC_F"
        /**
         * Kept in the companion object, so the A/B branch below runs at most once per process
         * across all instances.
         */
        private var loadedUnLockAb = false
    }

    var argBookId: Int = -1
    private var argOpenChapId: Int? = null
    private var argSource: String = ""
    private var argDeepLink: String? = null
    private var argDeepLinkSource: String? = null
    lateinit var pageSelectCallBack: PageRecyclerView.OnPageChangeCallback
    internal var menu: ShortBookBrowserMenu? = null
    var renewalData: RenewalData? = null
    private var adapter: ShortBookPageAdapter? = null
    var binding: LayoutShortBookContainerBinding? = null
    var cancellableAnimator: CancellableAnimator? = null

    private var viewmodel: ShortBookContainerViewModel? = null
    var currentSelect = 0
    var isHandledScroll = false
    var gotoScrollPos = -1
    var reportedPageIndex: Int = 0
    var lastReadIndex: Int = 0

    private var pendingTtsReturnSync: Boolean = false
    private var pendingTtsReturnBookId: Int = 0


    /**
     * 是否未显示过底部菜单
     */
    var notShowedMenu: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeTtsFloatPlayerPlayback()
        // All setup depends on an attached activity; when detached nothing is initialized.
        activity?.let {
            viewmodel = ViewModelProvider(
                it,
                ViewModelProvider.AndroidViewModelFactory(AppContext.getContext())
            ).get(ShortBookContainerViewModel::class.java)
            // -1 marks a missing book id and triggers the tech event below.
            argBookId = arguments?.getInt(ExtraKeys.bookIdKey, -1) ?: -1
            argSource = arguments?.getString("source", "") ?: ""
            argDeepLink = arguments?.getString("origin_deeplink", null)
            argDeepLinkSource = arguments?.getString("deeplink_source", null)
            // getInt returns -1 when the key is absent, so this is null only when there are no
            // arguments.
            argOpenChapId = arguments?.getInt("event_open_cid", -1)
            viewmodel?.setArgBookDetailData(getArgBookDetailData())
            if (argBookId == -1) {
                // Reporting failures are swallowed so a bad argument bundle never blocks opening
                // the reader.
                try {
                    val args = arguments.toString()
                    OpenBookBookIdErrorTechEvent(args).report()
                } catch (e: Exception) {
                }
            }
            adapter = ShortBookPageAdapter(this)
            // Without a binding no adapter or callback is attached.
            binding?.pageRecyclerView?.also { pageRecycler ->
                pageRecycler.adapter = adapter
                // pageSelectCallBack must be assigned before the view is created, or this access
                // throws.
                pageRecycler.registerOnPageChangeCallback(pageSelectCallBack)
                pageRecycler.addItemDecoration(TopDividerItemDecoration())
                pageRecycler.setLoadMoreCall {
                }
                pageRecycler.setLoadMoreEnable(false)
                // Only the final page snaps at half distance.
                pageRecycler.snapHelper.setHalfSnapTab { pos ->
                    getPage(pos)?.isFinalPage() == true
                }
            }
            binding?.imageView?.withDebounceClick {
                activity?.finish()
            }

            viewmodel?.setArgBookId(argBookId)
            viewmodel?.requestShortBonusUnlockStrategy()
            changeBgColor(viewmodel?.isNightMode() == true)
            updateScrollTipTheme(viewmodel?.isNightMode() == true)
            binding?.badgeTextView?.withDebounceClick { onVipGearClicked() }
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
        // Returns false so the caller knows no player was opened.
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
        // Falls back to the launch argument when the page has no positive book id.
        val currentReaderBookId = getCurrentPage()?.mBookId?.takeIf { it > 0 } ?: argBookId
        // Counts as background playback only when TTS is playing the same book shown here and the
        // float player holds that book too; chapter-end and selection entries never count, so they
        // always resolve from the page.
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
        // Branch order matters: the float entry reuses float playback first, otherwise the current
        // page supplies the target unless the same book is already playing, in which case the
        // float state is reused.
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
                val currentPage = getCurrentPage() ?: run {
                    ILog.w(TAG, "openTtsPlayerFromReaderEntry skipped, current page unavailable, entry=$entry")
                    return false
                }
                bookId = currentPage.mBookId?.takeIf { it > 0 } ?: argBookId
                if (bookId <= 0) {
                    ILog.e(TAG, "openTtsPlayerFromReaderEntry aborted, invalid bookId, entry=$entry")
                    return false
                }

                val resolvedChapters = currentPage.getViewModel()?.getWindowCatalogData()?.value
                val resolvedChapterCount = resolvedChapters?.size ?: 0
                // A negative page index is treated as the first chapter.
                val safeChapterIndex = currentPage.getCurrentChapIndex().coerceAtLeast(0)
                // Chapter ids are 1-based while the page index is 0-based; for example, index 4
                // gives id 5, and the next chapter is 6, capped at the catalog size, so with 6
                // chapters and index 5 both ids are 6.
                val safeChapterId = safeChapterIndex + 1
                val nextChapterId = if (resolvedChapterCount > 0) {
                    (safeChapterId + 1).coerceAtMost(resolvedChapterCount)
                } else {
                    safeChapterId + 1
                }
                chapterId = if (isChapterEndEntry) nextChapterId else safeChapterId
                val chapterTitle = if (isChapterEndEntry) {
                    // Converts the 1-based chapter id back to a list index; an id past the loaded
                    // catalog yields no title instead of throwing.
                    resolvedChapters
                        ?.getOrNull(chapterId - 1)
                        ?.chapterItem
                        ?.mName
                        ?.takeUnless { it.isNullOrBlank() }
                } else {
                    currentPage.getMCore()
                        ?.chapterNameCur
                        ?.takeUnless { it.isNullOrBlank() }
                }

                resolvedChapterTitle = chapterTitle
                bookName = currentPage.getViewModel()?.currentBookName

                coverUrl = currentPage.getViewModel()?.bookDetail?.value?.book?.cover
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
            val mCore = getCurrentPage()?.getMCore() ?: return null
            return mCore.getHighlightPosition(true)?.trim()?.takeIf { it.isNotEmpty() }
        }
        val highlightReadPosition = resolveHighlightAtSelectionEndIfApplicable()
        val readerBookItem = if (isReaderFloatEntry) null else getCurrentPage()?.mBook?.bookItem
        val readerDeepPosition = readerBookItem?.mReadPosition?.trim()?.takeIf { it.isNotEmpty() }
        val shelfReadPosition = shelfBookItem?.readPosition
        // Position priority: chapter end starts with no position, a selection uses its highlight,
        // page-based entries prefer the reader position over the shelf, and float or background
        // cases reuse the float position.
        val resolvedReadPosition = when {
            isChapterEndEntry -> null
            isSelectionListenEntry && highlightReadPosition != null -> highlightReadPosition
            // This branch is also taken when the shelf has no chapter id; the shelf is written
            // back only when both the shelf chapter and a reader position exist.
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
                // These entries start from zero; otherwise the read position is mapped to a time
                // offset using cached chapter text, or an empty map when nothing is cached.
                if (isChapterEndEntry || isReaderFloatEntry || isBackgroundPlaying) 0
                else TtsPositionResolveHelper.resolveStartPositionMs(
                    getCurrentPage()?.getMCore(), bookId, chapterId,
                    resolvedReadPosition,
                    ITts.insOrNull()?.getCachedTtsChapterContent(bookId, chapterId)
                        ?.getTxtMap().orEmpty()
                )
            }
        }
        ILog.i(TAG, "[TTS_PROGRESS] ②short_reader_entry → bookId=$bookId, resolved startPositionMs=$resolvedStartPositionMs")
        ReadUIConfig.setTtsMenuClicked(true)

        TtsReaderRewardsNoticeManager.markListened(bookId)
        // Set before the player is launched, so the flag and book id already hold while the player
        // is open.
        pendingTtsReturnSync = true
        pendingTtsReturnBookId = bookId

        ttsImpl.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = bookId,
                chapterId = chapterId,
                readPosition = resolvedReadPosition,
                startPositionMs = resolvedStartPositionMs,
                source = resolvedSource,
                entrySource = entry,
                chapterTitle = resolvedChapterTitle,
                bookName = bookName,
                coverUrl = coverUrl,
                isVideoStyleListen = true,
                activity = activity
            )
        )
        // True means the player was requested, not that playback started.
        return true
    }

    fun setCurrentItem(item: Int) {
        binding?.pageRecyclerView?.setCurrentItem(item)
    }

}
