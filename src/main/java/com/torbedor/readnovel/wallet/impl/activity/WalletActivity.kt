/*
 * Hosts the wallet screen reached through its router path. It inflates the shared container layout
 * and places a new WalletFragment in the container only when not restoring saved state, so
 * recreation does not stack a duplicate fragment.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.fragment.WalletFragment
import com.torbedor.router.annotation.Route

@Route(path = "/main/wallet/page_wallet")
class WalletActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResourceIds.fragmentContainerLayout)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, WalletFragment.newInstance()).commitNow()
        }
    }

}
