/*
 * Shows a wallet screen: a header with three balance figures and a top-up button, above a
 * three-tab pager of coins, bonus and points fragments. The first balances come from the hosting
 * activity's intent extras. LiveData from IWalletBalance then overwrites them, and onResume asks
 * the view model for a fresh balance each time the page comes back. onCreateContentView must run
 * before onViewCreated, because it sets viewPager and tabIndicator, which are read later. Clicks
 * go through onClick, and tab clicks and page entry send tracking events through mViewTrack. The
 * "wallet" package mode decides whether the top-up button and an empty coin row are hidden.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import app.resources.ColorIds
import app.resources.StringIds
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.base.getGetContentEvent
import com.torbedor.base.page.viewpager.SimpleViewPagerFragment
import com.torbedor.base.util.FeedBackUtil
import com.torbedor.base.view.FeedbackEntryView
import com.torbedor.readnovel.opensettings.api.IOpenSettings
import com.torbedor.readnovel.sdk.ext.IPkgModeConfig
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import com.torbedor.readnovel.wallet.api.IWalletBalance
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.databinding.WalletFragmentBinding
import com.torbedor.readnovel.wallet.impl.fragment.tab.BonusTabFragment
import com.torbedor.readnovel.wallet.impl.fragment.tab.CoinsTabFragment
import com.torbedor.readnovel.wallet.impl.fragment.tab.PointsTabFragment
import com.torbedor.readnovel.wallet.impl.viewmodel.WalletViewModel
import com.torbedor.router.api.Router
import org.json.JSONObject
import indicator.PagerIndicator
import indicator.PagerTitleView
import navigator.PagerNavigator
import navigator.CommonNavigator
import indicators.LinePagerIndicator as LineIndicator

class WalletFragment : SimpleViewPagerFragment(), View.OnClickListener, ITrackPage, IPkgModeConfig {
    /**
     * Bound in onCreateContentView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: WalletFragmentBinding

    private val viewModel: WalletViewModel by viewModels<WalletViewModel>()

    /**
     * Lazy, so each tab is built once per fragment instance. The pager and the page-change
     * callback in onViewCreated then work on the same object.
     */
    private val coinsTabFragment by lazy { CoinsTabFragment.newInstance() }
    private val bonusTabFragment by lazy { BonusTabFragment.newInstance() }
    private val pointsTabFragment by lazy { PointsTabFragment.newInstance() }
    override fun getViewPagerFragmentCount(): Int = 3
    /**
     * Positions outside 0..2 fall back to the coins tab instead of failing.
     */
    override fun createViewPagerFragment(position: Int): Fragment {
        return when (position) {
            0 -> coinsTabFragment
            1 -> bonusTabFragment
            2 -> pointsTabFragment
            else -> coinsTabFragment
        }
    }

    /**
     * Item ids equal positions, so each tab keeps a stable id while the count stays at 3.
     */
    override fun getViewPagerItemId(position: Int): Long = position.toLong()

    /**
     * Titles follow the same index order as createViewPagerFragment. Any other index gets an empty
     * title.
     */
    override fun getPagerTitle(index: Int): CharSequence {
        return when (index) {
            0 -> getString(StringIds.walletCoinsTab)
            1 -> getString(StringIds.walletBonusTab)
            2 -> getString(StringIds.walletPointsTab)
            else -> ""
        }
    }

    override fun getSimplePagerTitleViewUnSelectedColor(context: Context): Int {
        return context.getColor(ColorIds.tabTitleUnselected)
    }

    /**
     * Only a LineIndicator is styled, and other indicator types keep their defaults. A corner
     * radius of half the line height gives the line fully rounded ends.
     */
    override fun onPagerIndicatorCreated(pagerIndicator: PagerIndicator) {
        if (pagerIndicator is LineIndicator) {
            pagerIndicator.setColors(pagerIndicator.context.getColor(ColorIds.tabIndicatorLine))
            pagerIndicator.mode = 2
            pagerIndicator.roundRadius = pagerIndicator.lineHeight/2f
            pagerIndicator.lineWidth = 80f
        }
    }
    
    override fun onPagerNavigatorCreated(navigator: PagerNavigator) {
        if (navigator is CommonNavigator) {
            navigator.isAdjustMode = true
            navigator.adapter = onCreateCommonNavigatorAdapter()
        }
    }

    /**
     * The super call runs first so tab switching keeps its base behaviour. Only then is the click
     * tracked with the tab's position name.
     */
    override fun onPagerTitleViewClicked(pagerTitleView: PagerTitleView, index: Int) {
        super.onPagerTitleViewClicked(pagerTitleView, index)
        mViewTrack.doTrackEvent(getClickContentEvent("wallet"), JSONObject().apply {
            putIfAbsent("position", when(index){
                0 -> "coins"
                1 -> "bonus"
                else -> Unit
            })
        })
    }

    /**
     * The feedback entry shows only when the settings instance exists and reports it visible for
     * "my_wallet_page". A missing instance or a false answer gives null.
     */
    override fun getFeedbackViewStyle(): FeedbackEntryView.Style? {
        return if (IOpenSettings.instOrNull()?.isFeedbackVisible("my_wallet_page") == true) FeedBackUtil.feedBackViewStyle() else null
    }

    override fun onFeedbackViewClickTrack() {
        FeedBackUtil.trackFeedBackViewEvent(mViewTrack, "click_wallet_content", "钱包页", "wallet")
    }

    override fun onFeedbackViewTrack() {
        FeedBackUtil.trackFeedBackViewEvent(mViewTrack, "get_wallet_content", "钱包页", "wallet")
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // The pager is created here and placed inside progressContainer. It and the tab indicator
        // are then assigned to base-class fields that onViewCreated reads.
        viewBinding = WalletFragmentBinding.inflate(inflater, container, false)
        val pager = onCreateViewPager(inflater.context)
        viewPager = pager
        viewBinding.progressContainer.addView(pager)
        tabIndicator = viewBinding.tab
        onMagicIndicatorCreated(viewBinding.tab)
        return viewBinding.root
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title = getString(StringIds.walletPageTitle)
        // These zero defaults stay in place when the activity has no extras or a key is absent.
        var readCoin = 0L
        var tabType = 0
        var bonus = 0L
        var poit = 0L
        activity?.intent?.extras?.let {
            readCoin = it.getLong("read_coin", 0)
            // The tab extra is read as a string and parsed. A missing or non-numeric value gives
            // 0, which is the coins tab.
            tabType = it.getString(TEB_TYPE)?.toIntOrNull() ?: 0
            bonus = it.getLong("bonus", 0)
            poit = it.getLong("point", 0)
        }
        // The Long is narrowed to Int here, so values beyond the Int range wrap.
        setCoinVisibility(readCoin.toInt())
        viewBinding.subtitleText.setText(bonus.toString())
        viewBinding.withdrawText.setText( poit.toString())
        // In vip mode the top-up button is hidden. Every other mode shows it.
        if (getPkgModeById("wallet") == "vip") {
            viewBinding.btnTopUp.visibility = View.GONE
        } else {
            viewBinding.btnTopUp.visibility = View.VISIBLE
        }
        mViewTrack.doTrackEvent(getGetContentEvent("wallet"), JSONObject().apply { putIfAbsent("position", "wallet_topup") })
        viewBinding.btnTopUp.withDebounceClick(listener = this)
        viewBinding.bonusContainer.withDebounceClick(listener = this)
        viewBinding.coinContainer.withDebounceClick(listener = this)
        viewBinding.pointContainer.withDebounceClick(listener = this)
        // Each observer uses this fragment as lifecycle owner, and its values replace the intent
        // extras once delivered. If insOrNull returns null, nothing is observed and the extras
        // stay on screen.
        IWalletBalance.insOrNull()?.getReadCoin()?.observe(this) {
            readCoin -> setCoinVisibility(readCoin)
        }
        IWalletBalance.insOrNull()?.getBonus()?.observe(this) {
            viewBinding.subtitleText.text = it.toString()
        }
        IWalletBalance.insOrNull()?.getPoints()?.observe(this) {
            viewBinding.withdrawText.text = it.toString()
        }
        // A null or zero conversion time hides the countdown. Any other value shows it and starts
        // it with that duration.
        IWalletBalance.insOrNull()?.getConversionTime()?.observe(this) {
            if (it != null && it != 0L) {
                viewBinding.tvCountDown.visibility = View.VISIBLE
                viewBinding.tvCountDown.setLimitDuring(it!!)
                viewBinding.tvCountDown.start()
            } else {
                viewBinding.tvCountDown.visibility = View.GONE
            }
        }
        // When the timer ends it restarts with COUNT_DOWN, so it keeps cycling instead of
        // disappearing.
        viewBinding.tvCountDown.setOnTimerFinishListener {
            viewBinding.tvCountDown.setLimitDuring(COUNT_DOWN)
            viewBinding.tvCountDown.start()
        }
        viewBinding.tvCountDown.withDebounceClick(listener = this)
        // Selecting a page tells the matching tab fragment it is now current. Positions outside
        // 0..2 do nothing.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when(position){
                    0 -> coinsTabFragment.setCurrentPager()
                    1 -> bonusTabFragment.setCurrentPager()
                    2 -> pointsTabFragment.setCurrentPager()
                }
            }
        })
        // The requested tab is clamped and jumped to without animation. For example, tabType 5
        // gives min(5, 2) = 2, the points tab. A value of 0 or below leaves the pager where it is.
        if (tabType > 0) {
            viewPager.setCurrentItem(Math.min(tabType, getViewPagerFragmentCount() - 1), false)
        }
        autoTextView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            ViewIds.btnTopUp -> {
                mViewTrack.doTrackEvent(getClickContentEvent("wallet"), JSONObject().apply { putIfAbsent("position", "wallet_topup") })
                Router.getInstance().build("/main/wallet/page_recharge").withString("position", "mine_wallet")
                    .navigation(activity)
            }
            ViewIds.tvCountDown -> {
                // Missing values default to 0. The time passed to the dialog is mElapseTime minus
                // elapsed realtime in seconds. For example, 5000 minus 4000 gives 1000.
                val minPoints = IWalletBalance.insOrNull()?.getMinPoints()?.value ?: 0
                val conversionBonus = IWalletBalance.insOrNull()?.getLastConversionBonus()?.value ?: 0
                IWalletBalance.insOrNull()?.showWalletCountDownDialog(childFragmentManager, viewBinding.tvCountDown.mElapseTime - (SystemClock.elapsedRealtime() / 1000L), minPoints, conversionBonus)
            }
        }
    }

    /**
     * In vip mode a balance of 0 or less hides the coin row. For example, readCoin 0 gives GONE.
     * In every other mode the row is shown with the number.
     */
    private fun setCoinVisibility(readCoin: Int) {
        if (getPkgModeById("wallet") == "vip") {
            if (readCoin > 0) {
                viewBinding.coinContainer.visibility = View.VISIBLE
                viewBinding.pointsText.text = readCoin.toString()
            } else {
                viewBinding.coinContainer.visibility = View.GONE
            }
        } else {
            viewBinding.coinContainer.visibility = View.VISIBLE
            viewBinding.pointsText.text = readCoin.toString()
        }
    }

    /**
     * Runs on every resume, so the balance is requested again and an enter-page event is sent each
     * time the user returns.
     */
    override fun onResume() {
        super.onResume()
        viewModel.requestWalletBalance()
        mViewTrack.doTrackEvent(getEnterPageEvent("wallet"), JSONObject())
    }

    override val pageType: String
        get() = "wallet"

    override val pageName: String
        get() = "钱包页"


    /**
     * Text shrinks in 1 dp steps between 8 and 24 dp to fit. Below Android O the three fields keep
     * a fixed text size.
     */
    private fun autoTextView(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            viewBinding.pointsText.setAutoSizeTextTypeUniformWithConfiguration(MIN_TEXT_SIZE, MAX_TEXT_SIZE, AUTO_SIZE, TypedValue.COMPLEX_UNIT_DIP)
            viewBinding.subtitleText.setAutoSizeTextTypeUniformWithConfiguration(MIN_TEXT_SIZE, MAX_TEXT_SIZE, AUTO_SIZE, TypedValue.COMPLEX_UNIT_DIP)
            viewBinding.withdrawText.setAutoSizeTextTypeUniformWithConfiguration(MIN_TEXT_SIZE, MAX_TEXT_SIZE, AUTO_SIZE, TypedValue.COMPLEX_UNIT_DIP)
        }
    }

    companion object {
        /**
         * Key of the intent extra that onViewCreated parses to choose the first tab.
         */
        const val TEB_TYPE: String = "tebTyp"

        const val AUTO_SIZE = 1;
        const val MIN_TEXT_SIZE = 8
        const val MAX_TEXT_SIZE = 24
        const val TAG: String = "WalletFragment"

        /**
         * Used as the restart duration in the countdown's finish listener.
         */
        const val COUNT_DOWN = 86399L // 23 小时59分59秒

        fun newInstance(): WalletFragment {
            return WalletFragment()
        }
    }
}
