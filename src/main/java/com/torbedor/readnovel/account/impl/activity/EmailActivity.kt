/*
 * Shows the email-entry screen at its router path, hosting EmailFragment in the shared container.
 * It passes along whether the caller wants login or binding.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.EmailFragment
import com.torbedor.router.annotation.Route

/**
 * 邮箱页：输入邮箱并发送验证码（登录或绑定）
 */
@Route(path = "/main/account/email")
class EmailActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityContainer)
        if (savedInstanceState == null) {
            supportFragmentManager.commitNow {
                // A missing KEY_IS_LOGIN extra means false, so the fragment runs in binding mode
                // unless the caller asked for login.
                replace(ViewIds.fragmentContainer, EmailFragment.newInstance(intent.getBooleanExtra("KEY_IS_LOGIN", false)))
            }
        }
    }
}
