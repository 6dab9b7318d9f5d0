/*
 * Hosts TtsRecommendMoreFragment full-screen and passes the launching intent's extras through
 * unchanged as fragment arguments. The companion holds the extra keys and type values used by the
 * other screen and the data repo. It also builds the player-type launch intent for a book.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

/**
 * TTS 播放页推荐更多 Activity.
 */
@Module("business_reader_ui")
@Route(path = "/main/tts/recommend_more")
class TtsRecommendMoreActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fragments restored after recreation come back on their own, so only a fresh start adds
        // one.
        if (savedInstanceState != null) {
            return
        }

        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, TtsRecommendMoreFragment().apply {
                arguments = intent.extras
            })
            .commitNow()
    }

    companion object {
        const val EXTRA_BOOK_ID = "tts_recommend_more_book_id"
        const val EXTRA_RECOMMEND_TYPE = "tts_recommend_type"
        const val EXTRA_ENTRY = "entry"
        const val EXTRA_SOURCE = "source"
        const val EXTRA_LINK_SOURCE = "link_source"
        const val TYPE_PLAYER = "player"
        const val TYPE_WELFARE = "welfare"

        fun start(context: Context, bookId: Int) {
            // A non-positive id starts nothing, because the repo makes no player-type request
            // without a book id.
            if (bookId <= 0) return
            val intent = buildIntent(context, bookId)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun buildIntent(context: Context, bookId: Int): Intent {
            return Intent(context, TtsRecommendMoreActivity::class.java).apply {
                putExtra(EXTRA_BOOK_ID, bookId)
                putExtra(EXTRA_RECOMMEND_TYPE, TYPE_PLAYER)
            }
        }
    }
}
