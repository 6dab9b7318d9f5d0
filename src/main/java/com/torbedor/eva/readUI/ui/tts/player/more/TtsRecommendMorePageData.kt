/*
 * Holds one page of recommended books and optional paging info; both default to empty.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import com.torbedor.eva.read.recommend.model.PageInfo
import com.torbedor.eva.read.recommend.model.RecommendBean

data class TtsRecommendMorePageData(
    val books: List<RecommendBean> = emptyList(),
    val pageInfo: PageInfo? = null,
)
