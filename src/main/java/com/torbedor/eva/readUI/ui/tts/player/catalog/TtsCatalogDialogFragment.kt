/*
 * Shows the TTS player's chapter catalog as a full-screen dialog with a side panel, driven by the
 * activity-scoped TtsPlayerViewModel. It holds two menu layouts, a regular chapter menu and a
 * short-book menu, and shows only the one matching isCurrentShortBook. One adapter feeds both
 * lists. Each uiState emission re-renders the mode, header and footer, and rebuilds the list only
 * when the book, chapter, chapter count or chapterAsset changed. Sort order lives here and flips
 * on either toggle. Chapter taps go back to the view model as a 1-based number, and the dialog
 * closes when the view model accepts the action.
 */
package com.torbedor.eva.readUI.ui.tts.player.catalog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.image.api.loadImage
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.menu.BookBrowserMenu
import com.torbedor.eva.readUI.ui.tts.player.TtsCatalogItem
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerUiState
import com.torbedor.eva.readUI.ui.tts.player.TtsPlayerViewModel
import com.torbedor.readnovel.reader.ui.databinding.MenuBookChapBinding
import com.torbedor.readnovel.reader.ui.databinding.MenuShortbookChapBinding
import com.torbedor.readnovel.reader.ui.databinding.TtsDialogCatalogBinding
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import kotlin.math.roundToInt

class TtsCatalogDialogFragment : DialogFragment() {

    private var _binding: TtsDialogCatalogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: TtsDialogCatalogBinding get() = _binding!!
    private val viewModel: TtsPlayerViewModel by activityViewModels()
    /**
     * Lives as long as the fragment rather than the view and is attached to both menus' lists;
     * each tapped row goes to onChapterClick.
     */
    private val adapter = TtsCatalogAdapter { item ->
        onChapterClick(item)
    }

    /**
     * Shared by both menus' toggles and kept only in this field, not in savedInstanceState, so a
     * new dialog instance starts ascending again.
     */
    private var sortAscending = true
    /**
     * Starts at -1 so the first render always scrolls to the current chapter; later renders scroll
     * only when state.chapterId differs from this.
     */
    private var lastRenderedChapterId = -1
    /**
     * The state from the previous emission, compared by shouldRebuildCatalog; it is null until the
     * first emission, which forces a rebuild.
     */
    private var lastCatalogState: TtsPlayerUiState? = null

