/*
 * Shows an end-of-chapter strip with a listen (TTS) button and an add-to-shelf button, and acts as
 * its own LifecycleOwner so its LiveData observers follow the host's calls. bind stores the
 * fragment, reads theme and shelf state once, registers observers a single time and renders.
 * Observer callbacks, onShow and the add-shelf click all re-run render, which sets visibility,
 * theme colors and button widths from the fragment's rules and the cached flags. The host calls
 * onShow and onHide as the strip enters and leaves view, and onDestroy to end it.
 */
package com.torbedor.eva.read.chapterend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.AppContext
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.language.getMultiString
import com.torbedor.base.util.dpToPx
import com.torbedor.eva.readUI.AbsBaseBookFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.tts.ReadTtsManager
import com.torbedor.readnovel.book.shelf.api.IBookShelf
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.ViewReaderChapterEndEntryBinding
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

class ReaderChapterEndEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs), LifecycleOwner {
    /**
     * Inflated with attach set to true, so the layout becomes a child of this FrameLayout.
     */
    private val viewBinding = ViewReaderChapterEndEntryBinding.inflate(LayoutInflater.from(context), this, true)
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle = lifecycleRegistry
    private var fragment: AbsBaseBookFragment<*>? = null
    /**
     * Keeps repeated bind calls from stacking observers; it stays false while the view model is
     * null, so a later bind can still register them.
     */
    private var hasBoundObserver = false
    private var lastTtsExposeKey: String? = null
    /**
     * Filled by syncInitialState and the shelf observer; render hides the add-shelf button while
     * this is true.
     */
    private var currentIsInShelf = false
    private var currentIsNightMode = false

    init {
        // The registry stays at CREATED until onShow, so LiveData observers tied to this owner get
        // no values while the strip is hidden.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        bindClick()
    }

    private fun bindClick() {
        viewBinding.btnListen.withDebounceClick {
            // Clicks before bind or after onDestroy do nothing because fragment is null then.
            val bookFragment = fragment ?: return@withDebounceClick
            doTrackEvent(bookFragment, "click_read_content", buildChapterEndTtsParams(bookFragment))
            bookFragment.onChapterEndTtsEntryClick()
        }
        viewBinding.btnAddShelf.withDebounceClick {
            val bookFragment = fragment ?: return@withDebounceClick
            bookFragment.onChapterEndAddShelfClick(bookFragment.view)
            // Renders again 400 ms later so the buttons reflect state changed by the click
            // handler; if the view has been destroyed by then, render just hides it.
            postDelayed({ render() }, 400L)
        }
    }

    private fun bindObserverIfNeed(viewModel: BookBrowserViewModel?) {
        if (hasBoundObserver || viewModel == null) {
            return
        }
        hasBoundObserver = true
        viewModel.browserSettingTheme.observe(this) { theme ->
            currentIsNightMode = theme?.isNightMode == true
            render()
        }
        viewModel.bookDetail.observe(this) { render() }
        IBookShelf.insOrNull()?.allBookItems?.observe(this) { books ->
            val bookId = fragment?.viewModel?.currentBookId ?: 0
            currentIsInShelf = books?.any { it != null && it.id == bookId && it.inShelf } == true
            render()
        }

        // The emitted value is not read; render asks the fragment whether the TTS entry should
        // show.
        ReadTtsManager.currentUserSupportTtsLiveData.observe(this) {
            render()
        }
    }

    /**
     * Builds the same params for the click and exposure events. Keys are added only for usable
     * values, so a chapter id of 0 or a blank title leaves them out; is_short_book is always
     * present as "1" or "0".
     */
    private fun buildChapterEndTtsParams(fragment: AbsBaseBookFragment<*>): JSONObject {
        return JSONObject().apply {
            putIfAbsent("position", "chapter_end_tts")
            fragment.viewModel?.currentTrackChapterId?.takeIf { it > 0 }?.let {
                putIfAbsent("cid", it.toString())
                putIfAbsent("chapter_id", it.toString())
            }
            fragment.viewModel?.currentTrackChapterTitle?.takeIf { it.isNotBlank() }?.let {
                putIfAbsent("cid_name", it)
                putIfAbsent("chapter_name", it)
            }
            fragment.viewModel?.currentBookId?.takeIf { it > 0 }?.let {
                putIfAbsent("book_id", it.toString())
            }
            fragment.viewModel?.currentBookName?.takeIf { it.isNotBlank() }?.let {
                putIfAbsent("book_name", it)
            }
            putIfAbsent("is_short_book", if (fragment.isShortBook()) "1" else "0")
        }
    }

