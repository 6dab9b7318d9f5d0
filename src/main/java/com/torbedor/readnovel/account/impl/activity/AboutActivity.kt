/*
 * Shows the About screen at its router path by hosting AboutFragment in the shared container
 * layout.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.AboutFragment
import com.torbedor.router.annotation.Route

/**
 * 关于页
 */
@Route(path = "/main/account/page_settings_about")
class AboutActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityContainer)
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.commitNow {
                replace(ViewIds.fragmentContainer, AboutFragment.newInstance())
            }
        }
    }
}
