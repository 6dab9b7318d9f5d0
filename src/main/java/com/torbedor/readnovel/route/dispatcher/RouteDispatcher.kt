package com.torbedor.readnovel.route.dispatcher

import android.net.Uri
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.route.dispatcher.api.IRouteInterceptor
import com.torbedor.readnovel.route.dispatcher.api.Route

/**
 * Opens a scheme or route link: the first registered interceptor that matches it dispatches it.
 * Interceptors are asked in the order they were registered.
 */
object RouteDispatcher {
    private const val TAG = "RouteDispatcher"

    private val interceptors = mutableListOf<IRouteInterceptor>()

    fun register(interceptor: IRouteInterceptor) {
        if (!interceptors.contains(interceptor)) interceptors.add(interceptor)
    }

    /** Null for a blank link or one without a scheme or host. */
    fun buildRoute(link: String?): Route? {
        if (link.isNullOrBlank()) return null
        return try {
            val uri = Uri.parse(link.trim())
            val scheme = uri.scheme ?: return null
            val host = uri.host ?: return null
            Route(uri = uri, scheme = scheme, host = host, rawString = link)
        } catch (e: Exception) {
            ILog.e(TAG, "buildRoute failed: $link", e)
            null
        }
    }

    fun dispatch(link: String?): Boolean = dispatch(buildRoute(link))

    fun dispatch(route: Route?): Boolean {
        route ?: return false
        val interceptor = interceptors.firstOrNull { it.isMatch(route) }
        if (interceptor == null) {
            ILog.w(TAG, "no interceptor for route: ${route.link}")
            return false
        }
        return interceptor.dispatch(route)
    }
}
