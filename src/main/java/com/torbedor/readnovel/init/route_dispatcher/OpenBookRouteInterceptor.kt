/*
 * Handles book links whose scheme is native and whose host is open_book. isMatch picks these
 * links, and dispatch turns each one into the reader's route through
 * ActivityRouteInterceptor.toRealOpenBookRoute, then hands that route to
 * ActivityRouteInterceptor.dispatch. isValidOpenBookLink checks the same link shape through the
 * shared HOST_OPEN_BOOK and PARAM_BID constants, and getOpenBookLink builds it from them.
 */
package com.torbedor.readnovel.init.route_dispatcher

import android.net.Uri
import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.route.dispatcher.api.IRouteInterceptor
import com.torbedor.readnovel.route.dispatcher.api.Route

/**
 * Book links `native://open_book?bid=..`: they open the reader (the short-book reader when
 * content_type=short) through [ActivityRouteInterceptor].
 */
object OpenBookRouteInterceptor : IRouteInterceptor {

    private const val TAG = "RouteInterceptor_OpenBook"

    private const val HOST_OPEN_BOOK = "open_book"

    private const val PARAM_BID = "bid"

    override fun isMatch(route: Route): Boolean {
        val isMatch = route.scheme == "native" && route.host == HOST_OPEN_BOOK
        ILog.d(TAG, "route is match = $isMatch")
        return isMatch
    }

    override fun dispatch(route: Route): Boolean {
        // Only the exact value short picks the short-book reader; a missing or different
        // content_type opens the normal reader.
        val isShortBook = route.uri.getQueryParameter("content_type") == "short"
        val realOpenBookRoute = ActivityRouteInterceptor.toRealOpenBookRoute(route.uri, isShortBook)
        ILog.d(TAG, "realOpenBookRoute = $realOpenBookRoute")
        // If the built route has no scheme or no host, the elvis returns true from dispatch
        // itself, so the link counts as handled and no activity opens.
        return ActivityRouteInterceptor.dispatch(
            Route(
                uri = realOpenBookRoute,
                scheme = realOpenBookRoute.scheme ?: return true,
                host = realOpenBookRoute.host ?: return true,
                rawString = realOpenBookRoute.toString()
            )
        )
    }

    /** A bid that is missing or blank fails the check. */
    fun isValidOpenBookLink(uri: Uri): Boolean {
        // Each missing part fails the check before any comparison, so a link without a bid
        // parameter returns false.
        val scheme = uri.scheme ?: return false
        val host = uri.host ?: return false
        val bid = uri.getQueryParameter(PARAM_BID) ?: return false
        return scheme == "native" && host == HOST_OPEN_BOOK && bid.isNotBlank()
    }

    fun getOpenBookLink(bid: String): String {
        return Uri.Builder()
            .scheme("native")
            .authority(HOST_OPEN_BOOK)
            .appendQueryParameter(PARAM_BID, bid)
            .build()
            .toString()
    }

    /** The language of a book's language code; written once, beside the book detail. */
    fun convertParamToLang(lang: Int): String =
        com.torbedor.eva.readUI.ui.detail.convertParamToLang(lang)
}
