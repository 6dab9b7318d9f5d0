package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * 书籍的统计数据
 */
@Parcelize
data class ChannelBookStats(
    @SerializedName("viewer_count")
    val viewerCount: Int = 0,
    /** 展示用的阅读人数 */
    @SerializedName("viewer_count_str")
    val viewerCountStr: String? = null
) : Parcelable
