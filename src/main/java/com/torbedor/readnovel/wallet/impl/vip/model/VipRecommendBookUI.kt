package com.torbedor.readnovel.wallet.impl.vip.model

import com.torbedor.readnovel.book.store.api.RecommendBook

/** The VIP page's recommended books (four or eight); paddingTop spaces it from the gears above. */
data class VipRecommendBookUI(var books: List<RecommendBook>, val paddingTop: Boolean)
