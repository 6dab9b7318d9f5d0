/*
 * Seek bar that ignores its own requestLayout calls, so changes such as progress updates do not
 * schedule a layout pass.
 */
package com.torbedor.eva.readUI.ui.tts.player.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSeekBar

class NoRequestLayoutSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatSeekBar(context, attrs, defStyleAttr) {
    override fun requestLayout() {
    }
}
