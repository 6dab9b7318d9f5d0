/*
 * Hosts VipFragment in a routed activity: it inflates the VIP layout, colours the system bars, and
 * passes the caller's "from" extra on to the fragment as an argument.
 */
package com.torbedor.readnovel.wallet.impl.vip

import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import app.resources.ColorIds

@Route(path = "/main/vip/vip")
@Module("business_wallet_impl")
class VipActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResourceIds.activityVip)

        // Requests light status-bar text and light navigation-bar icons over the given bar
        // colours.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.colorUpperB1)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorIds.colorUpperS1)
            .navigationBarDarkIcon(false)
            .init()

        // Falls back to "FROM_OTHER" when the intent has no extras or no "from" string.
        val from = intent.extras?.getString("from") ?: "FROM_OTHER"
        // commitNow runs the replace at once, so the fragment is attached before onCreate returns;
        // replace also swaps out any fragment already in the container, such as one restored when
        // the activity is recreated.
        supportFragmentManager.beginTransaction()
            .replace(ViewIds.activityRenewalContainer, VipFragment.newInstance().apply {
                arguments = Bundle().apply {
                    putString("from", from)
                }
            })
            .commitNow()
    }
}
