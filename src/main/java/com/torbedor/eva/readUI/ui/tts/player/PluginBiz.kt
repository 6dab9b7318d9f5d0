package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.model.RecommendBookRepo

/**
 * The player's business entry points: the book recommendations of the listening page.
 */
object PluginBiz {

    fun get(): PluginBiz? = this

    fun recommendBook(): RecommendBook = RecommendBook

    object RecommendBook {
        /** The page the recommendations are asked for, sent as the request's type. */
        @Volatile
        private var page: String = "player"

        fun pageInject(page: String) {
            this.page = page
        }

        /** The books recommended after the given one, by the listening recommendation request. */
        suspend fun getRecommendBooks(bookId: Int, isShortBook: Boolean, bookType: String): List<RecommendBean> =
            RecommendBookRepo.getRecommendBookListForTtsPlayer(bookId.toString(), bookType)?.list.orEmpty()
    }
}

object RecommendConst {
    const val BKTYPE_AUDIO_BOOK = "player"
}
