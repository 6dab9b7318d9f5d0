package com.torbedor.readnovel.welfare.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 激励中心桌面组件（2x2）书籍信息
 */
data class RewardWidgetBookData(
    @SerializedName("book_name")
    val bookName: String? = null,
    @SerializedName("cover")
    val cover: String? = null
)
