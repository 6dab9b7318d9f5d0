/*
 * Shows a short book's chapter catalog: a header with cover, names and a label, and a list of
 * chapters. The fragment shares its view model with the grandparent ShortBookContainerFragment,
 * which it reaches after the view exists. It observes that view model's chapter list, night mode
 * and sort direction. The header button flips the sort and re-sorts a kept copy of the list. A
 * chapter click hands navigation, closing and menu hiding to the container, then sends a tracking
 * event.
 */
package com.torbedor.eva.readUI.shortbook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.base.view.BookLabelView
import com.torbedor.eva.readUI.shortbook.binder.ShortChapItemViewBinder
import com.torbedor.eva.readUI.shortbook.viewmodel.ShortBookContainerViewModel
import com.torbedor.eva.readUI.ui.chap.UIChapItem
import com.torbedor.readnovel.reader.ui.ThemeResourceIds
import com.torbedor.readnovel.reader.ui.databinding.MenuShortbookChapBinding
import org.json.JSONObject
import app.resources.ColorIds
import app.resources.DrawableIds
import app.resources.StringIds
import kotlin.math.min

class ShortBookCatalogFragment : FragmentBase() {

    private var adapter: MultiTypeAdapter = MultiTypeAdapter()
    private var originalChapterList: List<UIChapItem> = emptyList()
    private var viewModel: ShortBookContainerViewModel? = null
    private var _binding: MenuShortbookChapBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    /**
     * Makes the exposure event fire on the first onResume only for this fragment instance, not on
     * later resumes.
     */
    private var isExposed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = MenuShortbookChapBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        if (isExposed) {
            return
        }
        isExposed = true
        trackable?.doTrackEvent(
            "get_shortread_content", JSONObject().apply {
                putIfAbsent("book_id", bookId)
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the init calls below, since each of them reads viewModel.
        viewModel = containerFragment?.viewmodel
        initView()
        initData()
        initNightModeObserver()
        initSortObserver()
    }

    private fun applySortToChapterList() {
        if (originalChapterList.isEmpty()) return
        // An unset sort value counts as ascending, here and in changeNightMode and
        // toggleChapterSort.
        val isAscending = viewModel?.catalogSortAscending?.value ?: true
        val sortedList = if (isAscending) {
            // Sorts a copy each time, so originalChapterList keeps its received order. For ids 3,
            // 1, 2 this shows 1, 2, 3, or 3, 2, 1 when descending.
            originalChapterList.sortedBy { it.chapterItem.id }
        } else {
            originalChapterList.sortedByDescending { it.chapterItem.id }
        }
        adapter.items = sortedList
        adapter.notifyDataSetChanged()
        // Scroll to the chapter being read, or to the top when none is
        val index = sortedList.indexOfFirst { it.isReading }.takeIf { it >= 0 } ?: 0
        (binding.chapterList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
    }

    private fun changeNightMode(isNightMode: Boolean) {
        if (isNightMode) {
            binding.root.setBackgroundColor(requireContext().getColor(ColorIds.nightCatalogBackground))
            binding.authorView.setTextColor(requireContext().getColor(ColorIds.nightTitleText))
            binding.titleView.setTextColor(requireContext().getColor(ColorIds.nightSubtitleText))
            binding.statusView.setTextColor(requireContext().getColor(ColorIds.nightSubtitleText))
        } else {
            binding.root.setBackgroundColor(requireContext().getColor(ColorIds.dayCatalogBackground))
            binding.authorView.setTextColor(requireContext().getColor(ColorIds.dayTitleText))
            binding.titleView.setTextColor(requireContext().getColor(ColorIds.daySubtitleText))
            binding.statusView.setTextColor(requireContext().getColor(ColorIds.daySubtitleText))
        }
        adapter?.notifyDataSetChanged()
        // The sort icon has separate day and night images, so it is set again after a mode change.
        val isAscending = viewModel?.catalogSortAscending?.value ?: true
        updateSortIcon(isAscending)
    }

    val bookId: String
        get() = viewModel?.lastBookDetail?.book?.bookId?.toString()
            ?: viewModel?.curBook?.bookItem?.mBookID.toString()

    val containerFragment: ShortBookContainerFragment?
        get() = parentFragment?.parentFragment as? ShortBookContainerFragment

    val trackable: IViewTrack?
        get() = (parentFragment as? ShortBookSlideFragment)?.mViewTrack

    val firstUnlockedChapter: UIChapItem?
        get() = findFirstUnlockedChapter()

    private fun findFirstUnlockedChapter(): UIChapItem? {
        if (originalChapterList.isEmpty()) {
            return null
        }
        val unlockedChapters = originalChapterList.sortedBy { it.chapterItem.id }
        // Works on the list sorted by id, whatever the adapter's order, and returns the lowest-id
        // chapter whose isUnlocked is false.
        return unlockedChapters.find { !it.isUnlocked }
    }

    /**
     * Gives the id of that chapter, whatever the adapter's current order.
     * Gives Int.MAX_VALUE when there is none, so the min in onChapterClick keeps the clicked id.
     */
    private fun getFirstUnlockedChapterIndex(): Int {
        val unlockedChapter = findFirstUnlockedChapter()?:return Int.MAX_VALUE
        return unlockedChapter.chapterItem.id
    }

    private fun initData() {
        val lastBookDetail = viewModel?.lastBookDetail
        if (lastBookDetail != null) {
            // Only this branch fills the title and status views; the curBook fallback leaves them
            // as they are.
            lastBookDetail.book?.run {
                binding.authorView.text = name ?: ""
                binding.titleView.text =  author?.name ?: ""
                binding.bookCover.loadImage(cover) {
                    placeholder(DrawableIds.coverPlaceholder)
                }
                lastBookDetail.book?.let { book -> binding.labelView.setLabelProvider(book) }
                // The status line is the chapter count put into a string resource format.
                binding.statusView.text = getString(StringIds.chapterCountFormat,chapterCount)
            }
        } else {
            viewModel?.curBook?.bookItem?.let { bookItem ->
                binding.bookCover.loadImage(bookItem.mCoverPath) {
                    placeholder(DrawableIds.coverPlaceholder)
                }
                binding.authorView.text = bookItem.mName ?: ""
                // Without detail data, no label provider is available, so a fixed SHORT state is
                // shown.
                binding.labelView.setLabelState(BookLabelView.LabelState.SHORT)
            }
        }
        viewModel?.lastChapItemData?.observe(viewLifecycleOwner) { chapterList ->
            if (chapterList != null) {
                originalChapterList = chapterList
                applySortToChapterList()
            }
        }
    }

    private fun initNightModeObserver() {
        viewModel?.nightModeData?.observe(viewLifecycleOwner) { isNightMode ->
            changeNightMode(isNightMode)
        }
        // Applies the current mode at once, so colors are set even if nightModeData has no value
        // yet.
        changeNightMode(viewModel?.isNightMode() ?: false)
    }

    private fun initSortObserver() {
        // This only changes the icon; the list is re-sorted by toggleChapterSort itself.
        viewModel?.catalogSortAscending?.observe(viewLifecycleOwner) { isAscending ->
            updateSortIcon(isAscending)
        }
    }

    private fun initView() {
        // With no activity, the list gets no layout manager and the binder is not registered.
        if (activity == null) {
            return
        }
        adapter = MultiTypeAdapter()
        binding.chapterList.let {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
            it.isVerticalScrollBarEnabled = true
            it.overScrollMode = View.OVER_SCROLL_NEVER
        }
        adapter.register(
            UIChapItem::class.java,
            ShortChapItemViewBinder(viewModel, this::onChapterClick)
        )
        // Despite its name, this button toggles the sort direction.
        binding.closeButton.setOnClickListener {
            toggleChapterSort()
        }
        // Having a click listener makes the container consume taps, so they don't pass to views
        // behind it.
        binding.container.setOnClickListener {
            return@setOnClickListener
        }
    }

    private fun toggleChapterSort() {
        // When the value is unset, the first tap turns it from the default ascending to
        // descending.
        val isAscending = !(viewModel?.catalogSortAscending?.value ?: true)
        viewModel?.catalogSortAscending?.value = isAscending
        applySortToChapterList()
    }

    private fun updateSortIcon(isAscending: Boolean) {
        // Four icons exist: each sort direction in a day and a night version.
        val isNightMode = viewModel?.isNightMode() ?: false
        if (isAscending) {
            // 升序
            if (isNightMode) {
                binding.closeButton.setImageResource(ThemeResourceIds.sortAscendingNight)
            } else {
                binding.closeButton.setImageResource(ThemeResourceIds.sortAscending)
            }
        } else {
            // 降序
            if (isNightMode) {
                binding.closeButton.setImageResource(ThemeResourceIds.sortDescendingNight)
            } else {
                binding.closeButton.setImageResource(ThemeResourceIds.sortDescending)
            }
        }
    }

    internal fun onChapterClick(chapter: UIChapItem) {
        // A tap on the chapter already being read does nothing.
        if (chapter.isReading) {
            return
        }
        var index = chapter.chapterItem.id
        // A chapter whose isUnlocked is false is redirected. Say chapter 7 is tapped and the
        // lowest-id such chapter is 5: min(7, 5) sends the reader to 5.
        if (!chapter.isUnlocked) {
            val firstUnlockedIndex = getFirstUnlockedChapterIndex()
            index = min(index, firstUnlockedIndex)
        }
        containerFragment?.gotoChildChapter(index, index)
        containerFragment?.closeShortBookSlide()
        containerFragment?.hideMenu()
        // The event records the tapped chapter's id, not the index navigated to after redirection.
        trackable?.doTrackEvent(
            "click_shortread_content", JSONObject().apply {
                putIfAbsent("book_id", bookId)
                putIfAbsent("cid", chapter.chapterItem.id.toString())
            }
        )
    }

    companion object {
        const val TAG = "ShortBookCatalogFragment"
    }
}
