package com.torbedor.base.util

import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.view.FeedbackEntryView
import com.torbedor.readnovel.route.dispatcher.RouteDispatcher
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider
import org.json.JSONObject

/**
 * The feedback entry of the title bars: its look, its tracking and the page it opens.
 */
object FeedBackUtil {

    private const val FEEDBACK_PAGE = "/abroad-mobile/readnovel/feedback-chat.html"

    /** Dark in the "novelmates" flavor, light elsewhere, like the bars it sits in. */
    fun feedBackViewStyle(): FeedbackEntryView.Style {
        return if (BuildConfigProvider.flavor == "novelmates") {
            FeedbackEntryView.Style.DARK
        } else {
            FeedbackEntryView.Style.LIGHT
        }
    }

    fun trackFeedBackViewEvent(viewTrack: IViewTrack, event: String, pageName: String?, pageType: String?) {
        doTrackEvent(viewTrack, event, JSONObject().apply {
            putIfAbsent("page", pageName)
            putIfAbsent("page_type", pageType)
        })
    }

    /** Opens the feedback page of the web host, telling it which page the user came from. */
    fun gotoFeedBack(pageName: String?) {
        val url = http().getHostPath(IHttp.Host.H5) + FEEDBACK_PAGE + "?type=" + (pageName ?: "")
        RouteDispatcher.dispatch(url)
    }

    /** Whether the feedback entry may show, as its owner (the VIP status) decides. */
    var feedbackVisibleCheck: (() -> Boolean)? = null

    fun setCheckFeedbackVisible(check: () -> Boolean) {
        feedbackVisibleCheck = check
    }
}
