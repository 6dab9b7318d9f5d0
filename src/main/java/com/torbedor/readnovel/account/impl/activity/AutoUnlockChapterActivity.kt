/*
 * Shows the auto-unlock chapter list at its router path by hosting AutoUnlockChapterFragment in
 * the shared container layout.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.fragment.AutoUnlockChapterFragment
import com.torbedor.router.annotation.Route

/**
 * 自动解锁章节列表页面
 */
@Route(path = "/main/account/page_auto_unlock_chapter")
class AutoUnlockChapterActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityContainer)
        if (savedInstanceState == null) {
            // The fragment is built with its no-argument constructor, so it receives no arguments
            // here. The savedInstanceState check keeps a restored copy from being duplicated.
            supportFragmentManager.commitNow {
                replace(ViewIds.fragmentContainer, AutoUnlockChapterFragment())
            }
        }
    }
}
