/*
 * Shows the short-book side panel: a ViewPager2 with a recommended-books page and a catalog page
 * under two clickable tab labels, over a dimming mask that closes the panel when tapped. The
 * fragment expects a ShortBookContainerFragment as its parent and reads night mode, chapter index
 * and algorithm id from it, and it asks that parent to slide the panel in and to close it.
 * currentTab is the shared state: page changes write it, and both the tab styling and the tracking
 * parameters read it. onViewCreated sizes and offsets the panel, wires the pager, applies colours
 * and then starts the slide-in.
 */
package com.torbedor.eva.readUI.shortbook

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.PageTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.FragmentBase
import com.torbedor.base.util.dpToPx
import com.torbedor.readnovel.reader.ui.databinding.LayoutShortBookSlideBinding
import com.torbedor.readnovel.sdk.ext.safeChildFragmentManager
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import org.json.JSONObject

/**
 * 短篇阅读左滑目录Fragment
 */
class ShortBookSlideFragment : FragmentBase(), ITrackPage, ITrackable {

    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView,
     * so code that runs after the view is gone sees null through binding.
     */
    private var _binding: LayoutShortBookSlideBinding? = null
    internal val binding: LayoutShortBookSlideBinding? get() = _binding

    /**
     * Written only by updateTabState; changeNightMode and getCurrentTabName read it to pick the
     * highlighted tab and the tracked tab name.
     */
    private var currentTab = TAB_RECOMMEND  // 0: 推荐书籍, 1: 原书目录

    private var tabAdapter: ShortBookSlideTabAdapter? = null


