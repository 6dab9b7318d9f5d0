package com.torbedor.readnovel.reader.api

import com.google.gson.annotations.SerializedName

/**
 * 章节购买结果：已购章节的下载地址
 * @property singleUrl 单章下载地址
 * @property multiUrl 后续多章下载地址
 */
data class ChapPayResult(
    @SerializedName(value = "single_url")
    val singleUrl: String? = null,
    @SerializedName(value = "multi_url")
    val multiUrl: String? = null,
)
