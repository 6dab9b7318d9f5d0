/*
 * Holds one page of recommended books decoded by Gson from the named JSON keys, with a welfare
 * flag, bonus and request id; @Parcelize generates the Parcelable code so it can travel in a
 * Bundle.
 */
package com.torbedor.dialog.data

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.eva.read.recommend.model.PageInfo
import com.torbedor.eva.read.recommend.model.RecommendBean
import kotlinx.parcelize.Parcelize

@Parcelize
data class RecommendBookList(
    @SerializedName("show_welfare")
    var showWelfare: Boolean = false,
    @SerializedName("bonus")
    var bonus: Int = 0,
    @SerializedName("list")
    var list: List<RecommendBean>? = null,
    @SerializedName("page")
    var pageInfo: PageInfo? = null,
    @SerializedName("request_id")
    var requestId: String = "",
) : Parcelable
