package com.torbedor.readnovel.book.store.impl.fragment.category.nav

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.router.annotation.Route

/**
 * The categories as tabs, each with its books; the intent's "param_id" picks the first tab.
 */
@Route(path = "/main/book_store/category_list")
class BookCategoryNavActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = BookCategoryNavFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }
}
