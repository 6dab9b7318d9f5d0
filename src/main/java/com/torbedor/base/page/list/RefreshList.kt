package com.torbedor.base.page.list

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.readnovel.sdk.layout.refresh.SmartRefreshLayout

/**
 * A list page's body: the pull-to-refresh layout holding a wrapper (where the state view goes)
 * around the list.
 */
open class RefreshList(context: Context) : FrameLayout(context) {

    val refreshLayout = SmartRefreshLayout(context)

    val listWrapper = FrameLayout(context)

    val listLayout = ListLayout(context)

    init {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        listWrapper.addView(listLayout, LayoutParams(match, match))
        refreshLayout.addView(listWrapper, LayoutParams(match, match))
        addView(refreshLayout, LayoutParams(match, match))
    }

    /** 正在加载更多 */
    val isLoading: Boolean
        get() = listLayout.isLoadingMore

    val isRefreshing: Boolean
        get() = refreshLayout.isRefreshing

    /** 展开刷新头并通知刷新 */
    fun autoRefresh(): Boolean = refreshLayout.autoRefresh()
}
