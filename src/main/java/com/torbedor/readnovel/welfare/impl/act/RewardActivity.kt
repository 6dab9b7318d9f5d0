/*
 * Hosts a RewardFragment, created with false, inside the welfare layout after painting the window
 * background with a theme color.
 */
package com.torbedor.readnovel.welfare.impl.act

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.welfare.impl.WelfareLayoutIds
import com.torbedor.readnovel.welfare.impl.WelfareViewIds
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment
import com.torbedor.router.annotation.Route
import app.resources.ColorIds

@Route(path = "/main/welfare/reward/activity/")
class RewardActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(ColorIds.colorLowerL1)
        setContentView(WelfareLayoutIds.layoutIdA)
        // On restore, the fragment manager has already re-added the fragment, so replacing it
        // again would make a second instance; commitNow attaches it synchronously.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(WelfareViewIds.viewIdLowerB, RewardFragment.newInstance(false))
                .commitNow()
        }
    }
}
