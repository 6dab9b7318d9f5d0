/*
 * Shows the categories of one rank type as a ViewPager2 of BookRankFragment pages, switched
 * through a horizontal strip of pill tabs instead of by swiping. The category list comes from the
 * nav view model through rankTypePage, and the selected index is stored there too. onViewCreated
 * and onResume restore that index, while the page-change callback and tab clicks write it back.
 * Each selection change restyles the pills and scrolls the strip so the chosen pill is centered.
 * Tracking events that pass through this fragment have category and block parameters added to
 * them.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.page.viewpager.SimpleViewPagerFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.fragment.rank.BookRankFragment
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavViewModel
import com.torbedor.readnovel.book.store.impl.model.RankTypePage
import com.torbedor.readnovel.book.store.impl.view.RankPillTitleView
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import kotlin.math.abs
import org.json.JSONObject

class BookRankCategoryFragment : SimpleViewPagerFragment() {
    companion object {
        private const val PARAM_RANK_TYPE_KEY = "param_rank_type_key"
        private const val PARAM_RANK_TYPE_TITLE = "param_rank_type_title"
        /**
         * Puts every value into the arguments bundle. The rank type key and title are required,
         * while the block and channel values may be null and are later handed to each child page
         * and to the tracking params.
         */
        fun newInstance(
            rankTypeKey: String,
            rankTypeTitle: String,
            blockType: String? = null,
            blockName: String? = null,
            blockId: String? = null,
            channelKey: String? = null,
            channelName: String? = null,
            blockNum: String? = null,
            triggerConditions: String? = null
        ): BookRankCategoryFragment {
            return BookRankCategoryFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_RANK_TYPE_KEY, rankTypeKey)
                    putString(PARAM_RANK_TYPE_TITLE, rankTypeTitle)
                    putString("param_block_type", blockType)
                    putString("param_block_name", blockName)
                    putString("param_block_id", blockId)
                    putString("param_channel_key", channelKey)
                    putString("param_channel_name", channelName)
                    putString("param_block_num", blockNum)
                    putString("param_trigger_conditions", triggerConditions)
                }
            }
        }
    }

    // The nav view model is shared with the parent fragment when there is one.
    private val navViewModel by viewModels<BookRankCategoryNavViewModel>({ parentFragment ?: this })
    private var secondaryTabContainer: LinearLayout? = null
    private var secondaryTabScrollView: HorizontalScrollView? = null
    private val secondaryTabViews = mutableListOf<RankPillTitleView>()

    // Only String argument values are taken; anything else falls back to "".
    private val rankTypeKey: String
        get() = arguments?.get(PARAM_RANK_TYPE_KEY) as? String ?: ""
    private val rankTypeTitle: String
        get() = arguments?.get(PARAM_RANK_TYPE_TITLE) as? String ?: ""
    private val blockType: String?
        get() = arguments?.getString("param_block_type")
    private val blockName: String?
        get() = arguments?.getString("param_block_name")
    private val blockId: String?
        get() = arguments?.getString("param_block_id")
    private val channelKey: String?
        get() = arguments?.getString("param_channel_key")
    private val channelName: String?
        get() = arguments?.getString("param_channel_name")
    private val blockNum: String?
        get() = arguments?.getString("param_block_num")
    private val triggerConditions: String?
        get() = arguments?.getString("param_trigger_conditions")
    /**
     * Resolved once, on first access, and then cached for the fragment's life. If the nav view
     * model has no page for this key, a page with no categories is used, so the pager and the
     * strip are both empty.
     */
    private val rankTypePage by lazy {
        navViewModel.getRankTypePage(rankTypeKey) ?: RankTypePage(
            rankTypeKey,
            rankTypeTitle,
            emptyList()
        )
    }

    /**
     * Runs on every selection change, including setCurrentItem calls made by restoring and by tab
     * clicks, so the stored index and the pill styles follow the pager.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            navViewModel.updateSelectedCategoryIndex(rankTypeKey, position)
            updateSecondaryTabSelection(position)
        }
    }

    override fun getViewPagerFragmentCount(): Int {
        return rankTypePage.categories.size
    }

    /**
     * Uses the same scheme as getViewPagerItemId, the hashCode of the rank item id widened to
     * Long, so the adapter can match existing pages to their ids.
     */
    override fun containsViewPagerItem(itemId: Long): Boolean {
        return rankTypePage.categories.any { it.rankItem.id.hashCode().toLong() == itemId }
    }

    /**
     * A position outside the list does not throw; it creates a page with an empty rank id and a
     * null category name and id.
     */
    override fun createViewPagerFragment(position: Int): Fragment {
        val category = rankTypePage.categories.getOrNull(position)
        return BookRankFragment.newInstance(
            category?.rankItem?.id.orEmpty(),
            category?.categoryName,
            category?.categoryId,
            blockType,
            blockName,
            blockId,
            channelKey,
            channelName,
            blockNum,
            triggerConditions
        )
    }

    override fun getPagerTitle(index: Int): CharSequence? {
        return rankTypePage.categories.getOrNull(index)?.categoryName
    }

    /**
     * Position is only a fallback for indexes outside the list. For example, position 5 in a list
     * of 3 gives the id 5.
     */
    override fun getViewPagerItemId(position: Int): Long {
        return rankTypePage.categories.getOrNull(position)?.rankItem?.id?.hashCode()?.toLong()
            ?: position.toLong()
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        // Assigns the base class's viewPager, which onViewCreated, onResume and onDestroyView use
        // later.
        viewPager = onCreateViewPager(context)
        val contentContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // Captured by the touch listener below, these hold the ACTION_DOWN point for the whole
        // gesture.
        var startX = 0f
        var startY = 0f
        val scrollView = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            clipToPadding = false
            overScrollMode = View.OVER_SCROLL_NEVER
            isFillViewport = false
            // Keep horizontal drags in the tab strip and hand mostly vertical ones back to the parent.
            setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = event.x
                        startY = event.y
                        // Claims the gesture at once, so the parent cannot take the first
                        // horizontal movement away from the strip.
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = abs(event.x - startX)
                        val dy = abs(event.y - startY)
                        // For example, a move 10px sideways and 30px down gives dx 10 and dy 30,
                        // so the parent may intercept and scroll. A tie leaves the gesture with
                        // the strip.
                        if (dy > dx) {
                            parent?.requestDisallowInterceptTouchEvent(false)
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false lets HorizontalScrollView handle the event as well, so it still
                // scrolls.
                false
            }
        }.also {
            secondaryTabScrollView = it
        }
        // The container wraps its content, so it is wider than the scroll view only when the pills
        // overflow. The centering math in updateSecondaryTabSelection depends on this.
        val tabContainerView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(dpToPx(20), 0, dpToPx(20), 0)
        }.also {
            secondaryTabContainer = it
        }
        scrollView.addView(
            tabContainerView,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // The strip is fixed at 32dp high, and the pager below fills the rest after a 12dp gap.
        contentContainer.addView(
            scrollView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(32)
        )
        contentContainer.addView(
            viewPager,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { topMargin = dpToPx(12) }
        )

        return contentContainer
    }

    override fun onDestroyView() {
        // Unregistered before the views are dropped. Clearing the list and nulling the references
        // makes a scroll runnable that is still posted return early.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        secondaryTabViews.clear()
        secondaryTabContainer = null
        secondaryTabScrollView = null
        super.onDestroyView()
    }

    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // Adds only keys the event does not already have, so values set by the caller win. A null
        // params is left untouched.
        params?.let {
            val sourceParams = buildCategoryTrackParams()
            val keys = sourceParams.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                it.putIfAbsent(key, sourceParams.opt(key))
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Clamps the stored index. A stored 7 with 3 categories gives 2. With no categories the
        // upper bound is forced to 0, the range check below fails, and only the pill update runs,
        // which does nothing without pills.
        val targetIndex = navViewModel.getSelectedCategoryIndex(rankTypeKey)
            .coerceIn(0, (getViewPagerFragmentCount() - 1).coerceAtLeast(0))
        if (targetIndex in 0 until getViewPagerFragmentCount() && viewPager.currentItem != targetIndex) {
            viewPager.setCurrentItem(targetIndex, false)
        } else {
            // When the page does not change, the callback does not fire, so the pills are restyled
            // here.
            updateSecondaryTabSelection(viewPager.currentItem)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swiping is turned off, so pages change only through pill clicks or restoring.
        viewPager.isUserInputEnabled = false
        // Registered before restoring. The callback's pill update does nothing here because the
        // pills do not exist yet, so setupSecondaryTabs styles them with targetIndex afterwards.
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        val targetIndex = navViewModel.getSelectedCategoryIndex(rankTypeKey)
            .coerceIn(0, (getViewPagerFragmentCount() - 1).coerceAtLeast(0))
        if (viewPager.currentItem != targetIndex) {
            viewPager.setCurrentItem(targetIndex, false)
        }
        setupSecondaryTabs(targetIndex)
        // Pushes the content below a toolbar whose height is published in the view model. The
        // value is used as a pixel padding exactly as given.
        navViewModel.toolBarHeightLiveData.observe(viewLifecycleOwner) {
            contentView?.setPadding(0, it, 0, 0)
        }
    }

    private fun onSecondaryTabClicked(index: Int) {
        // Tapping the current pill again neither switches the page nor sends a click event.
        if (viewPager.currentItem == index) return
        viewPager.setCurrentItem(index, false)
        navViewModel.updateSelectedCategoryIndex(rankTypeKey, index)
        // Tracked with the clicked index, so genres, tag and ranking_id describe the new tab.
        // position and content are filled in only if absent.
        mViewTrack.doTrackEvent(
            getClickContentEvent("ranking"),
            buildCategoryTrackParams(index).apply {
                putIfAbsent("position", "genres")
                putIfAbsent("content", getPagerTitle(index))
            }
        )
    }

    /**
     * Rebuilds the strip from scratch, so the indexes in secondaryTabViews match category
     * positions, which selection and centering rely on. Each click lambda captures its own index.
     */
    private fun setupSecondaryTabs(selectedIndex: Int = viewPager.currentItem) {
        val container = secondaryTabContainer ?: return
        secondaryTabViews.clear()
        container.removeAllViews()
        rankTypePage.categories.forEachIndexed { index, category ->
            val tabView = RankPillTitleView(container.context).apply {
                text = category.categoryName
                withDebounceClick {
                    onSecondaryTabClicked(index)
                }
            }
            secondaryTabViews.add(tabView)
            container.addView(
                tabView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    // Puts 8dp between pills and none after the last, so the trailing edge is just
                    // the container's 20dp padding.
                    marginEnd = if (index == rankTypePage.categories.lastIndex) 0 else dpToPx(8)
                }
            )
        }
        container.requestLayout()
        updateSecondaryTabSelection(selectedIndex)
    }

    private fun updateSecondaryTabSelection(selectedIndex: Int) {
        // Returns early before the strip is built or after the view is destroyed.
        if (secondaryTabViews.isEmpty()) return
        secondaryTabViews.forEachIndexed { index, view ->
            if (index == selectedIndex) {
                view.onSelected(index, secondaryTabViews.size)
            } else {
                view.onDeselected(index, secondaryTabViews.size)
            }
        }
        // Center the selected tab within the strip once it has been laid out.
        secondaryTabScrollView?.post {
            val selectedTab = secondaryTabViews.getOrNull(selectedIndex) ?: return@post
            val scrollView = secondaryTabScrollView ?: return@post
            val maxScrollX =
                ((secondaryTabContainer?.width ?: 0) - scrollView.width).coerceAtLeast(0)
            // For example, a tab at left 400 with width 100 in a 300-wide strip gives 400 - (300 -
            // 100) / 2 = 300. With a 600-wide container, maxScrollX is 300, so the strip scrolls
            // to 300. A tab near the start gives a negative value, which is clamped to 0.
            val targetScrollX = (selectedTab.left - (scrollView.width - selectedTab.width) / 2)
                .coerceIn(0, maxScrollX)
            scrollView.scrollTo(targetScrollX, 0)
        }
    }

    /**
     * Defaults to the current page. Blank category names, ids and rank ids are left out. A block
     * number that is missing or not numeric is sent as 0.
     */
    private fun buildCategoryTrackParams(selectedIndex: Int = viewPager.currentItem): JSONObject {
        return JSONObject().apply {
            putIfAbsent("page", "排行榜页")
            putIfAbsent("page_type", "ranking")
            rankTypePage.categories.getOrNull(selectedIndex)?.let { category ->
                category.categoryName.takeIf { it.isNotBlank() }?.let {
                    putIfAbsent("genres", it)
                }
                category.categoryId.takeIf { it.isNotBlank() }?.let {
                    putIfAbsent("tag", it)
                }
                category.rankItem.id.takeIf { it.isNotBlank() }?.let {
                    putIfAbsent("ranking_id", it)
                }
            }
            putIfAbsent("top_tab", channelName)
            putIfAbsent("top_tab_id", channelKey)
            putIfAbsent("block_type", blockType)
            putIfAbsent("block_name", blockName)
            putIfAbsent("block_id", blockId)
            putIfAbsent("block_number", blockNum?.toIntOrNull() ?: 0)
            putIfAbsent("trigger_conditions", triggerConditions)
        }
    }
}
