/*
 * Registers the route interceptors with RouteDispatcher while the app initializes.
 */
package com.torbedor.readnovel.init.route_dispatcher

import android.app.Application

import com.torbedor.readnovel.init.Initializer
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher

class RouteDispatcherInitTask : Initializer() {
    override fun initInner(app: Application) {
        // OpenTtsPlayerRouteInterceptor forwards to ActivityRouteInterceptor directly, and both
        // are registered here.
        RouteDispatcher.run {
            register(HttpRouteInterceptor)
            register(OpenBookRouteInterceptor)
            register(OpenTtsPlayerRouteInterceptor)
            register(ActivityRouteInterceptor)
        }
    }
}