    private fun render() {
        val activeFragment = fragment
        if (activeFragment == null) {
            visibility = GONE
            return
        }

        val shouldShowTts = activeFragment.shouldShowChapterEndTtsEntry()
        val shouldShowAddShelf = activeFragment.shouldShowChapterEndAddShelfEntry()
        // Example: TTS entry not allowed, shelf entry allowed, book already in shelf, so nothing
        // is left to show and the whole strip goes GONE.
        val showAddShelfEntry = shouldShowAddShelf && !currentIsInShelf
        visibility = if (shouldShowTts || showAddShelfEntry) VISIBLE else GONE
        // A hidden strip skips the styling and width work below.
        if (visibility != VISIBLE) return
        viewBinding.btnListenLayout.isVisible = shouldShowTts
        // 收听按钮
        viewBinding.btnListen.isVisible = shouldShowTts
        viewBinding.btnAddShelf.isVisible = showAddShelfEntry
        val book = activeFragment.viewModel?.bookDetail?.value?.book
        viewBinding.tvTtsNew.text = ReadTtsManager.getTtsEntryBadgeText(book)
        // Uses 0 when book detail has not loaded, for the badge style lookups.
        val bookId = book?.bookId ?: 0
        viewBinding.tvTtsNew.setBackgroundResource(ReadTtsManager.getTtsEntryBadgeBackground(bookId))
        viewBinding.tvTtsNew.setTextColor(
            ContextCompat.getColor(context, ReadTtsManager.getTtsEntryBadgeTextColor(bookId))
        )
        viewBinding.tvTtsNew.isVisible = shouldShowTts

        // 加书架按钮
        viewBinding.btnAddShelf.apply {
            (layoutParams as? LinearLayout.LayoutParams)?.marginStart =
                if (shouldShowTts && showAddShelfEntry) 12.dpToPx() else 0
            // The 12 dp start gap is set only when both buttons show; the safe cast skips it for
            // any other params type.
            requestLayout()
        }

        // Both buttons share one background per theme; the icon and both text views switch colors
        // with it.
        if (currentIsNightMode){
            viewBinding.btnListen.setBackgroundResource(ThemeResourceIds.entryButtonBgNight)
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.entryButtonBgNight)
            viewBinding.rightIcon.setImageResource(ThemeResourceIds.listenIconNight)
            viewBinding.subtitleText.setTextColor(ContextCompat.getColor(getContext(),ColorIds.entryTextNight))
            viewBinding.titleText.setTextColor(ContextCompat.getColor(getContext(),ColorIds.entryTextNight))
        }else{
            viewBinding.btnListen.setBackgroundResource(ThemeResourceIds.entryButtonBgDay)
            viewBinding.btnAddShelf.setBackgroundResource(ThemeResourceIds.entryButtonBgDay)
            viewBinding.rightIcon.setImageResource(ThemeResourceIds.listenIconDay)
            viewBinding.subtitleText.setTextColor(ContextCompat.getColor(getContext(),ColorIds.entryTextDay))
            viewBinding.titleText.setTextColor(ContextCompat.getColor(getContext(),ColorIds.entryTextDay))
        }
        viewBinding.subtitleText.text = AppContext.getContext().getMultiString(StringIds.chapterEndSubtitle)
        viewBinding.titleText.text = AppContext.getContext().getMultiString(StringIds.chapterEndTitle)

        // 重新分配宽度（两按钮时各占一半；一个按钮时占满）
        post {
            // Posted so contentLayout has been measured; a width of 0 means no layout yet, and the
            // pass is skipped. Example at 3 px per dp with a 1000 px width: both buttons give
            // (1000 − 90 − 36) / 2 = 437 px each with a 36 px gap; one button gives 1000 − 90 =
            // 910 px. The listen button's parent gets the same width.
            val totalWidth = viewBinding.contentLayout.width
            if (totalWidth <= 0) return@post
            val bothVisible = viewBinding.btnListen.isVisible &&
                    viewBinding.btnAddShelf.isVisible
            val btnWidth = if (bothVisible) (totalWidth - 30.dpToPx() - 12.dpToPx()) / 2 else totalWidth - 30.dpToPx()
            val leftMargin = if (bothVisible) 12.dpToPx() else 0
            (viewBinding.btnListen.parent as? ViewGroup)?.updateLayoutParams { width = btnWidth }
            viewBinding.btnListen.updateLayoutParams { width = btnWidth }
            viewBinding.btnAddShelf.updateLayoutParams {
                width = btnWidth
                (this as? LinearLayout.LayoutParams)?.marginStart = leftMargin
            }
            viewBinding.btnAddShelf.requestLayout()
        }
    }

    /**
     * Sends the exposure event on every call; the only gate is the check in onShow.
     */
    private fun reportTtsExposeIfNeeded(fragment: AbsBaseBookFragment<*>) {
        doTrackEvent(fragment, "get_read_content", buildChapterEndTtsParams(fragment))
    }

    /**
     * Reads current LiveData values directly, because the observers stay inactive until onShow,
     * and the first render must still use the right theme and shelf state. A book id of 0 or less
     * counts as not in shelf.
     */
    private fun syncInitialState(fragment: AbsBaseBookFragment<*>) {
        val bookBrowserViewModel = fragment.viewModel
        currentIsNightMode = bookBrowserViewModel?.browserSettingTheme?.value?.isNightMode == true
        val bookId = bookBrowserViewModel?.currentBookId ?: 0
        currentIsInShelf = bookId > 0 && IBookShelf.insOrNull()?.allBookItems?.value?.any {
            it != null && it.id == bookId && it.inShelf
        } == true
    }

    /**
     * Order matters: state is synced and observers are set before render, so the first draw uses
     * fresh flags.
     */
    fun bind(fragment: AbsBaseBookFragment<*>) {
        this.fragment = fragment
        syncInitialState(fragment)
        bindObserverIfNeed(fragment.viewModel)
        render()
        // Short books get 16 dp of top and bottom padding on the content layout.
        if (fragment.isShortBook()) {
            viewBinding.contentLayout.setPadding(
                0, 16.dpToPx(), 0, 16.dpToPx(),
            )
        }
    }

    /**
     * ON_DESTROY removes every LiveData observer tied to this owner; clearing fragment makes later
     * renders hide the strip and clicks do nothing. Repeated calls return early.
     */
    fun onDestroy() {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fragment = null
    }

    /**
     * Drops the registry back to CREATED, so observers stop delivering until the next onShow.
     */
    fun onHide() {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    /**
     * Reports TTS exposure on each show when the entry is allowed, then resumes. Resuming lets
     * observers deliver their latest values, which can render again after the direct render below.
     */
    fun onShow() {
        if (lifecycleRegistry.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        fragment?.let {
            if (it.shouldShowChapterEndTtsEntry()) {
                reportTtsExposeIfNeeded(it)
            }
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        render()
    }
}
