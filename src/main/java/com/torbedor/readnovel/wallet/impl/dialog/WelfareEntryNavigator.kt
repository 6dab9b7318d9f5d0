/*
 * Sends the user to a destination given by a jump link. An empty link opens the reward tab. A link
 * with a scheme and a host becomes a router path made of "/" plus the host and path, except that
 * the main page path instead picks its tab from tab_name. Any other link goes to the router as
 * given.
 */
package com.torbedor.readnovel.wallet.impl.dialog

import android.net.Uri
import androidx.fragment.app.Fragment
import com.torbedor.readnovel.main.api.IMain
import com.torbedor.router.api.Router

object WelfareEntryNavigator {
    fun navigate(fragment: Fragment, jumpUrl: String?) {
        if (jumpUrl.isNullOrEmpty()) {
            IMain.insOrNull()?.gotoTab("reward")
            return
        }

        var jumpUri: Uri? = null
        try {
            jumpUri = Uri.parse(jumpUrl)
        } catch (t: Exception) {
        }

        // If parsing fails, jumpUri stays null and the raw string is routed instead.
        if (jumpUri?.scheme != null && jumpUri.host != null) {
            val routerUri = "/" + jumpUri.host + (jumpUri.path ?: "")
            if (routerUri == "/main/page_main") {
                val tab = jumpUri.getQueryParameter("tab_name")
                if (tab.isNullOrEmpty()) {
                    IMain.insOrNull()?.gotoTab("reward")
                } else {
                    IMain.insOrNull()?.gotoTab(tab)
                }
            } else {
                Router.getInstance().build(routerUri).navigation(fragment.requireActivity())
            }
        } else {
            Router.getInstance().build(jumpUrl).navigation(fragment.requireActivity())
        }
    }
}
