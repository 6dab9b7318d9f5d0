/*
 * Opens the TTS recommendation list with the welfare type as the default. It copies the incoming
 * extras, stores the resolved type under the shared type key, and hosts TtsRecommendMoreFragment
 * full-screen.
 */
package com.torbedor.eva.readUI.ui.tts.player.more

import android.os.Bundle
import com.torbedor.base.ActivityBase
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route

/**
 * Reader TTS 推荐 Activity,未指定类型时使用福利推荐.
 */
@Module("business_reader_ui")
@Route(path = "/main/tts/recommend")
class TtsRecommendActivity : ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState != null) {
            return
        }

        val args = Bundle(intent.extras ?: Bundle())
        // A missing or blank "type" extra falls back to TYPE_WELFARE.
        val recommendType = args.getString("type").orEmpty().ifBlank {
            TtsRecommendMoreActivity.TYPE_WELFARE
        }
        args.putString(TtsRecommendMoreActivity.EXTRA_RECOMMEND_TYPE, recommendType)

        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, TtsRecommendMoreFragment().apply {
                arguments = args
            })
            .commitNow()
    }
}
