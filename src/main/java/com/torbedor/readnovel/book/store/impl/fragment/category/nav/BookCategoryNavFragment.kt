/*
 * Shows product categories as tabs over a view pager, one BookCategoryFragment page per
 * CategoryInfo, with the list loaded through the view model's repository. The overrides of the
 * base pager fragment supply the loader, result LiveData, pages, tab titles and indicator views.
 * Each time the data changes, the tab whose id matches the "param_id" argument is selected, or the
 * first tab if none matches. Tab clicks and each resume send tracking events. The tab indicator
 * height serves both as the indicator's layout height and as the pager's top padding.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.nav

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.page.indicator.DrawableIndicator
import com.torbedor.base.page.title.ScaleTransitionPagerTitleView
import com.torbedor.base.page.viewpager.AsyncListViewPagerFragment
import com.torbedor.readnovel.book.store.impl.fragment.category.BookCategoryFragment
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.ui.widget.magicindicator.MagicIndicator
import com.torbedor.ui.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.json.JSONObject
import indicator.PagerIndicator
import indicator.PagerTitleView
import app.resources.ColorIds
import app.resources.DimenIds
import app.resources.StringIds

class BookCategoryNavFragment : AsyncListViewPagerFragment<CategoryInfo>(), ITrackPage {
    private val viewModel: BookCategoryNavViewModel by viewModels()

    /**
     * Resolved once, on first use. If the fragment has no context at that moment, the value stays
     * 0 for its lifetime, giving a zero-height indicator and no padding.
     */
    private val tabIndicatorHeight by lazy {
        context?.resources?.getDimensionPixelSize(DimenIds.tabIndicatorHeight) ?: 0
    }

    /**
     * Yields the argument only when it is stored as a String. Missing arguments, a missing key or
     * a value of another type all give null.
     */
    private fun getCategoryId(): String? {
        val args = arguments ?: return null
        if (args.containsKey(PAGE_PARAM_ID)) {
            return when (val id = args[PAGE_PARAM_ID]) {
                is String -> id
                else -> null
            }
        }
        return null
    }

    override val dataLoader get() = viewModel.dataRepo
    override val pageName get() = PAGE_TITLE
    override val pageType get() = PAGE_TYPE
    override val dataResultLiveData get() = viewModel.dataRepo.dataResultLiveData

    override fun createViewPagerFragment(data: CategoryInfo): Fragment {
        // A missing id or name is passed to the page as an empty string.
        return BookCategoryFragment.newInstance(data.id ?: "", data.name ?: "")
    }

    override fun getPagerTitle(data: CategoryInfo): CharSequence? {
        return data.name
    }

    /**
     * Example: ids [a, b, c] with argument "b" selects 1, and "x" falls back to 0. With no
     * argument, the first item whose id is also null is chosen, if there is one.
     */
    override fun getViewPageItemWhenDataChanged(data: List<CategoryInfo>): Int {
        val categoryId = getCategoryId()
        val index = data.indexOfFirst { it.id == categoryId }
        return if (index == -1) {
            0
        } else {
            index
        }
    }

    override fun onCreateMagicIndicator(context: Context): MagicIndicator {
        val indicator = MagicIndicator(context)
        indicator.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            tabIndicatorHeight
        )
        return indicator
    }

    override fun onCreatePagerIndicator(context: Context): PagerIndicator? {
        return DrawableIndicator(context)
    }

    /**
     * The click tracking reads the category name at the clicked index of the current list, after
     * the base handling runs.
     */
    override fun onPagerTitleViewClicked(pagerTitleView: PagerTitleView, index: Int) {
        super.onPagerTitleViewClicked(pagerTitleView, index)
        mViewTrack.doTrackEvent(
            getClickContentEvent(PAGE_TYPE),
            JSONObject().apply {
                putIfAbsent(TRACK_POSITION, TRACK_POSITION_VALUE)
                putIfAbsent(TRACK_GENRES, list[index].name)
            }
        )
    }

    /**
     * Each type check is separate, so a view that is several of these types gets every matching
     * setup. Clicks go through withDebounceClick into onPagerTitleViewClicked.
     */
    override fun onPagerTitleViewCreated(pagerTitleView: PagerTitleView, index: Int) {
        if (pagerTitleView is View) {
            pagerTitleView.withDebounceClick {
                onPagerTitleViewClicked(pagerTitleView, index)
            }
        }
        if (pagerTitleView is TextView) {
            pagerTitleView.paint.isFakeBoldText = true
            pagerTitleView.text = getPagerTitle(index)
        }

        if (pagerTitleView is SimplePagerTitleView) {
            pagerTitleView.run {
                val context = getContext()
                setNormalColor(context.getColor(ColorIds.pagerTitleNormal))
                setSelectedColor(context.getColor(ColorIds.pagerTitleSelected))
            }
        }

        if (pagerTitleView is ScaleTransitionPagerTitleView) {
            pagerTitleView.minScale = 1.0f
        }
    }

    /**
     * Fires on every resume, so returning to this screen logs another page-enter event.
     */
    override fun onResume() {
        super.onResume()
        mViewTrack.doTrackEvent(
            getEnterPageEvent(PAGE_TYPE),
            JSONObject()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context, the title and the pager padding are left unset.
        val context = context ?: return
        title = context.getText(StringIds.categoryNavTitle)
        // Shifts pager content down by the same height given to the indicator.
        getViewPager().setPadding(0, tabIndicatorHeight, 0, 0)
    }

    companion object {
        private const val PAGE_PARAM_ID = "param_id"
        private const val PAGE_TITLE = "分类详情页"
        private const val PAGE_TYPE = "genersmore"
        private const val TRACK_POSITION = "position"
        private const val TRACK_POSITION_VALUE = "genres"
        private const val TRACK_GENRES = "genres"
    }
}