    companion object {
        const val TAG = "ShortBookSlideFragment"
        const val ARG_BOOK_ID = "book_id"
        const val ARG_BOOK_NAME = "book_name"
        const val ARG_BOOK_ALGORITHM_ID = "book_algorithm_id"

        // Tab位置常量
        const val TAB_RECOMMEND = 0  // 推荐书籍tab
        const val TAB_CATALOG = 1    // 原书目录tab

        /**
         * Only the book id and name go into the arguments; the getters below fall back to -1 or
         * null when a key is absent.
         */
        fun newInstance(bookId: Int, bookName: String?): ShortBookSlideFragment {
            val fragment = ShortBookSlideFragment()
            val args = Bundle()
            args.putInt(ARG_BOOK_ID, bookId)
            args.putString(ARG_BOOK_NAME, bookName)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutShortBookSlideBinding.inflate(inflater, container, false)
        // The non-null assertion cannot fail here because _binding was assigned on the line above.
        return binding!!.root
    }

    /**
     * 获取当前菜单的Tab名字
     */
    private fun getCurrentTabName(): String {
        // Positions other than the two tab constants give an empty name.
        return when (currentTab) {
            TAB_RECOMMEND -> getRecommendTabName()
            TAB_CATALOG -> getCatalogTabName()
            else -> ""
        }
    }

    /**
     * 获取推荐Tab名字
     */
    private fun getRecommendTabName(): String {
        // Returns an empty string when the fragment is detached and has no context.
        return context?.getString(StringIds.shortBookRecommendTab) ?: ""
    }

    /**
     * 获取目录Tab名字
     */
    private fun getCatalogTabName(): String {
        return context?.getString(StringIds.shortBookCatalogTab) ?: ""
    }


    override fun onDestroyView() {
        // Clearing the binding before the superclass call makes later callbacks, such as the
        // night-mode observer, act on nothing once the view is destroyed.
        _binding = null
        super.onDestroyView()
    }

    private fun setupTabsWithViewPager() {
        // Called once from onViewCreated, so the pager gets a new adapter each time the view is
        // recreated.
        tabAdapter = ShortBookSlideTabAdapter(this)
        binding?.apply {
            viewPager.adapter = tabAdapter
            viewPager.isUserInputEnabled = true  // 允许滑动

            // 设置顶部栏点击事件
            recommendTab.withDebounceClick {
                viewPager.currentItem = TAB_RECOMMEND
                recommendFragment?.trackInitialVisibleItems(getCurrentTabName(), "click_shortread_content")
            }

            catalogTab.withDebounceClick {
                viewPager.currentItem = TAB_CATALOG
                tackBarClick()
            }
            // Tapping the dimmed area outside the panel asks the parent container to close the
            // panel.
            backgroundMask.withDebounceClick {
                containerFragment?.closeShortBookSlide()
            }

            // 页面切换监听
            viewPager.registerOnPageChangeCallback(object :
                androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    updateTabState(position)
                }
            })

            // 初始化Tab状态
            updateTabState(TAB_RECOMMEND)
        }
    }

    /**
     * Tracks the catalog tab tap, with both recommendation keys preset to empty strings.
     */
    private fun tackBarClick(){
        doTrackEvent("click_shortread_content", JSONObject().apply {
            putIfAbsent("recommended_book_id", "")
            putIfAbsent("recommend_request_id", "")
        })
    }

    /**
     * 更新Tab选中状态
     */
    private fun updateTabState(position: Int) {
        // currentTab is stored even for a position with no styling branch below, in which case the
        // tab colours are left unchanged.
        currentTab = position
        binding?.apply {
            // Defaults to day colours when there is no parent container or no view model.
            val isNightMode = containerFragment?.viewmodel?.isNightMode() ?: false
            when (position) {
                TAB_RECOMMEND -> {
                    if (isNightMode) {
                        // 夜间模式
                        recommendTab.setTextColor(resources.getColor(ColorIds.tabTextSelectedNight, null))
                        catalogTab.setTextColor(resources.getColor(ColorIds.tabTextNight, null))
                    } else {
                        // 普通模式
                        recommendTab.setTextColor(resources.getColor(ColorIds.tabTextSelectedDay, null))
                        catalogTab.setTextColor(resources.getColor(ColorIds.tabTextDay, null))
                    }
                    recommendTab.typeface = android.graphics.Typeface.DEFAULT_BOLD
                    catalogTab.typeface = android.graphics.Typeface.DEFAULT
                }
                TAB_CATALOG -> {
                    if (isNightMode) {
                        // 夜间模式
                        recommendTab.setTextColor(resources.getColor(ColorIds.tabTextNight, null))
                        catalogTab.setTextColor(resources.getColor(ColorIds.tabTextSelectedNight, null))
                    } else {
                        // 普通模式
                        recommendTab.setTextColor(resources.getColor(ColorIds.tabTextDay, null))
                        catalogTab.setTextColor(resources.getColor(ColorIds.tabTextSelectedDay, null))
                    }
                    catalogTab.typeface = android.graphics.Typeface.DEFAULT_BOLD
                    recommendTab.typeface = android.graphics.Typeface.DEFAULT
                }
            }
        }
    }


    /**
     * For example, arguments without the book id key give -1 instead of 0.
     */
    private val currentBookId: Int
        get() = arguments?.getInt(ARG_BOOK_ID, -1) ?: -1

    private val currentBookName: String?
        get() = arguments?.getString(ARG_BOOK_NAME)


    override val pageName: String get() = "短篇阅读器"

    override val pageType: String get() = "shortread"

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        // Each key goes through putIfAbsent before the event is passed to the superclass. For cid,
        // chapter index 0 becomes "1" and index 4 becomes "5"; with no parent container it becomes
        // "0".
        params?.apply {
            // 保持 cid 大于0，第一章为1，第二章为2，以此类推
            putIfAbsent("bar_tab", getCurrentTabName())
            putIfAbsent("position", "book_catalog")
            putIfAbsent("book_id", currentBookId.toString())
            putIfAbsent("recommended_book_id", currentBookId.toString())
            putIfAbsent("recommend_request_id", this@ShortBookSlideFragment.containerFragment?.currentAlgorithmId ?: "")
            putIfAbsent("cid", this@ShortBookSlideFragment.containerFragment?.let { containerFragment ->
                (containerFragment.currentChapIndex + 1).toString()
            } ?: "0")
        }
        return super.onTrackEvent(trackable, event, params)
    }


    // 获取所有Tab名称
    fun getAllTabsName(): String {
        // Joins both names with a comma; either part is empty when there is no context.
        return "${getRecommendTabName()},${getCatalogTabName()}"
    }

    /**
     * 获取推荐书籍Fragment
     */
    val recommendFragment: com.torbedor.eva.readUI.shortbook.ShortBookRecommendFragment?
        get() {
            // Returns null when there is no child fragment manager, or when the recommend page
            // fragment is not found under the tag "f0", which is built from TAB_RECOMMEND.
            val fragmentManager = safeChildFragmentManager() ?: return null
            val tag = "f${TAB_RECOMMEND}"
            return fragmentManager.findFragmentByTag(tag) as? com.torbedor.eva.readUI.shortbook.ShortBookRecommendFragment
        }

    val containerFragment: ShortBookContainerFragment?
        get() = parentFragment as? ShortBookContainerFragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracking is bound to the root view, and tracked events pass through onTrackEvent above
        // so that the tab and book parameters are added.
        mViewTrack = PageTrack(this, view, ::onTrackEvent)

        // 设置底部占位View的高度为获取到的导航栏高度
        binding?.apply {
            // The bottom spacer is as tall as the navigation bar.
            secondView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                com.torbedor.eva.readUI.shortbook.componet.ShortBookBrowserMenu.getNavigationBarHeight(activity!!)
            )

            // 初始化遮罩透明度
            backgroundMask.alpha = 0f

            // 设置固定的右侧margin，屏幕宽度的12%
            val layoutParams = linearLayout.layoutParams as? ViewGroup.MarginLayoutParams
            // For a 1080 px wide screen the end margin is (1080 × 0.12).toInt() = 129 px.
            layoutParams?.setMarginEnd((resources.displayMetrics.widthPixels * 0.12f).toInt())

            // 初始位置：侧边栏向左移出，仅保留60dp
            val rootWidth = view.width.toFloat()
            // The panel is pushed left so that only 60dp stays on screen. With a 1080 px root and
            // 60dp = 180 px, translationX is -900.
            if (rootWidth > 0) {
                // 宽度已经可用，直接设置
                linearLayout.translationX = -(rootWidth - dpToPx(60))
            } else {
                // 宽度还未测量，使用OnGlobalLayoutListener确保布局完成后再设置
                view.viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
                    // The listener removes itself on its first callback, so the offset and the
                    // slide-in animation happen once, after the first layout has given the view a
                    // width.
                    override fun onGlobalLayout() {
                        // 移除监听器，避免重复调用
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // 使用统一的宽度
                        linearLayout.translationX = -(view.width.toFloat() - dpToPx(60))
                        // 执行滑入动画
                        containerFragment?.animateSlideIn(view)
                    }
                })
            }
        }

        // 直接设置ViewPager
        setupTabsWithViewPager()
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed; the
        // direct call below applies the current mode without waiting for a change.
        containerFragment?.let { containerFragment ->
            containerFragment.viewmodel?.nightModeData?.observe(this@ShortBookSlideFragment.viewLifecycleOwner) { isNightMode ->
                changeNightMode(isNightMode!!)
            }

            // 根据当前夜间模式设置初始颜色
            changeNightMode(containerFragment.viewmodel?.isNightMode() ?: false)
        }

        // 在ViewPager设置完成并且binding已创建后，延迟执行动画
        if (binding != null) {
            // This path covers a view that already had a width; when the width was zero, the
            // global layout listener above starts the animation instead.
            if (view.width > 0) {
                // 如果宽度已经可用，直接在下一帧执行动画
                view.post {
                    // 执行滑入动画
                    containerFragment?.animateSlideIn(view)
                }
            }
        }
    }

    /**
     * Changes the mask, panel, bottom section and first-view backgrounds. It then resets both tabs
     * to the unselected colour and recolours and bolds only the tab named by currentTab.
     */
    private fun changeNightMode(isNightMode: Boolean) {
        binding?.apply {
            if (isNightMode) {
                // Night mode uses a different mask colour from day mode.
                backgroundMask.setBackgroundColor(Color.parseColor("#90000000"))
                linearLayout.setBackgroundColor(
                    resources.getColor(ColorIds.slidePanelBgNight, null)
                )

                // 第二个子布局（LinearLayout）的背景色
                (linearLayout.getChildAt(1) as? LinearLayout)?.setBackgroundColor(
                    resources.getColor(ColorIds.slideBottomBgNight, null))
                // Both tabs first get the unselected colour; the when block below overrides the
                // selected one.
                recommendTab.setTextColor(
                    resources.getColor(ColorIds.tabTextNight, null)
                )
                catalogTab.setTextColor(
                    resources.getColor(ColorIds.tabTextNight, null)
                )

                firstView.setBackgroundColor(resources.getColor(ColorIds.slideFirstViewBgNight, null))
                // 根据当前选中Tab设置颜色
                when (currentTab) {
                    TAB_RECOMMEND -> {
                        recommendTab.setTextColor(
                            resources.getColor(ColorIds.tabTextSelectedNight, null)
                        )
                        recommendTab.typeface = android.graphics.Typeface.DEFAULT_BOLD
                        catalogTab.typeface = android.graphics.Typeface.DEFAULT

                    }

                    TAB_CATALOG -> {
                        catalogTab.setTextColor(
                            resources.getColor(ColorIds.tabTextSelectedNight, null)
                        )
                        catalogTab.typeface = android.graphics.Typeface.DEFAULT_BOLD
                        recommendTab.typeface = android.graphics.Typeface.DEFAULT
                    }
                }
            } else {
                // Day branch; it follows the same order as the night branch but uses the day
                // colour resources.
                backgroundMask.setBackgroundColor(Color.parseColor("#80000000"))
                firstView.setBackgroundColor(resources.getColor(ColorIds.slideFirstViewBgDay, null))
                linearLayout.setBackgroundColor(
                    resources.getColor(ColorIds.slidePanelBgDay, null)
                )

                // 第二个子布局（LinearLayout）的背景色
                (linearLayout.getChildAt(1) as? LinearLayout)?.setBackgroundColor(
                    resources.getColor(ColorIds.slideBottomBgDay, null))
                // Both tabs get the unselected day colour first; the when block below highlights
                // the selected one.
                recommendTab.setTextColor(
                    resources.getColor(ColorIds.tabTextDay, null)
                )
                catalogTab.setTextColor(
                    resources.getColor(ColorIds.tabTextDay, null)
                )

                // 根据当前选中Tab设置颜色
                when (currentTab) {
                    TAB_RECOMMEND -> {
                        recommendTab.setTextColor(
                            resources.getColor(ColorIds.tabTextSelectedDay, null)
                        )
                        recommendTab.typeface = android.graphics.Typeface.DEFAULT_BOLD
                        catalogTab.typeface = android.graphics.Typeface.DEFAULT

                    }

                    TAB_CATALOG -> {
                        catalogTab.setTextColor(
                            resources.getColor(ColorIds.tabTextSelectedDay, null)
                        )
                        catalogTab.typeface = android.graphics.Typeface.DEFAULT_BOLD
                        recommendTab.typeface = android.graphics.Typeface.DEFAULT
                    }
                }
            }
        }
    }
}
