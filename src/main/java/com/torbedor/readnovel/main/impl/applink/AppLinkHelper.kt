package com.torbedor.readnovel.main.impl.applink

import android.content.Intent
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher

/**
 * 外链（scheme / App Link）打开应用时，把 intent 携带的链接交给路由分发。
 */
object AppLinkHelper {
    private const val TAG = "AppLinkHelper"

    /**
     * An intent without data carries no link and is left alone.
     */
    fun handleAppLink(intent: Intent) {
        val link = intent.dataString ?: return
        ILog.d(TAG, "handleAppLink: $link")
        RouteDispatcher.dispatch(link)
    }
}
