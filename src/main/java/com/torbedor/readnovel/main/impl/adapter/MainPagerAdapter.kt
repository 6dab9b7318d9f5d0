package com.torbedor.readnovel.main.impl.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * 首页底部 Tab 对应的页面适配器，位置与 HomeTabManager.typeList 的顺序一致。
 */
class MainPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private val fragments = mutableListOf<Fragment>()

    /**
     * Puts the tab's page at [index]; an index past the end appends it.
     */
    fun addFragment(index: Int, fragment: Fragment) {
        fragments.add(index.coerceAtMost(fragments.size), fragment)
    }

    fun getFragment(index: Int): Fragment = fragments[index]

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
