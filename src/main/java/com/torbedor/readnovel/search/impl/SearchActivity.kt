package com.torbedor.readnovel.search.impl

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.search.impl.fragment.SearchFragment
import com.torbedor.router.annotation.Route

/**
 * 搜索页：承载 [SearchFragment]
 */
@Route(path = "/main/search/page_search")
class SearchActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SearchFragment.newInstance(), SearchFragment.TAG)
                .commitNow()
        }
    }
}
