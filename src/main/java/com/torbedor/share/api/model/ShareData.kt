/*
 * Parcelable share payload whose SerializedName annotations map the JSON keys; every field
 * defaults to an empty string or zero.
 */
package com.torbedor.share.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShareData(
    @SerializedName("share_url")
    var url: String = "",
    @SerializedName("share_title")
    val title: String = "",
    @SerializedName("share_text")
    val text: String = "",
    @SerializedName("share_cover")
    val bookCover: String = "",
    @SerializedName("gift_quota_remaining")
    val bookCountRemain: Int = 0,
) : Parcelable
