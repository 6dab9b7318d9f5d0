/*
 * Binds the fragment's render method as a one-argument function so that UI states can be passed to
 * it as a callback.
 */
package com.torbedor.eva.readUI.ui.tts.player

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RenderStateFunction(
    fragment: TtsPlayerFragment
) : FunctionReferenceImpl(1, fragment, TtsPlayerFragment::class.java, "render", "render(Lcom/torbedor/eva/readUI/ui/tts/player/TtsPlayerUiState;)V", 0), Function1<TtsPlayerUiState, Any?> {
    override fun invoke(state: TtsPlayerUiState): Any? {
        // render's result is returned unchanged, typed Any? to match Function1.
        return (receiver as TtsPlayerFragment).render(state)
    }
}
