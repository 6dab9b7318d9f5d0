package com.torbedor.readnovel.wallet.impl.fragment.tab

import com.torbedor.base.page.viewpager.SimpleViewPagerFragment
import com.torbedor.ui.widget.magicindicator.MagicIndicator

/** A wallet tab whose own layout supplies the pager (setViewPager) and the tab indicator. */
abstract class AbsBaseWalletTabFragment : SimpleViewPagerFragment() {

    protected fun setTabIndicator(indicator: MagicIndicator) {
        tabIndicator = indicator
    }
}
