package com.torbedor.readnovel.reader.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.resources.ColorIds
import app.resources.StringIds
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.view.DraggableFloatLayout
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.api.IReader
import com.torbedor.readnovel.reader.ui.databinding.ReaderActivityBookBrowserBinding
import com.torbedor.readnovel.reader.ui.event.OpenBookResultTechEvent
import com.torbedor.readnovel.tts.api.ITts
import com.torbedor.readnovel.tts.api.model.TtsPlayerIntent
import com.torbedor.router.annotation.Route
import epub.EpubPathUtil
import reader.book.ExtraKeys
import java.io.File

/**
 * The reader page of a normal book: it hosts one BookBrowserFragment, hands it the book, the open
 * position and the caller's extras, and holds the page's listening float player.
 */
@Route(path = "/main/reader/book_browser")
class BookBrowserActivity : ActivityBase() {

    private val argBookId by lazy { intExtra(BID) }
    private val argSource by lazy { intent.extras?.getString(SOURCE) ?: "" }
    private val argChapId by lazy { intExtra(CID) }

    // The reader's own calls put ints; a link's route puts its query values as strings.
    @Suppress("DEPRECATION")
    private fun intExtra(key: String): Int = when (val value = intent.extras?.get(key)) {
        is Int -> value
        is String -> value.toIntOrNull() ?: 0
        else -> 0
    }

    var bookBrowserFragment: BookBrowserFragment? = null
        private set

