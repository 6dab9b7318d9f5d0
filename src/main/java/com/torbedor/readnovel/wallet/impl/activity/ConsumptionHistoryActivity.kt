/*
 * Hosts the consumption history screen, opened through the router path below, by putting a
 * ConsumptionHistoryFragment built for RecordBean.USED_BONUS into the shared container layout.
 */
package com.torbedor.readnovel.wallet.impl.activity

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.wallet.impl.LayoutResourceIds
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.readnovel.wallet.impl.fragment.ConsumptionHistoryFragment
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.router.annotation.Route

@Route(path = "/main/wallet/page_consumption_history")
class ConsumptionHistoryActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutResourceIds.fragmentContainerLayout)
        // A null bundle means this is the first creation. After recreation the fragment manager
        // restores the fragment itself, so replacing it again would discard that state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(ViewIds.fragmentContainer, ConsumptionHistoryFragment.newInstance(RecordBean.USED_BONUS)).commitNow()
        }
    }

}
