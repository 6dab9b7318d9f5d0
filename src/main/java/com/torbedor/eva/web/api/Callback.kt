package com.torbedor.eva.web.api

import android.os.Bundle

/** The app's reply to an H5 page's request. */
interface Callback {
    fun onReply(reply: Bundle)
}
