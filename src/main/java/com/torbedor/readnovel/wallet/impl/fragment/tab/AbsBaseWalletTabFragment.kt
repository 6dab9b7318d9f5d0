package com.torbedor.readnovel.wallet.impl.fragment.tab

import androidx.viewpager2.widget.ViewPager2
import com.torbedor.base.page.viewpager.SimpleViewPagerFragment
import com.torbedor.ui.widget.magicindicator.MagicIndicator

/** A wallet tab whose own layout supplies the pager and the tab indicator. */
abstract class AbsBaseWalletTabFragment : SimpleViewPagerFragment() {

    protected fun setViewPager(pager: ViewPager2) {
        viewPager = pager
    }

    protected fun setTabIndicator(indicator: MagicIndicator) {
        tabIndicator = indicator
    }
}
