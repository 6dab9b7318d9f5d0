package com.torbedor.eva.readUI.shortbook

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The two tabs of the short-book side panel: recommended books, then the original book's catalog.
 * ViewPager2 tags them "f0" and "f1", which is how the panel finds them again.
 */
class ShortBookSlideTabAdapter(fragment: ShortBookSlideFragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        if (position == ShortBookSlideFragment.TAB_RECOMMEND) ShortBookRecommendFragment() else ShortBookCatalogFragment()
}