    private var contentViewBinding: ReaderActivityBookBrowserBinding? = null

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (bookBrowserFragment?.beforeBackPress() == true) return
            isEnabled = false
            onBackPressed()
        }
    }

    override fun enableGlobalTtsFloatPlayer(): Boolean = false

    /**
     * The reader sees every touch first, as the short-book reader's container does: its down point
     * and screen-on timer, and a new touch lets the menu show again after a tap in the menu's
     * middle hid it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) bookBrowserFragment?.viewModel?.enableShowMenu = true
        bookBrowserFragment?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentViewBinding = ReaderActivityBookBrowserBinding.inflate(LayoutInflater.from(this))
        contentViewBinding?.let { setContentView(it.root) }

        ImmersionBar.with(this)
            .statusBarColor(ColorIds.B1)
            .navigationBarColor(ColorIds.B1)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val path = EpubPathUtil.getSerializedEpubBookPathName(argBookId)
        if (argBookId > 0 && File(path).exists()) {
            showBook()
            return
        }
        // The book isn't stored yet (a link, a search result, a recommendation): the page waits for
        // its download, as the short-book reader's page does, and opens it once it is there.
        // A failed download (an id that is no book, 0 or not a number, too) is reported and shows
        // the retry view, whose tap downloads again.
        initStateView(contentViewBinding!!.contentLayout)
        viewModel.bookStatus.observe(this) {
            if (it == BookBrowserViewModel.BookStatus.DownloadSuccess && bookBrowserFragment == null) {
                showStateViewContent()
                showBook()
            } else if (it == BookBrowserViewModel.BookStatus.DownloadFail) {
                OpenBookResultTechEvent(argSource, intent.extras?.getString(BookBrowserFragment.BUNDLE_DEEPLINK_SOURCE), argBookId.toString(),
                    intent.extras?.getString(BookBrowserFragment.BUNDLE_ORIGIN_DEEPLINK), "failed", "download failed").report()
                mStateView?.setRetryText(getString(StringIds.openBookFailed), -1)
                showStateViewRetry()
            }
        }
        downloadBook()
    }

    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[BookBrowserViewModel::class.java]
    }

    private fun downloadBook() {
        viewModel.downloadBook(argBookId, EpubPathUtil.getSerializedEpubBookPathName(argBookId), 0, this,
            intent.extras?.getString(IReader.EXT_BOOK_RES_URL), intent.extras?.getString(IReader.EXT_BOOK_CHAP_URL))
    }

    override fun stateViewOnRetryClick() {
        showStateViewLoading()
        downloadBook()
    }

    private fun showBook() {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let { transaction.remove(it) }
        bookBrowserFragment = BookBrowserFragment().apply { arguments = fragmentArguments(intent) }
        transaction.replace(contentViewBinding!!.contentLayout.id, bookBrowserFragment!!, FRAGMENT_TAG)
        transaction.commitAllowingStateLoss()
    }

    /** The book's file, its open position (explicit, then chapter, then the shelf's) and the caller's extras. */
    private fun fragmentArguments(intent: Intent): Bundle = Bundle(intent.extras ?: Bundle()).apply {
        putInt(ExtraKeys.bookIdKey, argBookId)
        putString(ExtraKeys.filePathKey, EpubPathUtil.getSerializedEpubBookPathName(argBookId))
        val position = getString(ExtraKeys.readPositionKey).orEmpty().trim().takeIf { it.isNotEmpty() }
            ?: argChapId.takeIf { it > 0 }?.let { core.createPosition(it, 0, false) }
            ?: IBookShelf.insOrNull()?.getBookItem(argBookId)?.readPosition.orEmpty().takeIf { it.isNotEmpty() }
            ?: core.createPosition(0, 0, false)
        putString(ExtraKeys.readPositionKey, position)
        putString(BookBrowserFragment.BUNDLE_SOURCE, argSource)
        if (argChapId > 0) putInt(BookBrowserFragment.BUNDLE_EVENT_OPEN_CID, argChapId)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val newExtras = intent?.extras ?: return
        // As with the first intent, a link's route puts the id as a string.
        @Suppress("DEPRECATION")
        val newBookId = when (val value = newExtras.get(BID)) {
            is Int -> value
            is String -> value.toIntOrNull() ?: 0
            else -> 0
        }
        // The same book again is already open here; another book replaces this page.
        if (newBookId == argBookId) return
        finish()
        IReader.insOrNull()?.gotoBookBrowser(newBookId, intent.extras?.getString(SOURCE) ?: "", ext = Bundle(intent.extras))
    }

    /** Opens the listening player on the book and chapter being read; false when there is no book yet. */
    fun openTtsPlayerFromReaderEntry(entry: String): Boolean {
        val fragment = bookBrowserFragment ?: return false
        val bookId = fragment.mBookId.takeIf { it > 0 } ?: return false
        val tts = ITts.insOrNull() ?: return false
        // A selection's listen entry starts at the highlight, as the short reader's does.
        val position = fragment.mCore.getHighlightPosition(true)?.trim()?.takeIf { entry == "reader_selection_listen" && it.isNotEmpty() }
            ?: fragment.mCore.getPosition()
        tts.gotoTtsPlayer(
            TtsPlayerIntent(
                bookId = bookId,
                // Chapter ids are 1-based, the engine's chapter index 0-based.
                chapterId = core.getPositionChapIndex(position) + 1,
                source = argSource,
                entry = entry,
                explicitReadPosition = position,
                context = this
            )
        )
        return true
    }

    /** Moves the listening float player to the nearer side edge, out of the way of the menu. */
    fun collapseTtsFloatPlayerToEdge() {
        val floatLayout = contentViewBinding?.floatLayout ?: return
        if (floatLayout.displayState == DraggableFloatLayout.DisplayState.EXPANDED) {
            floatLayout.setDisplayState(floatLayout.nearestHorizontalState)
        }
    }

    /** Scrolling the page's content tucks the float player away. */
    fun onReaderContentScrolled(distance: Int) {
        if (distance != 0) collapseTtsFloatPlayerToEdge()
    }

    companion object {
        private const val FRAGMENT_TAG = "BB_F"
        const val BID = "bid"
        const val SOURCE = "source"
        const val CID = "cid"

        /** The reader's status bar icon states: dark icons on a light bar, light icons on a dark one. */
        const val BAR_ICON_BACK_DARK = 0
        const val BAR_ICON_BACK_LIGHT = 1
    }
}
