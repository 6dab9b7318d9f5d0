/*
 * Shows points records on three pager pages (acquired, used and expired), each backed by a history
 * fragment built for one RecordBean type. The overridden hooks supply the pages, titles, title
 * views and a WalletCommonNavigator, and no pager indicator. onCreateContentView builds the pager
 * and the tab strip. onViewCreated may then jump to a page chosen by the host activity's intent
 * extras. The pager is kept in sViewPager so that setCurrentPager can switch pages later without
 * animation.
 */
package com.torbedor.readnovel.wallet.impl.fragment.tab

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import app.resources.StringIds

import com.torbedor.app.track.ITrackable
import com.torbedor.readnovel.wallet.impl.databinding.WalletTabPointsFragmentBinding
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.view.WalletCommonNavigator
import com.torbedor.readnovel.wallet.impl.view.WalletNavTitleView

import org.json.JSONObject

import navigator.PagerNavigator
import indicator.PagerIndicator
import indicator.PagerTitleView

import kotlin.math.min

class PointsTabFragment : AbsBaseWalletTabFragment() {
    companion object {
        private const val TAG = "TabPointsFragment"

        fun newInstance(): PointsTabFragment {
            return PointsTabFragment()
        }

    }

    /**
     * Null until onCreateContentView runs, so setCurrentPager does nothing before then.
     */
    private var sViewPager: ViewPager2? = null

    /**
     * Assigned in onCreateContentView; reading it earlier throws because it is lateinit.
     */
    lateinit var viewBinding: WalletTabPointsFragmentBinding

    /**
     * Position 1 uses the consumption history fragment for used points, and 2 shows expired points
     * through the recharge history fragment; 0 and any out-of-range position give acquired points.
     */
    override fun createViewPagerFragment(position: Int): Fragment {
        return when (position) {
            0 ->  return RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_POINTS)
            1 -> ConsumptionHistoryFragment.newInstance(RecordBean.USED_POINTS)
            2 -> RechargeHistoryFragment.newInstance(RecordBean.EXPIRED_POINTS)
            else -> RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_POINTS)
        }
    }

    /**
     * Must match the cases in createViewPagerFragment and getPagerTitle, and also caps the
     * intent-selected page in onViewCreated.
     */
    override fun getViewPagerFragmentCount(): Int {
        return 3
    }

    /**
     * Indices outside 0..2 get an empty title.
     */
    override fun getPagerTitle(index: Int): CharSequence {
        return when(index) {
            0 -> getString(StringIds.walletPointsAcquired)
            1 -> getString(StringIds.walletPointsUsed)
            2 -> getString(StringIds.walletPointsExpired)
            else -> ""
        }
    }

    override fun showToolBar(): Boolean = false

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the root is returned to the caller instead.
        viewBinding = WalletTabPointsFragmentBinding.inflate(inflater,container,false)
        val context = inflater.context
        sViewPager = onCreateViewPager(context)
        // The fresh ViewPager2 fallback goes only to setViewPager, while sViewPager keeps what
        // onCreateViewPager returned.
        setViewPager(sViewPager ?: ViewPager2(context))

        viewBinding.contentFrame.addView(sViewPager)
        setTabIndicator(viewBinding.tab)
        viewBinding.tab.apply {
            onMagicIndicatorCreated(this)
        }
        return viewBinding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = activity?.intent?.extras
        if (bundle != null) {
            // Both extras arrive as strings and are parsed; a missing or non-numeric value becomes
            // 0.
            val subTabType = bundle.getString("subTebTyp")?.toIntOrNull() ?: 0
            val tabType = bundle.getString("tebTyp")?.toIntOrNull() ?: 0
            // Only tab type 2 with a positive sub-tab moves the pager. For example, "tebTyp"="2"
            // and "subTebTyp"="5" select min(5, 2) = 2, the expired page, while a sub-tab of 0
            // leaves the default page.
            if (tabType == 2 && subTabType > 0) {
                getViewPager().setCurrentItem(min(subTabType, getViewPagerFragmentCount() - 1),false)
            }
        }
    }

    /**
     * The position is not clamped here, unlike in onViewCreated.
     */
    fun setCurrentPager(position: Int = 0) {
        sViewPager?.setCurrentItem(position,false)
    }



    override fun onCreatePagerTitleView(context: Context, index: Int): PagerTitleView {
        return WalletNavTitleView(context)
    }


    override fun onPagerTitleViewCreated(pagerTitleView: PagerTitleView, index: Int) {
        super.onPagerTitleViewCreated(pagerTitleView, index)
        if (pagerTitleView is WalletNavTitleView) {
            pagerTitleView.viewBinding.titleText.setText(getPagerTitle(index))
            pagerTitleView.viewBinding.titleText.setText(getPagerTitle(index))
            pagerTitleView.viewBinding.titleText.setText(getPagerTitle(index))

            // Uniform auto-sizing needs API 26, so older devices keep the default text size; the
            // text shrinks from 24 to 8 dip in 1 dip steps to fit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pagerTitleView.viewBinding.titleText.setAutoSizeTextTypeUniformWithConfiguration(8, 24, 1, TypedValue.COMPLEX_UNIT_DIP)
            }
        }
    }

    /**
     * Returning null gives the navigator no indicator view.
     */
    override fun onCreatePagerIndicator(context: Context): PagerIndicator? {
        return null
    }

    override fun onCreatePagerNavigator(context: Context): PagerNavigator {
        return WalletCommonNavigator(context)
    }

    /**
     * Returns false for every event.
     */
    override fun onTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?
    ): Boolean = false

    /**
     * Only a WalletCommonNavigator receives the adapter; any other navigator type is left without
     * one.
     */
    override fun onPagerNavigatorCreated(navigator: PagerNavigator) {
        if (navigator is WalletCommonNavigator) {
            navigator.setAdapter(onCreateCommonNavigatorAdapter())
        }
    }


}
