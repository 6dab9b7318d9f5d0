package com.torbedor.readnovel.init.route_dispatcher

import com.torbedor.app.log.api.ILog
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.readnovel.route.dispatcher.api.IRouteInterceptor
import com.torbedor.readnovel.route.dispatcher.api.Route

/** Web links (http, https) open in the app's H5 page, when the web module is there. */
object HttpRouteInterceptor : IRouteInterceptor {
    private const val TAG = "RouteInterceptor_Http"

    override fun isMatch(route: Route): Boolean {
        val match = route.scheme == "http" || route.scheme == "https"
        ILog.d(TAG, "route is match = $match")
        return match
    }

    override fun dispatch(route: Route): Boolean {
        val webProvider = IWebProvider.insOrNull() ?: return false
        webProvider.startToH5(route.link, null, true)
        return true
    }
}
