package com.torbedor.readnovel.route.dispatcher.api

/** One kind of route: [isMatch] says whether it takes the route, [dispatch] opens its target. */
interface IRouteInterceptor {
    fun isMatch(route: Route): Boolean

    fun dispatch(route: Route): Boolean
}
