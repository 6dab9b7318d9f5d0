/*
 * Builds and manages the home screen's bottom tab bar. initView creates one HomeTabView per entry
 * in HomeTabManager.typeList and routes each tab's clicks back to this view. A click either
 * reports a repeat tap or moves the shared HomeTabManager.currentTab, refreshes every tab's look
 * and notifies the optional HomeViewModel. Other methods set badges, report tab positions and
 * refresh the reward tab, so they act only on tabs added by initView.
 */
package com.torbedor.readnovel.main.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.torbedor.readnovel.main.impl.databinding.VBottomTabBinding
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import com.torbedor.readnovel.main.impl.viewmodel.HomeViewModel
import com.torbedor.readnovel.sdk.ext.withDebounceClick
import app.resources.ColorIds

class BottomTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    private val binding: VBottomTabBinding = VBottomTabBinding.inflate(LayoutInflater.from(context), this, true)
    private val tabList = mutableListOf<HomeTabView>()

    var viewModel: HomeViewModel? = null

    fun initView() {
        // Clearing both the list and the container first lets initView run again without
        // duplicating tabs.
        tabList.clear()
        binding.tabLayout.removeAllViews()
        // One params object is shared by all tabs. Zero width with weight 1 splits the row evenly,
        // so with four types each tab gets a quarter of the width.
        val layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT).apply {
            weight = 1f
        }
        HomeTabManager.typeList.forEach {
            val homeTabView = HomeTabView(context).apply {
                this.layoutParams = layoutParams
                withDebounceClick(listener = this@BottomTabView)
            }
            tabList.add(homeTabView)
            binding.tabLayout.addView(homeTabView)
            // The tab learns its type only here, after it is added. Until then its type is the
            // empty string, and a null type becomes empty too.
            homeTabView.initView(it.type.orEmpty())
        }
        setBackgroundByFlavor()
        resetState()
    }

    override fun onClick(v: View) {
        when (v) {
            is HomeTabView -> onTabClicked(v.type)
        }
    }

    /**
     * Calling this directly with a type that has no tab still moves currentTab and notifies the
     * view model.
     */
    fun onTabClicked(homeTabType: String) {
        if (homeTabType == HomeTabManager.currentTab) {
            viewModel?.repeatClickTab(homeTabType)
        } else {
            // currentTab must change before resetState, because each tab picks its colors by
            // comparing its type with currentTab.
            HomeTabManager.currentTab = homeTabType
            setBackgroundByFlavor()
            resetState()
            viewModel?.changeTab(homeTabType)
        }
    }

    private fun resetState() {
        tabList.forEach {
            it.resetState()
        }
    }

    private fun setBackgroundByFlavor() {
        setBackgroundResource(ColorIds.colorLowerB)
    }

    fun showRedDot(type: String, show: Boolean) {
        // Only the first tab with a matching type is changed. An unknown type does nothing.
        tabList.find { it.type == type }?.showRedDot(show)
    }

    fun getShelfX(): Float {
        repeat(tabList.size) {
            if (tabList[it].type == "bookshelf") {
                return tabList[it].right / 2f
            }
        }
        return 0f
    }

    fun getTabShelfLeft(): Float {
        repeat(tabList.size) {
            if (tabList[it].type == "bookshelf") {
                return tabList[it].left.toFloat()
            }
        }
        return 0f
    }

    /**
     * Takes the midpoint of the reward tab's edges in its parent, so left 300 and right 400 give
     * 350. Returns 0f when there is no reward tab or before layout.
     */
    fun getRewardTabCenterX(): Float {
        repeat(tabList.size) {
            if (tabList[it].type == "reward") {
                return (tabList[it].left + tabList[it].right) / 2f
            }
        }
        return 0f
    }

    fun updateRewardTabResource() {
        // The shared data is updated first, so each tab reads the new icon when it refreshes.
        HomeTabManager.updateRewardIconResId()
        tabList.forEach { tabView ->
            tabView.updateRewardTabResource()
        }
    }
}
