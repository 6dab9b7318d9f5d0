/*
 * Hosts the recharge screen reached by its router path. It inflates the shared container layout,
 * styles the system bars, then places a RechargeFragment in the container on first creation.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.fragment.RechargeFragment
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import app.resources.ColorIds

@Module("business_wallet_impl")
@Route(path = "/main/wallet/page_recharge")
class RechargeActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResourceIds.fragmentContainerLayout)
        // Dark status-bar text and navigation icons are used for every flavor except the one named
        // here, which keeps light ones.
        ImmersionBar.with(this)
                .statusBarColor(ColorIds.statusBarBackground)
                .statusBarDarkFont(BuildConfigProvider.flavor != "novelmates")
                .navigationBarColor(ColorIds.navigationBarBackground)
                .navigationBarDarkIcon(BuildConfigProvider.flavor != "novelmates")
                .init()
        // This is skipped on restore because the fragment manager already brings the earlier
        // fragment back.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, RechargeFragment.newInstance()).commitNow()
        }
    }

}
