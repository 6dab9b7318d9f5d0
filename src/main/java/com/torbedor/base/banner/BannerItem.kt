/*
 * A banner record that Gson fills by the serialized names and that can travel between screens as a
 * Parcelable. It also carries the exposure flag that UI tracking reads and sets.
 */
package com.torbedor.base.banner

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.app.track.ITrackable
import com.torbedor.base.UITrack
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

/**
 * One banner: its picture, its title and the route a tap dispatches.
 */
@Parcelize
data class BannerItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("route_path") val routePath: String? = null,
) : Parcelable, UITrack.IUITrackable {

    /**
     * This flag is left out of the parcel and, being transient, out of Gson, so a banner starts
     * unexposed after each parse or unparcel.
     */
    @IgnoredOnParcel
    @Transient
    override var isExposed: Boolean = false

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = false
}
