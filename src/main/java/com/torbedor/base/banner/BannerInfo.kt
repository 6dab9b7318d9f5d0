package com.torbedor.base.banner

import com.google.gson.annotations.SerializedName

/**
 * The banners of one place (the shelf's top, a store section).
 */
data class BannerInfo(
    @SerializedName("items") val bannerItems: List<BannerItem>? = null,
)
