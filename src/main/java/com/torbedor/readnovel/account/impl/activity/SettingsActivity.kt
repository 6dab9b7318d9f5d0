/*
 * Shows the settings screen, which Mine.startSettingPage opens, by hosting SettingsFragment in the
 * shared container layout.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.SettingsFragment
import com.torbedor.router.annotation.Route

/**
 * 设置页：账号设置、通知、自动解锁、关于与退出登录
 */
@Route(path = "/main/account/page_settings")
class SettingsActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityContainer)
        // Skipped when state is restored, so recreation does not add a second SettingsFragment
        // over the restored one.
        if (savedInstanceState == null) {
            supportFragmentManager.commitNow {
                replace(ViewIds.fragmentContainer, SettingsFragment.newInstance())
            }
        }
    }
}
