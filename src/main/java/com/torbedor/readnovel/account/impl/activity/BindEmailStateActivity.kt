/*
 * Hosts the bind-email status screen. It gives the status bar dark text and the navigation bar a
 * G0 colour with dark icons, inflates the shared container, then places a new
 * BindEmailStateFragment in it.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.BindEmailStateFragment
import com.torbedor.router.annotation.Route
import app.resources.ColorIds

/** 绑定邮箱状态页 */
@Route(path = "/main/account/bind_email_state")
class BindEmailStateActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(ColorIds.G0)
            .navigationBarDarkIcon(true)
            .init()
        setContentView(LayoutIds.activityContainer)
        // commitNow runs the transaction before onCreate returns, so the fragment is attached at
        // once. This replace runs on every creation, recreation included.
        supportFragmentManager.commitNow {
            replace(ViewIds.fragmentContainer, BindEmailStateFragment.newInstance())
        }
    }
}
