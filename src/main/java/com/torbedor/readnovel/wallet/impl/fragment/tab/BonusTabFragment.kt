/*
 * Shows bonus history as three swipeable pages (acquired, used and expired records) on top of the
 * shared wallet tab base. onCreateContentView inflates the layout, takes a ViewPager2 from
 * onCreateViewPager, hands it to the base through setViewPager, places it in the content frame and
 * then wires the tab strip. The strip uses WalletCommonNavigator with the base's adapter, and each
 * WalletNavTitleView is labelled from getPagerTitle. After the view exists, launch extras can
 * preselect a page when the bonus tab is requested.
 */
package com.torbedor.readnovel.wallet.impl.fragment.tab

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.track.ITrackable
import com.torbedor.readnovel.wallet.impl.databinding.WalletTabBonusFragmentBinding
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.view.WalletCommonNavigator
import com.torbedor.readnovel.wallet.impl.view.WalletNavTitleView
import indicator.PagerIndicator
import indicator.PagerTitleView
import navigator.PagerNavigator
import org.json.JSONObject
import app.resources.StringIds
import kotlin.math.min

class BonusTabFragment : AbsBaseWalletTabFragment() {
    companion object {
        private const val TAG = "TabBonusFragment"

        fun newInstance(): BonusTabFragment {
            return BonusTabFragment()
        }
    }

    /**
     * Filled in onCreateContentView and null until then, so setCurrentPager does nothing before
     * the view is built.
     */
    private var sViewPager: ViewPager2? = null

    lateinit var viewBinding: WalletTabBonusFragmentBinding

    /**
     * 创建 Fragment
     */
    override fun createViewPagerFragment(position: Int): Fragment {
        // Positions 0 to 2 match getViewPagerFragmentCount, and any other position falls back to
        // the acquired-bonus list.
        return when (position) {
            0 -> RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_BONUS)
            1 -> ConsumptionHistoryFragment.newInstance(RecordBean.USED_BONUS)
            2 -> RechargeHistoryFragment.newInstance(RecordBean.EXPIRED_BONUS)
            else -> RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_BONUS)
        }
    }

    override fun getViewPagerFragmentCount(): Int {
        // Must equal the number of cases in createViewPagerFragment and getPagerTitle.
        return 3
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?,
    ): View {
        // Not attached to the container here, because the returned root is attached by the caller.
        val vb = WalletTabBonusFragmentBinding.inflate(inflater, container, false)
        viewBinding = vb
        inflater.context.also { context ->
            // 可在外部重写 onCreateViewPager() 函数来指定 ViewPager2
            sViewPager = onCreateViewPager(context)
            // Falls back to a fresh ViewPager2 when onCreateViewPager yields null.
            setViewPager(sViewPager ?: ViewPager2(context))
            vb.contentFrame.addView(sViewPager)

            setTabIndicator(vb.tab)
            onMagicIndicatorCreated(vb.tab)
        }

        return vb.root
    }

    /**
     * 指示器相关
     */
    override fun onCreatePagerIndicator(context: Context): PagerIndicator? {
        return null
    }

    /**
     * tab 标题相关
     */
    override fun getPagerTitle(index: Int): CharSequence {
        // Uses the same index order as createViewPagerFragment, and unknown indexes get an empty
        // label.
        return when (index) {
            0 -> getString(StringIds.recordTitleAcquired)
            1 -> getString(StringIds.recordTitleUsed)
            2 -> getString(StringIds.recordTitleExpired)
            else -> ""
        }
    }

    /**
     * 标题指示器
     */
    override fun onCreatePagerNavigator(context: Context): PagerNavigator {
        return WalletCommonNavigator(context)
    }

    override fun onPagerNavigatorCreated(navigator: PagerNavigator) {
        // Only a WalletCommonNavigator receives the base's adapter.
        if (navigator is WalletCommonNavigator) {
            navigator.adapter = onCreateCommonNavigatorAdapter()
        }
    }

    override fun onCreatePagerTitleView(context: Context, index: Int): PagerTitleView {
        return WalletNavTitleView(context)
    }

    /**
     * 标题相关
     */
    override fun onPagerTitleViewCreated(pagerTitleView: PagerTitleView, index: Int) {
        super.onPagerTitleViewCreated(pagerTitleView, index)
        if (pagerTitleView is WalletNavTitleView) {
            pagerTitleView.viewBinding.titleText.text = getPagerTitle(index)
            pagerTitleView.viewBinding.titleText.text = getPagerTitle(index)
            pagerTitleView.viewBinding.titleText.text = getPagerTitle(index)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later the title auto-sizes between 8 and 24 dp in 1 dp steps to
                // fit the tab, while older devices keep a fixed text size.
                pagerTitleView.viewBinding.titleText.setAutoSizeTextTypeUniformWithConfiguration(
                    8,
                    24,
                    1,
                    1
                )
            }
        }
    }

    /**
     * Intent 中的 tebTyp 参数决定展示哪个 Tab，
     * - 0.金币
     * - 1.奖券
     *
     * subTebTyp 作为子 Tab 使用
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = activity?.intent?.extras
        if (params != null) {
            // Extras are read as strings, so a missing or non-numeric value such as "abc" becomes
            // 0 and leaves the first page showing.
            val subTebTyp = params.getString("subTebTyp")?.toIntOrNull() ?: 0
            val tebTyp = params.getString("tebTyp")?.toIntOrNull() ?: 0
            // Acts only when tebTyp is 1, the bonus tab. subTebTyp is clamped to the last page, so
            // subTebTyp 5 gives min(5, 2) = 2, the expired page, shown without scroll animation.
            if (tebTyp == 1 && subTebTyp > 0) {
                viewPager.setCurrentItem(min(subTebTyp, getViewPagerFragmentCount() - 1), false)
            }
        }
    }

    fun setCurrentPager(position: Int = 0) {
        // Jumps without animation and is a no-op while sViewPager is null.
        sViewPager?.setCurrentItem(position, false)
    }

    override fun showToolBar(): Boolean {
        return false
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        return false
    }
}
