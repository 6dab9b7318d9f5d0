package com.torbedor.app.track

import android.view.View

import org.json.JSONObject

/**
 * 上报一个埋点事件：交给每个已注册的 [ITracker]，[flush] 为 true 时立即发送。
 */
@JvmOverloads
fun doTrackEvent(trackable: ITrackable, event: String, params: JSONObject?, flush: Boolean = false) {
    ITracker.trackers.forEach { it.trackEvent(trackable, event, params, flush) }
}

@JvmName("trackEvent")
fun ITrackable.doTrackEvent(event: String, params: JSONObject?, flush: Boolean = false) {
    doTrackEvent(this, event, params, flush)
}

/**
 * Starts the event at the nearest track node of this view or its parents; a view outside any
 * tracked tree reports nothing.
 */
fun View.doTrackEvent(event: String, params: JSONObject?) {
    getViewTrack(this)?.let { doTrackEvent(it, event, params) }
}

/**
 * The track node bound to this view, else to the nearest parent view that has one.
 */
fun getViewTrack(view: View): IViewTrack? {
    var current: Any? = view
    while (current is View) {
        val track = current.getTag(TrackIds.viewId)
        if (track is IViewTrack) return track
        current = current.parent
    }
    return null
}

@JvmName("findViewTrack")
fun View.getViewTrack(): IViewTrack? = getViewTrack(this)

val View.viewTrack: IViewTrack?
    @JvmName("viewTrackOf") get() = getViewTrack(this)

/**
 * Kept keys win: a value goes in only when the key is not there yet.
 */
fun JSONObject.putIfAbsent(key: String, value: Any?) {
    if (!has(key)) put(key, value)
}

/**
 * 默认冒泡：从发起者开始，每个节点补充参数，直到某个节点返回 true 或没有父节点。
 */
fun defaultBubbleStrategy(trackable: ITrackable, event: String, params: JSONObject) {
    var node: ITrackable? = trackable
    while (node != null) {
        if (node.onTrackEvent(trackable, event, params)) return
        node = (node as? ITrackNode)?.parentNode
    }
}
