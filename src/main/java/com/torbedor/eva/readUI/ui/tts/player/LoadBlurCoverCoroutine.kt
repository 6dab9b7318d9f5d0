/*
 * Blurs a cover bitmap on the IO dispatcher, then shows the result in the fragment's labelText6
 * image view.
 */
package com.torbedor.eva.readUI.ui.tts.player

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadBlurCoverCoroutine(
    private val fragment: TtsPlayerFragment,
    private val bitmap: Bitmap
) {
    suspend fun invokeSuspend() {
        val blurred = withContext(Dispatchers.IO) {
            fragment.blurBitmap(bitmap)
        }
        // A null blur result leaves the current image unchanged.
        blurred?.let { fragment.binding.labelText6.setImageBitmap(it) }
    }
}
