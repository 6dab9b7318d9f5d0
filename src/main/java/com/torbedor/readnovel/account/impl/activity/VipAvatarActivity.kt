/*
 * Shows the VIP avatar screen using its own layout, a B1 status bar with light text and an E1
 * navigation bar with light icons, and hosts a new VipAvatarFragment in that layout's fragment
 * container.
 */
package com.torbedor.readnovel.account.impl.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.commitNow
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.account.impl.ViewIds
import com.torbedor.readnovel.account.impl.LayoutIds
import com.torbedor.readnovel.account.impl.fragment.VipAvatarFragment
import com.torbedor.readnovel.account.impl.viewmodel.VipAvatarViewModel
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import app.resources.ColorIds

/** VIP 头像更换页 */
@Module("business_account_impl")
@Route(path = "/main/account/vip_avatar")
class VipAvatarActivity : ActivityBase() {

    /**
     * Created lazily on first access and scoped to this activity, so one instance survives
     * configuration changes until the activity finishes.
     */
    private val viewModel: VipAvatarViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityVipAvatar)
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.B1)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.E1)
            .navigationBarDarkIcon(false)
            .init()
        // commitNow attaches the fragment before onCreate returns, on each creation.
        supportFragmentManager.commitNow {
            replace(ViewIds.fragmentContainer, VipAvatarFragment.newInstance())
        }
    }
}
