package com.torbedor.base.page.viewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of an AbsViewPagerFragment, asked of the fragment itself.
 */
open class ViewPagerFragmentAdapter(private val host: AbsViewPagerFragment) : FragmentStateAdapter(host) {

    override fun getItemCount(): Int = host.getViewPagerFragmentCount()

    override fun createFragment(position: Int): Fragment = host.createViewPagerFragment(position)

    override fun getItemId(position: Int): Long = host.getViewPagerItemId(position)

    override fun containsItem(itemId: Long): Boolean = host.containsViewPagerItem(itemId)

    /** The page fragment at [position] while it exists (the adapter tags each "f" + its item id). */
    fun getFragment(position: Int): Fragment? = host.childFragmentManager.findFragmentByTag("f" + getItemId(position))
}
