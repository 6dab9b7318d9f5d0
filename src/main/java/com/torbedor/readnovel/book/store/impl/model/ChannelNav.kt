/*
 * Describes one navigation-bar entry read from JSON. urlType defaults to CHANNEL_TYPE, and the
 * companion holds the two type values for jumping to a normal channel or to a ranking channel.
 */
package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.annotations.SerializedName

data class ChannelNav(
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("url")
    val url : String? = "",
    @SerializedName("url_type")
    val urlType: String? = CHANNEL_TYPE,
    @SerializedName("channel_rank_type")
    val channelRankType: String? = null,
    @SerializedName("order_id")
    val orderId: Int? = 0
) {
    companion object {
        //导航栏跳频道
        const val CHANNEL_TYPE: String = "CHANNEL"
        //导航栏跳排行频道
        const val RANK_CHANNEL_TYPE: String = "ranking"
    }
}
