/*
 * Opens a section's book list by hosting BookTagFragment full-screen, passing the launch extras on
 * as its arguments with the data type set to "section".
 */
package com.torbedor.readnovel.book.store.impl.fragment.tag

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.router.annotation.Route

/**
 * 栏目更多专用 Activity。
 *
 * 这里只负责将 intent 中的参数（栏目ID等）转交给 [BookTagFragment]，并标记数据类型为栏目。
 */
@Route(path = "/main/book_store/book_section")
class BookSectionActivity : ActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and a second one would be added on top of it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                val fragment = BookTagFragment()
                // If the intent has no extras, the fragment gets no arguments and no section data
                // type.
                intent.extras?.let {
                    it.putString("param_data_type", "section")
                    fragment.arguments = it
                }
                replace(android.R.id.content, fragment)
                commitNow()
            }
            val hostActivity = activityTtsFloatPlayerHost
            hostActivity?.onContentViewChanged()
        }
    }
}
