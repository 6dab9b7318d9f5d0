/*
 * Hosts the account settings screen. On a fresh start it inflates the shared container layout and
 * synchronously places a new AccountSettingsFragment into it.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.AccountSettingsFragment
import com.torbedor.router.annotation.Route

/**
 * 账号安全 / 账号设置 页面
 */
@Route(path = "/main/account/page_account_settings")
class AccountSettingsActivity : ActivityBase() {

    /**
     * When savedInstanceState is non-null, the fragment manager has already restored the fragment,
     * so the replace step is skipped to avoid creating a second instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityContainer)
        if (savedInstanceState == null) {
            supportFragmentManager.commitNow {
                replace(ViewIds.fragmentContainer, AccountSettingsFragment.newInstance())
            }
        }
    }
}
