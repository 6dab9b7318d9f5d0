/*
 * Parcelable share result holding only the string from the JSON status key.
 */
package com.torbedor.share.api.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ShareReward(
    @SerializedName("status")
    val state: String = "",
) : Parcelable
