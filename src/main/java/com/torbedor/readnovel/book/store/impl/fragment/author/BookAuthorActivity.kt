/*
 * Hosts BookAuthorFragment. On first creation it passes the intent extras as the fragment's
 * arguments and commits synchronously. After recreation it skips this, because the fragment
 * manager restores the fragment.
 */
package com.torbedor.readnovel.book.store.impl.fragment.author

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.router.annotation.Route

/**
 * An author's books: hands the intent's "author_id" and "param_title" to [BookAuthorFragment].
 */
@Route(path = "/main/reader/book_author")
class BookAuthorActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = BookAuthorFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }
}
