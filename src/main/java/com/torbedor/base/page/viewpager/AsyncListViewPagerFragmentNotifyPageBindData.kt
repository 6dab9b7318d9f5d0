package com.torbedor.base.page.viewpager

import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter

// The adapter is passed in because viewPagerAdapter is protected and not reachable from a top-level function.
internal fun <T> AsyncListViewPagerFragment<T>.applyNotifiedPageData(
    data: List<T>,
    diffResult: DiffUtil.DiffResult,
    adapter: FragmentStateAdapter
) {
    // The list is replaced first, so adapter counts match the new data when the diff updates are
    // dispatched.
    setList(data)
    diffResult.dispatchUpdatesTo(adapter)
    getTabIndicator()?.navigator?.notifyDataSetChanged()
    // Selects the new page without animation.
    getViewPager().setCurrentItem(getViewPageItemWhenDataChanged(data), false)
}