    /**
     * Read from the reader config on every access, so each render uses the current day or night
     * setting.
     */
    private val isNightMode: Boolean
        get() = ConfigMgr.getInstance().getReadConfig().isNightMode()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = TtsDialogCatalogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter outlives the views, so both lists drop it before the binding is cleared.
        binding.chapterBinding.chapterList.adapter = null
        binding.shortbookChapterBinding.chapterList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Stretching the window and clearing its background lets the layout's own overlay and
        // panel cover the whole screen.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        // Uses a transparent status bar with dark icons in day mode and light icons at night.
        ImmersionBar.with(this)
            .statusBarColor(android.R.color.transparent)
            .statusBarDarkFont(!isNightMode)
            .init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.catalogPanel.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The panel takes 88% of the screen width, rounded; a 1080 px wide screen gives 950.4,
            // so 950.
            width = (resources.displayMetrics.widthPixels * 0.88f).roundToInt()
        }

        // 普通目录状态栏适配
        binding.chapterBinding.root.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        // 短书目录状态栏适配
        binding.shortbookChapterBinding.root.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)

        // Pads the bottom bar by the navigation bar height. With no activity attached, this
        // returns from onViewCreated and skips the rest of the setup, including the state
        // observer.
        binding.chapterBinding.bottomBar.setPadding(0,0,0,BookBrowserMenu.getNavigationBarHeight(activity ?: return))
        activity?.let {
            // Colours follow night mode. The discount row's icons and text are replaced only in
            // day mode, so night mode keeps what the views already show.
            binding.chapterBinding.catalogBackground.setBackgroundColor(it.getColor(if (isNightMode) ColorIds.panelBackgroundNight else ColorIds.colorLight))
            binding.chapterBinding.menuDiscount.setBackgroundColor(it.getColor(if (isNightMode) ColorIds.footerBackgroundNight else ColorIds.colorLight))
            if (!isNightMode) {
                binding.chapterBinding.menuDiscountIcon.setImageResource(ThemeResourceIds.discountIconDay)
                binding.chapterBinding.menuDiscountText.setTextColor(ContextCompat.getColor(it, ColorIds.textPrimaryDay))
                binding.chapterBinding.menuDiscountMore.setImageResource(ThemeResourceIds.discountMoreIconDay)
            }
            binding.shortbookChapterBinding.catalogBackground.setBackgroundColor(it.getColor(if (isNightMode) ColorIds.panelBackgroundNight else ColorIds.colorLight))
        }
        binding.chapterBinding.bottomBar.setBackgroundColor(ContextCompat.getColor(view.context, if (isNightMode) ColorIds.footerBackgroundNight else ColorIds.colorLight))
        binding.chapterBinding.chapterList.layoutManager = LinearLayoutManager(view.context)
        binding.chapterBinding.chapterList.adapter = adapter
        // With no item animator, replacing the list on sort or refresh does not animate rows.
        binding.chapterBinding.chapterList.itemAnimator = null
        binding.shortbookChapterBinding.chapterList.layoutManager = LinearLayoutManager(view.context)
        binding.shortbookChapterBinding.chapterList.adapter = adapter
        binding.shortbookChapterBinding.chapterList.itemAnimator = null

        // Tapping the overlay dismisses the dialog; the panel's empty handler consumes its own
        // taps so they do not reach the overlay.
        binding.overlay.withDebounceClick { dismissAllowingStateLoss() }
        binding.catalogPanel.withDebounceClick {}
        // 点击排序
        binding.chapterBinding.chapSortToggle.withDebounceClick {
            // Both toggles flip the same flag, so the order stays the same when the visible menu
            // switches.
            sortAscending = !sortAscending
            renderCatalog()
        }
        binding.shortbookChapterBinding.chapSortToggle.withDebounceClick {
            sortAscending = !sortAscending
            renderCatalog()
        }
        binding.chapterBinding.bookInfo.withDebounceClick { openBookDetail() }
        binding.shortbookChapterBinding.bookInfo.withDebounceClick { openBookDetail() }
        binding.chapterBinding.menuDiscount.withDebounceClick {
            // The view model reports whether the bulk-buy action went ahead; the dialog stays open
            // when it returns false.
            if (viewModel.onCatalogBulkBuyClick()) {
                dismissAllowingStateLoss()
            }
        }
        // The mode is set first so the header and footer target the visible menu. lastCatalogState
        // is updated last so shouldRebuildCatalog compares against the previous emission.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            renderCatalogMode(state!!)
            renderHeader(state)
            renderFooter(state)
            if (shouldRebuildCatalog(state)) {
                renderCatalog()
            }
            lastCatalogState = state
        }
        renderSortIcon()
    }

    private fun onChapterClick(item: TtsCatalogItem) {
        // 传参 1-based（index+1）
        if (viewModel.onCatalogChapterSelected((item.chapterId + 1))) {
            dismissAllowingStateLoss()
        }
    }

    private fun openBookDetail() {
        // Does nothing without a state or with a bookId of 0 or less. Otherwise it opens the
        // detail page with the current book info and detail data, then closes the dialog.
        val state = viewModel.uiState.value ?: return
        if (state.bookId <= 0) return
        val activity = activity ?: return
        BookDetailActivity.start(
            activity,
            state.bookId,
            viewModel.currentBookInfo()?.let { BookDetailModel(it) },
            viewModel.buildCurrentDetailData(),
            "Book_List",
        )
        dismissAllowingStateLoss()
    }

    private fun renderCatalog() {
        val state = viewModel.uiState.value ?: return
        // The view model builds the list in the requested order; the adapter also gets the
        // short-book flag and night mode for row styling.
        val items = viewModel.buildCatalogItems(sortAscending)
        adapter.submitList(items, viewModel.isCurrentShortBook(), isNightMode)
        renderSortIcon()
        // A sort toggle leaves chapterId unchanged, so it refreshes the list without scrolling; a
        // chapter change scrolls once.
        if (lastRenderedChapterId != state.chapterId) {
            lastRenderedChapterId = state.chapterId
            scrollToCurrentChapter()
        }
    }

    private fun renderCatalogMode(state: TtsPlayerUiState) {
        val isShortBook = viewModel.isCurrentShortBook()
        binding.chapterBinding.root.isVisible = !isShortBook
        binding.shortbookChapterBinding.root.isVisible = isShortBook
    }

    private fun renderFooter(state: TtsPlayerUiState) {
        // Bulk buy appears only for regular books with showCatalogBulkBuy set; a null or blank
        // discount text hides the tip.
        binding.chapterBinding.menuDiscount.isVisible = !viewModel.isCurrentShortBook() && state.showCatalogBulkBuy
        if (state.catalogDiscountText.isNullOrBlank()) {
            binding.chapterBinding.discountTip.isVisible = false
        } else {
            binding.chapterBinding.discountTip.isVisible = true
            binding.chapterBinding.discountTip.text = state.catalogDiscountText
        }
    }

    /**
     * 渲染书籍基础信息
     */
    private fun renderHeader(state: TtsPlayerUiState) {
        val activity = activity ?: return
        val info = viewModel.currentBookInfo()
        val titleColor = ContextCompat.getColor(activity, if (isNightMode) ColorIds.colorLight else ColorIds.textPrimaryDay)
        val secondaryColor = ContextCompat.getColor(activity, if (isNightMode) ColorIds.textSecondaryNight else ColorIds.textSecondaryDay)
        // Both branches fill the same fields on their own menu. The cover shows the placeholder
        // while loading and on error, and the label is hidden when there is no current book info.
        if (viewModel.isCurrentShortBook()) {
            binding.shortbookChapterBinding.bookName.text = state.bookName.orEmpty()
            binding.shortbookChapterBinding.bookAuthor.text = state.authorName.orEmpty()
            binding.shortbookChapterBinding.chapterCount.text = getString(StringIds.chapterCountFormat, state.chapterCount)
            binding.shortbookChapterBinding.bookName.setTextColor(titleColor)
            binding.shortbookChapterBinding.bookAuthor.setTextColor(secondaryColor)
            binding.shortbookChapterBinding.chapterCount.setTextColor(secondaryColor)
            binding.shortbookChapterBinding.bookCover.loadImage(
                state.coverUrl,
            ) {
                placeholder(DrawableIds.bookCoverPlaceholder)
                error(DrawableIds.bookCoverPlaceholder)
            }
            if (info != null) {
                binding.shortbookChapterBinding.bookLabel.setLabelProvider(info)
            } else {
                binding.shortbookChapterBinding.bookLabel.isVisible = false
            }
        } else {
            binding.chapterBinding.bookName.text = state.bookName.orEmpty()
            binding.chapterBinding.bookAuthor.text = state.authorName.orEmpty()
            binding.chapterBinding.chapterCount.text = getString(StringIds.chapterCountFormat, state.chapterCount)
            binding.chapterBinding.bookName.setTextColor(titleColor)
            binding.chapterBinding.bookAuthor.setTextColor(secondaryColor)
            binding.chapterBinding.chapterCount.setTextColor(secondaryColor)
            binding.chapterBinding.bookCover.loadImage(
                state.coverUrl,
            ) {
                placeholder(DrawableIds.bookCoverPlaceholder)
                error(DrawableIds.bookCoverPlaceholder)
            }
            if (info != null) {
                binding.chapterBinding.bookLabel.setLabelProvider(info)
            } else {
                binding.chapterBinding.bookLabel.isVisible = false
            }
        }
    }

    private fun renderSortIcon() {
        // Sets both toggles, visible or not, so switching menus shows the right icon; day and
        // night use separate icon sets.
        if (!isNightMode) {
            binding.shortbookChapterBinding.chapSortToggle.setImageResource(
                if (sortAscending) ThemeResourceIds.sortAscendingIcon
                else ThemeResourceIds.sortDescendingIcon,
            )
            binding.chapterBinding.chapSortToggle.setImageResource(
                if (sortAscending) ThemeResourceIds.sortAscendingIcon
                else ThemeResourceIds.sortDescendingIcon,
            )
            return
        }
        binding.shortbookChapterBinding.chapSortToggle.setImageResource(if (sortAscending) ThemeResourceIds.sortAscendingIconNight else ThemeResourceIds.sortDescendingIconNight)
        binding.chapterBinding.chapSortToggle.setImageResource(if (sortAscending) ThemeResourceIds.sortAscendingIconNight else ThemeResourceIds.sortDescendingIconNight)
    }

    private fun scrollToCurrentChapter() {
        val state = viewModel.uiState.value ?: return
        // uiState.chapterId is 1-based while items use 0-based ids, so chapter 5 is looked up as
        // item id 4.
        val position = adapter.findPositionByChapterId(state.chapterId - 1)
        // Negative positions leave the list where it is.
        if (position < 0) {
            return
        }
        // Scrolls only the visible menu's list, putting the current chapter at the top with no
        // offset.
        if (viewModel.isCurrentShortBook()) {
            (binding.shortbookChapterBinding.chapterList.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(position, 0)
        } else {
            (binding.chapterBinding.chapterList.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(position, 0)

        }
    }

    private fun shouldRebuildCatalog(state: TtsPlayerUiState): Boolean {
        // Any difference in these four fields rebuilds the list; other changes, such as the
        // discount text, only re-render the header and footer.
        val previous = lastCatalogState ?: return true
        return previous.bookId != state.bookId ||
            previous.chapterId != state.chapterId ||
            previous.chapterCount != state.chapterCount ||
            previous.chapterAsset != state.chapterAsset
    }

    companion object {
        private const val TAG = "tts_catalog_dialog"

        /**
         * Attaches to the given fragment's child manager and shows nothing when a fragment with
         * this tag is already registered there.
         */
        fun show(fragment: Fragment) {
            val manager = fragment.childFragmentManager
            if (manager.findFragmentByTag(TAG) != null) {
                return
            }
            TtsCatalogDialogFragment().show(manager, TAG)
        }
    }
}

// The catalog names the parts of the reader's two chapter menus by their roles in this dialog.
private val MenuBookChapBinding.bookName get() = nameText
private val MenuBookChapBinding.bookAuthor get() = titleText
private val MenuBookChapBinding.chapterCount get() = countText
private val MenuBookChapBinding.bottomBar get() = overlayContainer
/**
 * catalogBackground is the root of the regular menu but the container view of the short-book menu,
 * so the background colour lands on different levels in each.
 */
private val MenuBookChapBinding.catalogBackground get() = root
private val MenuBookChapBinding.discountTip get() = footerLabel
private val MenuBookChapBinding.menuDiscountMore get() = menuDiscountArrow
private val MenuBookChapBinding.menuDiscountText get() = emptyLabel
private val MenuShortbookChapBinding.bookName get() = titleView
private val MenuShortbookChapBinding.bookAuthor get() = authorView
private val MenuShortbookChapBinding.chapterCount get() = statusView
/**
 * On the short-book menu, bookInfo is linearLayout8; tapping it opens the book detail page.
 */
private val MenuShortbookChapBinding.bookInfo get() = linearLayout8
private val MenuShortbookChapBinding.bookLabel get() = labelView
private val MenuShortbookChapBinding.catalogBackground get() = container
/**
 * The short-book sort toggle is the binding's closeButton, so the sort icon and click handler both
 * go to that view.
 */
private val MenuShortbookChapBinding.chapSortToggle get() = closeButton
