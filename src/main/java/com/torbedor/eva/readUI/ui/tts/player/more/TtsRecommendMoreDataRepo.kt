/*
 * Loads pages of TTS recommendations from RecommendBookRepo for the set book id and type. It keeps
 * the last page's data to supply the load-more cursor and to append new books to the ones already
 * loaded, while a refresh starts over.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import android.os.Bundle
import com.torbedor.base.api.Loadable
import com.torbedor.base.page.list.DataRepo
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.read.recommend.model.RecommendBookRepo

class TtsRecommendMoreDataRepo : DataRepo<TtsRecommendMorePageData>() {
    var bookId: Int = 0
    var recommendType: String = TtsRecommendMoreActivity.TYPE_PLAYER

    override fun debugKey(): String = "tts_recommend_more_$recommendType"

    private var data: TtsRecommendMorePageData? = null

    override suspend fun loadData(
        from: Loadable.From,
        bundle: Bundle?,
    ): TtsRecommendMorePageData {
        // 非福利推荐且没有书籍 id 时不请求,按空结果处理
        val result: RecommendBookList? =
            if (bookId <= 0 && recommendType != TtsRecommendMoreActivity.TYPE_WELFARE) {
                // No request is made in this case. A refresh then returns an empty list, and a
                // load-more keeps the current books with null page info, which ends paging.
                null
            } else {
                // A refresh starts from an empty cursor; a load-more continues from the last
                // page's lastId.
                val cursor = if (from.isLoadMore()) {
                    data?.pageInfo?.lastId.orEmpty()
                } else {
                    ""
                }
                RecommendBookRepo.getRecommendBookListForTtsPlayer(cursor, recommendType)
            }
        val books = if (from.isLoadMore()) {
            (data?.books.orEmpty() + (result?.list.orEmpty()))
        } else {
            result?.list.orEmpty()
        }
        return TtsRecommendMorePageData(books, result?.pageInfo).also {
            // Stored so the next load-more can read its cursor and its books.
            data = it
        }
    }

    override fun hasMore(data: TtsRecommendMorePageData): Boolean {
        return data.pageInfo?.hasNext == true
    }
}
