/*
 * Shows the ranking page as a ViewPager2 of rank types, loaded through the view model's
 * repository, in one of two layouts chosen from the arguments. In simple mode (in a tab with no
 * toolbar title), a row of pill views sits above a pager that cannot be swiped, and each page
 * holds one ranking for its type's first category. Otherwise it inflates the store toolbar with a
 * tab strip, and each page is a category fragment. On the first list delivery, the genre, rank
 * type or ranking id arguments pick a start page and store a selected category in the view model.
 * Every tracking payload is built from the current page plus the block and channel arguments.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.viewpager2.widget.ViewPager2
import app.resources.ColorIds
import app.resources.StringIds
import app.runtime.ViewUtils
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.api.DataResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.indicator.DrawableIndicator
import com.torbedor.base.page.title.ScaleTransitionPagerTitleView
import com.torbedor.base.page.viewpager.AsyncListViewPagerFragment
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.book.store.impl.databinding.StoreLayoutToolBarBinding
import com.torbedor.readnovel.book.store.impl.fragment.rank.BookRankFragment
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.BookRankCategoryFragment
import com.torbedor.readnovel.book.store.impl.model.RankTypePage
import com.torbedor.readnovel.book.store.impl.view.RankPillTitleView
import com.torbedor.readnovel.sdk.ext.fastUpdateValue
import com.torbedor.readnovel.sdk.ext.setTextDp
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import com.torbedor.utils.extension.dp
import org.json.JSONObject
import indicator.PagerIndicator
import indicator.PagerTitleView

/**
 * 排行榜目录导航
 */
@Module("business_book_store_impl")
@Route(path = "/main/book_store/rank_category_nav")
class BookRankCategoryNavFragment : AsyncListViewPagerFragment<RankTypePage>(), ITrackPage {

