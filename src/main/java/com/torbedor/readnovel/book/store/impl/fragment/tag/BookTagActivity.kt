/*
 * Fills the screen with BookTagFragment, handing on the intent extras with the data type set to
 * tag.
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.router.annotation.Route

/**
 * A tag's books: hands the intent's parameters (tag id, title) to [BookTagFragment], marked as a tag.
 */
@Route(path = "/main/book_store/book_tag")
class BookTagActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            val fragment = BookTagFragment()
            // Null extras are replaced by a new Bundle, so the fragment always gets the data type.
            fragment.arguments = (intent.extras ?: Bundle()).apply {
                putString("param_data_type", BookTagFragment.TYPE_TAG)
            }
            // commitNow puts the fragment in place before the float player host is told the
            // content changed.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            activityTtsFloatPlayerHost?.onContentViewChanged()
        }
    }
}
