package com.torbedor.readnovel.appsflyer

import com.google.gson.annotations.SerializedName

/**
 * 云剪切板数据实体类
 * 用于JSON数据映射
 */
data class CloudClipboardData(
    @SerializedName("clipboard")
    val clipboard: String? = null,

    @SerializedName("client_time")
    val clientTime: Long = 0L,

    @SerializedName("startup_type")
    val startupType: String? = null,

    @SerializedName("book_id")
    val bookId: String? = null
)
