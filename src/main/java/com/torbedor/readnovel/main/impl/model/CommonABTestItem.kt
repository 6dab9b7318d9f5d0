package com.torbedor.readnovel.main.impl.model

import com.google.gson.annotations.SerializedName

/**
 * 通用 AB 实验结果 (/bookstore/open/ab): the experiment key and the user's group in it.
 */
data class CommonABTestItem(
    @SerializedName("key")
    val key: String? = null,

    @SerializedName("group")
    val group: String? = null,
)
