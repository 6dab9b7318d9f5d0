/*
 * Hosts the renewal screen. On creation it inflates the activity layout, styles the status and
 * navigation bars with ImmersionBar, and then synchronously places a RenewalFragment into the
 * layout's container. The optional "source" string extra from the launching intent is copied into
 * the fragment's arguments and logged; when it is absent, the fragment still gets an empty Bundle.
 */
package com.torbedor.readnovel.wallet.impl.renewal

import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.log.api.ILog
import com.torbedor.base.ActivityBase
import com.torbedor.readnovel.wallet.impl.ColorResources
import com.torbedor.readnovel.wallet.impl.LayoutIds
import com.torbedor.readnovel.wallet.impl.ViewIds
import com.torbedor.router.annotation.Route

import app.resources.ColorIds

/**
 * 续费页Activity
 */
@com.torbedor.router.annotation.Module("business_wallet_impl")
@Route(path = "/main/vip/renewal")
class RenewalActivity : ActivityBase() {
    
    companion object {
        private const val TAG = "RenewalActivity"
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first so the container ViewIds.activityRenewalContainer exists
        // when the fragment transaction runs.
        setContentView(LayoutIds.activityRenewal)
        
        // 设置状态栏与导航栏
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.colorUpperB1)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorResources.primaryColor)
            .navigationBarDarkIcon(false)
            .init()
        
        // 添加Fragment
        supportFragmentManager.beginTransaction()
            .replace(
                ViewIds.activityRenewalContainer,
                RenewalFragment.newInstance().apply {
                    // 透传source参数
                    val bundle = Bundle()
                    // Fragment has no intent property, so this reads the activity's launching
                    // intent even though it sits inside the fragment's apply block.
                    intent?.getStringExtra("source")?.let { source ->
                        bundle.putString("source", source)
                        ILog.d(TAG, "param: source=$source")
                    }
                    // Arguments are set before the transaction commits, so the fragment can read
                    // them when it is created.
                    arguments = bundle
                }
            )
            .commitNow()
    }
}
