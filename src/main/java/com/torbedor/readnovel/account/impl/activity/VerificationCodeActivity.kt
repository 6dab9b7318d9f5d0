/*
 * Shows the code-entry screen at its router path. It hands VerificationCodeFragment the email and
 * mode that the caller put in the intent.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.fragment.app.commitNow
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.VerificationCodeFragment
import com.torbedor.router.annotation.Route

/**
 * 验证码页：输入邮件中的验证码完成登录或绑定
 */
@Route(path = "/main/account/verification_code")
class VerificationCodeActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityContainer)
        if (savedInstanceState == null) {
            supportFragmentManager.commitNow {
                // A missing KEY_EMAIL becomes an empty string and a missing KEY_IS_LOGIN becomes
                // false, so the fragment always gets non-null arguments.
                replace(ViewIds.fragmentContainer, VerificationCodeFragment.newInstance(intent.getStringExtra("KEY_EMAIL").orEmpty(), intent.getBooleanExtra("KEY_IS_LOGIN", false)))
            }
        }
    }
}
