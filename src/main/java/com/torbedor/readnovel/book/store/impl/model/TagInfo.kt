/*
 * One tag, parsed by Gson and parcelable, that adds its name to tracking events.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.UITrack
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * 标签组中的一个标签
 */
@Parcelize
data class TagInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
) : UITrack.IUITrackable, Parcelable {
    @Transient
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        // The name goes in only when params is non-null and has no tag yet.
        params?.putIfAbsent("tag", name)
        return false
    }
}
