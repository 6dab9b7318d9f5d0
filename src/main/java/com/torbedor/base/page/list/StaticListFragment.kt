package com.torbedor.base.page.list

import android.content.Context
import com.torbedor.readnovel.sdk.layout.list.api.LoadMore

/**
 * A list shown whole: no pull-to-refresh, no next page and no load-more footer.
 */
abstract class StaticListFragment<Data> : ListFragment<Data>() {

    override fun isSupportLoadMore(): Boolean = false

    override fun isSupportRefresh(): Boolean = false

    override fun onCreateLoadMore(context: Context): LoadMore? = null
}
