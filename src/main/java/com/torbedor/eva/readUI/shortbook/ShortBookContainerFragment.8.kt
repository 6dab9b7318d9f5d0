package com.torbedor.eva.readUI.shortbook

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import com.torbedor.app.log.api.ILog
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.FragmentBase
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.tts.ReadTtsFloatPlayerHelper
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookContainerBinding
import com.torbedor.readnovel.reader.ui.ResourceIdSlots
import com.torbedor.readnovel.tts.api.ITts
import org.json.JSONObject

class ShortBookContainerFragment : FragmentBase(), ITrackPage {

    private var binding: LayoutShortBookContainerBinding? = null
    var viewmodel: ShortBookContainerViewModel? = null
    private var currentSelect: Int = 0
    private var argBookId: Int = -1
    private var pendingTtsReturnSync: Boolean = false
    private var pendingTtsReturnBookId: Int = 0

    fun setUserTouchEnable(enable: Boolean) {
        getViewPageView()?.setUserTouchEnable(enable)
    }

    fun showOrExpandTtsFloatPlayer() {
        val root = binding ?: return
        // A hidden player is only shown here; expanding or refreshing needs it already visible.
        if (root.draggableFloatLayout.visibility != View.VISIBLE) {
            showTtsFloatPlayerShell()
            return
        }
        when (root.draggableFloatLayout.displayState) {
            DraggableFloatLayout.DisplayState.EXPANDED -> {
                renderCurrentBookTtsFloatCover()
                renderTtsFloatPlayerButtonState(ReadTtsFloatPlayerHelper.toButtonState(ReadTtsFloatPlayerHelper.currentPlayState()))
            }
            DraggableFloatLayout.DisplayState.COLLAPSED_LEFT -> expandTtsFloatPlayer(fromLeft = true)
            DraggableFloatLayout.DisplayState.COLLAPSED_RIGHT -> expandTtsFloatPlayer(fromLeft = false)
        }
    }

    var isShowScrollTip: Boolean = false

    private var adapter: ShortBookPageAdapter? = null

    fun showScrollTip() {
        // Shown at most once per fragment, and never while the menu is open or the fragment is
        // detached.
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

    fun showShortBookSlide() {
        val dialog = childFragmentManager.findFragmentByTag("ShortBookSlideFragment")
        // A visible slide fragment under this tag blocks adding a second one.
        if (dialog?.isVisible == true) return
        collapseTtsFloatPlayerToEdge()
        val bookName = getCurrentPage()?.mBook?.bookItem?.mName
        val f = ShortBookSlideFragment.newInstance(getPage(currentSelect)?.mBookId ?: 0, bookName)
        childFragmentManager.beginTransaction().add(ResourceIdSlots.shortBookSlideContainer, f, "ShortBookSlideFragment").commit()
        binding?.floatFrame?.isVisible = true
        getCurrentPage()?.onSlideShow()
    }

    // After returning from TTS playback, moves the reader to the book and chapter position that was being read aloud.
    fun syncReaderPositionFromTtsReturnIfNeeded(reason: String, intent: Intent?, retryCount: Int) {
        // Nothing happens until a TTS return has been flagged; every early return below leaves the
        // flag set, so only a successful sync consumes it.
        if (!pendingTtsReturnSync) return
        // Book id order: the pending id, then the intent's "bid", then the fragment argument; ids
        // of 0 or less are skipped.
        val targetBookId = pendingTtsReturnBookId.takeIf { it > 0 }
            ?: intent?.extras?.getInt("bid")?.takeIf { it > 0 }
            ?: argBookId
        if (targetBookId <= 0) return

        val currentBookId = getCurrentPage()?.mBookId?.takeIf { it > 0 }
        // A different book is showing, so switch pages before touching chapter position.
        if (currentBookId != null && currentBookId != targetBookId) {
            // An unknown book falls back to the first page.
            val targetIndex = findPageIndexByBookId(targetBookId).takeIf { it >= 0 } ?: 0
            ILog.i(
                "SBC_F",
                "syncReaderPositionFromTtsReturnIfNeeded switch target page first, reason=$reason" +
                    ", currentBookId=$currentBookId, targetBookId=$targetBookId, targetIndex=$targetIndex"
            )
            // Already on that index but the book still differs, so retry later instead of
            // scrolling again.
            if (getCurrentPageIndex() != targetIndex) {
                fastScrollToItem(targetIndex)
                return
            }
            repostSyncReaderPositionFromTtsReturn("${reason}_repost", intent, retryCount)
            return
        }

        val page = getCurrentPage() ?: return
        // A page without a positive id is treated as the target book.
        val readerBookId = page.mBookId.takeIf { it > 0 } ?: targetBookId
        if (readerBookId != targetBookId) {
            ILog.i(
                "SBC_F",
                "syncReaderPositionFromTtsReturnIfNeeded skipped, target page not ready, reason=$reason" +
                    ", readerBookId=$readerBookId, targetBookId=$targetBookId"
            )
            return
        }
        // A true result means the page is unfolding; the retry runs afterwards and sets the
        // pending book id back to this book.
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
        // The playback position is used only for the same book and only when it is non-blank after
        // trimming; otherwise the shelf's saved position applies.
        val readPosition = if (playbackInfo != null && playbackInfo.bookId == targetBookId) {
            playbackInfo.readPosition.trim().takeIf { it.isNotEmpty() } ?: bookItem?.readPosition
        } else {
            bookItem?.readPosition
        }
        // The pending sync is cleared only when the page accepts the position.
        if (page.syncReaderPositionFromTtsReturn(chapterId, readPosition, reason)) {
            clearPendingTtsReturnSync("consumed_$reason")
        }
    }

    fun testScroll() {
        val binding = this@ShortBookContainerFragment.binding ?: return
        // Jumps to the third item from the end, e.g. 10 items gives index 7.
        binding.pageRecyclerView?.setCurrentItem((adapter?.itemCount ?: 0) - 3)
    }

    companion object {
        var loadedUnLockAb: Boolean = false
    }

    var isUnFoldPageEnd: Boolean = false

    fun transactionAllBookStatus(trans: ((ShortBookBrowserFragment)-> Unit)?) {
        // Only ShortBookWrapperFragment children are visited; a null callback does nothing.
        childFragmentManager.fragments.forEach {
            if(it is ShortBookWrapperFragment){
                trans?.invoke(it.bookBrowserFragment)
            }
        }
    }

}
