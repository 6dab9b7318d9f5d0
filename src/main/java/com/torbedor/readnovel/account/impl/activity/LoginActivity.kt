/*
 * Shows the login screen. It inflates the shared container, tints the status bar B1 with dark text
 * and the navigation bar G0 with dark icons, then hosts a LoginFragment built from the launching
 * intent's "position" extra.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.LoginFragment
import com.torbedor.router.annotation.Route
import app.resources.ColorIds

/** 登录页Activity */
@Route(path = "/main/account/page_login")
class LoginActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityContainer)
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.B1)
            .statusBarDarkFont(true)
            .navigationBarColor(ColorIds.G0)
            .navigationBarDarkIcon(true)
            .init()
        // The transaction runs synchronously on every onCreate, so a recreated activity builds a
        // fresh LoginFragment from the same intent's "position" value.
        supportFragmentManager.commitNow {
            // Only a String extra is used; anything else falls back to ""
            replace(ViewIds.fragmentContainer, LoginFragment.newInstance(intent.extras?.get("position") as? String ?: ""))
        }
    }
}
