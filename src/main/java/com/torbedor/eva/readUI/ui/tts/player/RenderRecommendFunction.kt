/*
 * Exposes the fragment's renderRecommendSection as a one-argument function bound to that fragment,
 * so recommendation lists can be handed to it as a callback.
 */
package com.torbedor.eva.readUI.ui.tts.player

import com.torbedor.eva.read.recommend.model.RecommendBean
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RenderRecommendFunction(
    fragment: TtsPlayerFragment
) : FunctionReferenceImpl(1, fragment, TtsPlayerFragment::class.java, "renderRecommendSection", "renderRecommendSection(Ljava/util/List;)V", 0), Function1<List<RecommendBean>, Any?> {
    override fun invoke(recommendations: List<RecommendBean>): Any? {
        // The bound receiver is the fragment given to the constructor, so this cast holds.
        return (receiver as TtsPlayerFragment).renderRecommendSection(recommendations)
    }
}
