/*
 * Hosts the recharge history screen, opened through its router path, by putting a
 * RechargeHistoryFragment built for RecordBean.ACQUIRED_COINS into the shared container layout.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.fragment.RechargeHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.router.annotation.Route

@Route(path = "/main/wallet/page_recharge_history")
class RechargeHistoryActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResourceIds.fragmentContainerLayout)
        if (savedInstanceState == null) {
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, RechargeHistoryFragment.newInstance(RecordBean.ACQUIRED_COINS)).commitNow()
        }
    }

}
