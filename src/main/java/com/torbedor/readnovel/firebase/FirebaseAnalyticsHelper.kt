package com.torbedor.readnovel.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Firebase 埋点: the open settings' put_google_control switch ("1" on) decides whether the book
 * events are logged to Firebase.
 */
object FirebaseAnalyticsHelper {

    @Volatile
    private var putGoogleControl = false

    fun updatePutGoogleControl(value: String?) {
        putGoogleControl = value == "1"
    }

    /** 打开书籍: logs select_content with the book id and whether it is a short book. */
    fun logSelectContent(context: Context, bookId: Int, isShortBook: Boolean) {
        if (!putGoogleControl) return
        val params = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, bookId.toString())
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, if (isShortBook) "short_book" else "book")
        }
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }
}
