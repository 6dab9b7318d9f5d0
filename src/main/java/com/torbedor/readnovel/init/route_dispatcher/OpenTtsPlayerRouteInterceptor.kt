package com.torbedor.readnovel.init.route_dispatcher

import android.net.Uri

import com.torbedor.app.log.api.ILog
import com.torbedor.readnovel.route.dispatcher.api.IRouteInterceptor
import com.torbedor.readnovel.route.dispatcher.api.Route

object OpenTtsPlayerRouteInterceptor : IRouteInterceptor {

    private const val TAG = "RouteInterceptor_OpenTts"

    private const val HOST_OPEN_TTS_PLAYER = "open_tts_player"

    private const val PARAM_BOOK_ID = "book_id"
    private const val PARAM_BID = "bid"
    private const val PARAM_CHAPTER_ID = "chapter_id"
    private const val PARAM_CID = "cid"

    /**
     * Only the scheme and host are checked, so a link with no bid still matches here.
     */
    override fun isMatch(route: Route): Boolean {
        val isMatch =
            route.scheme == "native" &&
                    route.host == HOST_OPEN_TTS_PLAYER

        ILog.d(TAG, "route is match = $isMatch")

        return isMatch
    }

    override fun dispatch(route: Route): Boolean {
        val realOpenTtsPlayerRoute = route.uri.toRealOpenTtsPlayerRoute()

        ILog.d(TAG, "realOpenTtsPlayerRoute = $realOpenTtsPlayerRoute")

        // If the rewritten URI has no scheme or host, the elvis returns true before
        // ActivityRouteInterceptor is called, so the route still counts as handled.
        ActivityRouteInterceptor.dispatch(
            Route(
                uri = realOpenTtsPlayerRoute,
                scheme = realOpenTtsPlayerRoute.scheme ?: return true,
                host = realOpenTtsPlayerRoute.host ?: return true,
                rawString = realOpenTtsPlayerRoute.toString()
            )
        )
        return true
    }

    private fun Uri.toRealOpenTtsPlayerRoute(): Uri {
        val bookId = getQueryParameter(PARAM_BID) ?: ""
        val chapterId = getQueryParameter(PARAM_CID) ?: ""

        return Uri.parse("readnovel://main/tts/player").buildUpon().apply {
            queryParameterNames.forEach { queryKey ->
                when (queryKey) {
                    PARAM_BID -> {
                        // Only the first bid value is carried over, whereas other keys keep every
                        // repeated value.
                        appendQueryParameter(PARAM_BOOK_ID, bookId)
                    }
                    PARAM_CID -> {
                        appendQueryParameter(PARAM_CHAPTER_ID, chapterId)
                    }
                    else -> {
                        getQueryParameters(queryKey).forEach { queryValue ->
                            appendQueryParameter(queryKey, queryValue)
                        }
                    }
                }
            }
        }.build()
    }

    /**
     * A link is valid only with a native scheme, the open_tts_player host and a non-blank bid; cid
     * is not required.
     */
    fun isValidOpenTtsPlayerLink(uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        val host = uri.host ?: return false
        val bid = uri.getQueryParameter(PARAM_BID) ?: return false

        return scheme == "native" &&
                host == HOST_OPEN_TTS_PLAYER &&
                bid.isNotBlank()
    }

    fun getOpenTtsPlayerLink(bid: String, cid: Int = 1, entry: String = ""): String {
        return Uri.Builder()
            .scheme("native")
            .authority(HOST_OPEN_TTS_PLAYER)
            .appendQueryParameter(PARAM_BID, bid)
            .appendQueryParameter(PARAM_CID, "$cid")
            .also {
                if (entry.isNotBlank()) {
                    it.appendQueryParameter("entry", entry)
                }
            }
            .build()
            .toString()
    }
}
