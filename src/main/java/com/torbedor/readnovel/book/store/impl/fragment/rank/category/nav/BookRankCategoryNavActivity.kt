/*
 * Hosts the rank category nav fragment as a standalone screen. It passes on the launching intent's
 * extras with key_in_tab set to false, so the fragment knows it is not inside a tab.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.book.store.impl.R
import com.torbedor.router.annotation.Route

@Route(path = "/main/book_store/rank_category_nav_act")
class BookRankCategoryNavActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_store_impl_rank_category_nav)
        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, and replacing it here would drop that state.
        if (savedInstanceState == null) {
            val navFragment = BookRankCategoryNavFragment.newInstance()
            // With no intent extras, arguments stay null and key_in_tab is not set.
            navFragment.arguments = intent.extras?.apply {
                putBoolean("key_in_tab", false)
            }
            supportFragmentManager.beginTransaction().let { ft ->
                ft.replace(R.id.fl_book_store_impl_rank_category_nav_container, navFragment)
                // commitNow attaches the fragment synchronously before onCreate returns.
                ft.commitNow()
            }
        }
    }

}
