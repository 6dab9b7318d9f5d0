package com.torbedor.readnovel.route.dispatcher.api

import android.net.Uri

/**
 * A scheme or route link taken apart for the interceptors. [link] is the link as it was given;
 * [extraData] travels with the route to the page it opens.
 */
data class Route(
    val uri: Uri,
    val scheme: String,
    val host: String,
    val rawString: String,
    var extraData: String? = null,
) {
    val link: String get() = rawString
}