    companion object {

        /**
         * Read by inTab, which is also the fallback for showToolbarTitle and triggerConditions.
         */
        const val KEY_IN_TAB = "key_in_tab"

        /**
         * Used only when present in the arguments; when absent, showToolbarTitle falls back to
         * inTab.
         */
        const val KEY_SHOW_TOOLBAR_TITLE = "key_show_toolbar_title"

        /**
         * Packs the values under the same param_ keys that the private getters below read.
         * showToolbarTitle defaults to inTab, so newInstance(inTab = true) shows the subtitle and
         * does not enter simple mode. Null strings are stored and read back as null.
         */
        fun newInstance(
            inTab: Boolean = false,
            showToolbarTitle: Boolean = inTab,
            blockType: String? = null,
            blockName: String? = null,
            blockId: String? = null,
            channelKey: String? = null,
            channelName: String? = null,
            blockNum: String? = null,
            triggerConditions: String? = null,
            // The store's tab asks for the boys' view; the page has one view for all.
            boyGenerView: Boolean = false,
        ): BookRankCategoryNavFragment {
            return BookRankCategoryNavFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_IN_TAB, inTab)
                    putBoolean(KEY_SHOW_TOOLBAR_TITLE, showToolbarTitle)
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

    /**
     * Fragment-scoped view model holding the nav repository, the toolbar height and the selected
     * category index per rank type key.
     */
    private val viewModel: BookRankCategoryNavViewModel by viewModels()

    /**
     * Lazy, so the view model is first touched when the base class reads this. It is the same
     * repository returned by dataLoader, so loading and observing share one source.
     */
    override val dataResultLiveData: LiveData<DataResult<List<RankTypePage>>> by lazy {
        viewModel.navRepo.dataResultLiveData
    }

    private val inTab by lazy {
        // False when the arguments are missing or lack the key.
        arguments?.getBoolean(KEY_IN_TAB) == true
    }

    private val showToolbarTitle by lazy {
        // An explicit value wins over inTab. For example, inTab = true with the key absent gives
        // true (toolbar mode), while inTab = true with the key set to false gives simple mode.
        arguments?.let {
            if (it.containsKey(KEY_SHOW_TOOLBAR_TITLE)) {
                it.getBoolean(KEY_SHOW_TOOLBAR_TITLE)
            } else {
                inTab
            }
        } ?: inTab
    }

    /**
     * Set only in toolbar mode; stays null in simple mode.
     */
    private var storeToolBarBinding: StoreLayoutToolBarBinding? = null

    /** 是否已消费过首次 data→position 映射 */
    private var hasConsumedInitialSelection = false

    /** 构建当前 Tab 页埋点参数 */
    private fun buildPageTrackParams(
        rankTypeKey: String? = list.getOrNull(viewPager.currentItem)?.key,
        selectedCategoryIndex: Int? = rankTypeKey?.let(viewModel::getSelectedCategoryIndex),
        pageName: String = "排行榜页",
        pageType: String = "ranking",
    ): JSONObject {
        // The defaults take the current page's key and its stored category index. The category is
        // looked up by key and falls back to index 0 when no index is known. Blank names and ids
        // are left out rather than sent empty.
        return JSONObject().apply {
            putIfAbsent("page", pageName)
            putIfAbsent("page_type", pageType)
            rankTypeKey?.let { key ->
                list.firstOrNull { it.key == key }?.categories?.getOrNull(selectedCategoryIndex ?: 0)?.let { category ->
                    category.categoryName?.takeIf { it.isNotBlank() }?.let { putIfAbsent("genres", it) }
                    category.categoryId?.takeIf { it.isNotBlank() }?.let { putIfAbsent("tag", it) }
                    category.rankItem?.id?.takeIf { it.isNotBlank() }?.let { putIfAbsent("ranking_id", it) }
                }
            }
            // Never null: the getter falls back to "tabbar" in a tab and "block" otherwise.
            putIfAbsent("trigger_conditions", triggerConditions)
            putIfAbsent("top_tab", channelName)
            putIfAbsent("top_tab_id", channelKey)
            putIfAbsent("block_type", blockType)
            putIfAbsent("block_name", blockName)
            putIfAbsent("block_id", blockId)
            // Parsed to an Int, so a missing or non-numeric value such as "3a" is sent as 0.
            putIfAbsent("block_number", blockNum?.toIntOrNull() ?: 0)
        }
    }

    override fun showToolBar(): Boolean {
        // Turns off the base toolbar; toolbar mode supplies its own through
        // StoreLayoutToolBarBinding, and simple mode has none.
        return false
    }

    // ── Simple Mode（内嵌自定义 Tab） ──
    private val isSimpleMode: Boolean by lazy {
        // True only when in a tab with the toolbar title off. Being lazy, it is fixed for the
        // fragment's life, so layout and per-page choices stay consistent.
        inTab && !showToolbarTitle
    }
    private var pillScrollView: HorizontalScrollView? = null
    /**
     * Null outside simple mode, which turns rebuildPills into a no-op.
     */
    private var pillContainer: LinearLayout? = null
    /**
     * Kept in the same order as list, so pill i stands for page i.
     */
    private val pillViews = mutableListOf<RankPillTitleView>()

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?,
    ): View {
        val ctx = inflater.context
        val pager = onCreateViewPager(ctx)
        // Assigned before either branch so the overrides called later can always use viewPager.
        viewPager = pager
        if (isSimpleMode) {
            val rootLayout = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                // Simple mode: 100dp top padding, a 32dp pill row, then the pager filling the
                // remaining height below a 12dp gap.
                setPadding(0, dpToPx(100), 0, 0)
            }
            val sv = HorizontalScrollView(ctx).apply {
                isHorizontalScrollBarEnabled = false
                clipToPadding = false
                overScrollMode = View.OVER_SCROLL_NEVER
            }.also { pillScrollView = it }
            val pillLayout = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(dpToPx(20), 0, dpToPx(20), 0)
            }.also { pillContainer = it }
            sv.addView(pillLayout, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            ))
            rootLayout.addView(sv, LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(32))
            rootLayout.addView(pager, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f,
            ).apply { topMargin = dpToPx(12) })
            return rootLayout
        } else {
            // Toolbar mode: the toolbar is inflated over the pager in a FrameLayout instead of
            // sitting above it.
            val frameLayout = FrameLayout(ctx).apply {
                addView(pager)
            }
            val binding = StoreLayoutToolBarBinding.inflate(inflater, frameLayout, true).apply {
                // The divider is sized to the status bar height, pushing the toolbar content below
                // the status bar.
                dividerView.layoutParams.height = ViewUtils.getStatusBarHeight(ctx)
            }
            // tabIndicator is set before onMagicIndicatorCreated, which receives the same tab
            // view.
            tabIndicator = binding.tab
            storeToolBarBinding = binding
            onMagicIndicatorCreated(binding.tab)
            return frameLayout
        }
    }

    override fun createViewPagerFragment(data: RankTypePage): Fragment {
        // Simple mode shows one ranking per type, taken from the first category; the rank id is an
        // empty string when there is no category or rank item. Toolbar mode hands the whole rank
        // type to a category fragment keyed by data.key.
        return if (isSimpleMode) {
            val firstCategory = data.categories.firstOrNull()
            val rankId = firstCategory?.rankItem?.id.orEmpty()
            BookRankFragment.newInstance(
                rankId,
                firstCategory?.categoryName,
                firstCategory?.categoryId,
                blockType,
                blockName,
                blockId,
                channelKey,
                channelName,
                blockNum,
                triggerConditions,
            )
        } else {
            BookRankCategoryFragment.newInstance(
                data.key,
                data.title,
                blockType,
                blockName,
                blockId,
                channelKey,
                channelName,
                blockNum,
                triggerConditions,
            )
        }
    }

    override fun onCreatePagerTitleView(context: Context, index: Int): PagerTitleView {
        return if (isSimpleMode) {
            // Pill views also pass through onPagerTitleViewCreated, which wires their debounced
            // click and text but skips the 18dp text size.
            RankPillTitleView(context).also { onPagerTitleViewCreated(it, index) }
        } else {
            super.onCreatePagerTitleView(context, index)
        }
    }

    override fun getPagerTitle(data: RankTypePage): CharSequence {
        return data.title
    }

    override fun onCreatePagerIndicator(context: Context): PagerIndicator? {
        // Simple mode has no indicator because the pills show their own selected state. Otherwise
        // the indicator is a centred 24dp-wide, 3dp-high bar with 4dp corners, offset 10dp, filled
        // with a two-stop gradient of the same colour.
        if (isSimpleMode) return null
        val indicator = DrawableIndicator(context)
        val drawable = GradientDrawable().run {
            setColors(intArrayOf(
                context.getColor(ColorIds.tabSelected),
                context.getColor(ColorIds.tabSelected),
            ))
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            shape = GradientDrawable.RECTANGLE
            indicator.fixWidth = 24.dp
            val radius = 4.dp
            cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            this
        }
        indicator.shape = drawable
        indicator.inCenter = true
        indicator.mLineHeight = 3.dp
        indicator.mYOffset = 10.dp
        return indicator
    }

    override fun onPagerTitleViewClicked(pagerTitleView: PagerTitleView, index: Int) {
        super.onPagerTitleViewClicked(pagerTitleView, index)
        // Tracking runs after the base handling of the click.
        trackRankTypeClick(index)
    }

    override fun onPagerTitleViewCreated(pagerTitleView: PagerTitleView, index: Int) {
        (pagerTitleView as? View)?.withDebounceClick {
            onPagerTitleViewClicked(pagerTitleView, index)
        }
        (pagerTitleView as? TextView)?.let {
            it.text = getPagerTitle(index)
            if (it !is RankPillTitleView) {
                it.setTextDp(18f)
            }
        }
        (pagerTitleView as? SimplePagerTitleView)?.let {
            it.context.apply {
                it.setNormalColor(getColor(ColorIds.tabNormal))
                it.setSelectedColor(getColor(ColorIds.tabSelected))
            }
        }
        (pagerTitleView as? ScaleTransitionPagerTitleView)?.let {
            // Unselected titles shrink to 89% and the selected one turns bold.
            it.setMinScale(0.89f)
            it.setChangeSelectedBold(true)
        }
    }

    override fun getViewPagerItemId(position: Int): Long {
        // Item ids come from the key's hash so each fragment stays tied to its rank type when the
        // list changes. When the position is out of range, the position itself is used.
        return list.getOrNull(position)?.key?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun containsViewPagerItem(itemId: Long): Boolean {
        // Uses the same hash rule, so an id counts as present only while a page with that key is
        // in the list.
        return list.any { it.key.hashCode().toLong() == itemId }
    }

    /**
     * Precedence: genre id, then rank type, then ranking id, then the base default. For example,
     * with pages A (categories with rank id "10" and category id "20") and B, a genre id of "20"
     * returns page 0 and stores category index 1 for A's key.
     */
    override fun getViewPageItemWhenDataChanged(data: List<RankTypePage>): Int {
        // Only the first delivery is mapped; later refreshes keep the page the user is on.
        if (hasConsumedInitialSelection) {
            return viewPager.currentItem
        }
        // Set before the lookups, so even a delivery where nothing matches is never mapped again.
        hasConsumedInitialSelection = true

        val genreId = initialGenreId
        if (genreId != null) {
            val foundPageIndex = data.indexOfFirst { page ->
                page.categories.any { category ->
                    category.rankItem?.id == genreId || category.categoryId == genreId
                }
            }
            if (foundPageIndex >= 0) {
                val page = data[foundPageIndex]
                val foundCategoryIndex = page.categories.indexOfFirst { category ->
                    category.rankItem?.id == genreId || category.categoryId == genreId
                }
                if (foundCategoryIndex >= 0) {
                    viewModel.updateSelectedCategoryIndex(page.key, foundCategoryIndex)
                }
                return foundPageIndex
            }
        }

        val rankType = initialRankType
        if (rankType != null) {
            // Case-insensitive substring match on the key, so a rank type of "hot" would pick the
            // first page whose key contains "HOT" or "hot".
            val pageIndex = data.indexOfFirst { page ->
                page.key.lowercase().contains(rankType.lowercase())
            }
            if (pageIndex >= 0) {
                val rankingId = initialRankingId
                if (rankingId != null) {
                    // The category is stored only when the view model finds one; the page is
                    // returned either way.
                    val categoryIndex = viewModel.findCategoryIndex(data[pageIndex].key, rankingId)
                    if (categoryIndex >= 0) {
                        viewModel.updateSelectedCategoryIndex(data[pageIndex].key, categoryIndex)
                    }
                }
                return pageIndex
            }
        }

        val rankingId = initialRankingId
        if (rankingId != null) {
            val foundPageIndex = data.indexOfFirst { page ->
                page.categories.any { category ->
                    category.rankItem?.id == rankingId || category.categoryId == rankingId
                }
            }
            if (foundPageIndex >= 0) {
                val page = data[foundPageIndex]
                val foundCategoryIndex = page.categories.indexOfFirst { category ->
                    category.rankItem?.id == rankingId || category.categoryId == rankingId
                }
                if (foundCategoryIndex >= 0) {
                    viewModel.updateSelectedCategoryIndex(page.key, foundCategoryIndex)
                }
                return foundPageIndex
            }
        }
        // Reached when no argument is present or none matches any page.
        return super.getViewPageItemWhenDataChanged(data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Simple Mode：注册页面切换同步 Pill 选中状态
        if (isSimpleMode) {
            // Swiping is disabled so the page changes only through the pills, and the callback
            // keeps the pill highlight in step with the pager.
            viewPager.isUserInputEnabled = false
            viewPager.registerOnPageChangeCallback(simplePageCallback)
            // Returns before the toolbar setup, which only toolbar mode has.
            return
        }

        val binding = storeToolBarBinding ?: return
        // Publishes the toolbar's height to the view model on every layout pass.
        binding.root.addOnLayoutChangeListener { _, _, top, _, bottom, _, _ ,_ ,_ ->
            viewModel.toolBarHeightLiveData.fastUpdateValue(bottom - top)
        }
        // Both texts get the same string; the visibility rules below choose which one shows.
        binding.titleText.text = context?.getText(StringIds.rankTitle)
        binding.subtitleText.text = context?.getText(StringIds.rankTitle)
        binding.titleText.paint.isFakeBoldText = true
        binding.subtitleText.paint.isFakeBoldText = true
        // In a tab there is no back button and the title is hidden. The subtitle shows only when
        // showToolbarTitle is true; without it, the tab strip gets a 12dp top margin.
        if (inTab) {
            binding.back.isVisible = false
            binding.titleText.isGone = true
            binding.subtitleText.isGone = !showToolbarTitle
            (binding.tab.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = if (showToolbarTitle) 0 else 12.dp.toInt()
            }
            binding.tab.requestLayout()
        } else {
            binding.back.isVisible = true
            binding.titleText.isVisible = true
            binding.subtitleText.isGone = true
        }
        binding.back.withDebounceClick {
            // Closes the page through the base class's finish.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The enter-page event is sent on each resume, in toolbar mode only.
        if (!isSimpleMode) {
            mViewTrack.doTrackEvent(getEnterPageEvent("ranking"), buildPageTrackParams())
        }
    }

    /** 排行榜页为 Tab 页，统一在页面级注入 per-tab 字段。 */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        // Copies the current tab's fields into the event only for keys the event lacks, so values
        // it already carries win. Returns false in every case.
        params?.let { p -> buildPageTrackParams().let { tp -> tp.keys().forEach { k -> p.putIfAbsent(k, tp.opt(k)) } } }
        return false
    }

    /**
     * These match the defaults in buildPageTrackParams.
     */
    override val pageName: String get() = "排行榜页"
    override val pageType: String get() = "ranking"

    override val dataLoader: Loadable
        get() = viewModel.navRepo

    override suspend fun notifyPageBindData(data: List<RankTypePage>) {
        super.notifyPageBindData(data)
        // In simple mode, the pills are rebuilt for every delivered list, after the base binding.
        if (isSimpleMode) rebuildPills(data)
    }

    private val initialRankType: String? get() = arguments?.getString("param_rank_type")
    /**
     * Read fresh on every access. The ranking and genre ids are used only when stored as Strings;
     * any other type gives null.
     */
    private val initialRankingId: String? get() = arguments?.takeIf { it.containsKey("param_ranking_id") }?.get("param_ranking_id") as? String
    private val initialGenreId: String? get() = arguments?.takeIf { it.containsKey("param_genre_id") }?.get("param_genre_id") as? String
    private val blockType: String? get() = arguments?.getString("param_block_type")
    private val blockName: String? get() = arguments?.getString("param_block_name")
    private val blockId: String? get() = arguments?.getString("param_block_id")
    private val channelKey: String? get() = arguments?.getString("param_channel_key")
    private val channelName: String? get() = arguments?.getString("param_channel_name")
    private val blockNum: String? get() = arguments?.getString("param_block_num")
    private val triggerConditions: String get() = arguments?.getString("param_trigger_conditions") ?: if (inTab) "tabbar" else "block"

    // ── Simple Mode 专用方法 ──
    private fun rebuildPills(data: List<RankTypePage>) {
        // Returns at once outside simple mode, where no container exists.
        val container = pillContainer ?: return
        // The list and the container are cleared together so that pill indexes keep matching page
        // indexes.
        pillViews.clear()
        container.removeAllViews()
        data.forEachIndexed { index, page ->
            val pill = RankPillTitleView(container.context).apply {
                text = page.title
                withDebounceClick { v: View ->
                    if (viewPager.currentItem != index) {
                        viewPager.setCurrentItem(index, false)
                    }
                    trackRankTypeClick(index)
                }
            }
            pillViews += pill
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            ).apply {
                // 8dp between pills and none after the last one.
                marginEnd = if (index == data.lastIndex) 0 else dpToPx(8)
            }
            container.addView(pill, lp)
        }
        // The non-empty check guards coerceIn, whose range would be 0 to -1 for an empty list. The
        // clamp keeps the highlight valid when the list shrinks: for example, currentItem 5 with 3
        // pages highlights pill 2.
        if (data.isNotEmpty()) {
            updatePillSelection(viewPager.currentItem.coerceIn(0, data.lastIndex))
        }
    }

    private fun updatePillSelection(selectedIndex: Int) {
        // Every pill gets its own index and the total count, whether selected or not.
        pillViews.forEachIndexed { i, pill ->
            if (i == selectedIndex) {
                pill.onSelected(i, pillViews.size)
            } else {
                pill.onDeselected(i, pillViews.size)
            }
        }
    }

    private fun trackRankTypeClick(index: Int) {
        // Simple mode reports the click as the store page ("discover", position "ranking_tab");
        // toolbar mode reports it as the ranking page ("rankingtype"). The tracked category is the
        // one stored for the tapped page's key, not the current page's.
        val page = list[index]
        val selectedIndex = viewModel.getSelectedCategoryIndex(page.key)
        val pName = if (isSimpleMode) "书城" else "排行榜页"
        val pType = if (isSimpleMode) "discover" else "ranking"
        val position = if (isSimpleMode) "ranking_tab" else "rankingtype"
        val event = getClickContentEvent(pType)
        val params = buildPageTrackParams(rankTypeKey = page.key, selectedCategoryIndex = selectedIndex, pageName = pName, pageType = pType).apply {
            // position is set with put, so it overwrites any value; the content falls back to the
            // page title only when absent.
            put("position", position)
            putIfAbsent("content", page.title)
        }
        mViewTrack.doTrackEvent(event, params)
    }

    /**
     * Registered only in simple mode, where it moves the pill highlight to each selected page.
     */
    private val simplePageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updatePillSelection(position)
        }
    }
}
