/*
 * Turns raw view counts and TTS playback speeds into short display strings.
 */
package com.torbedor.eva.readUI.ui.tts.player

import java.util.Locale
import kotlin.math.roundToInt

object TtsPlayerUiFormatter {
    fun formatBookViews(views: String?): String? {
        // Null or blank input gives null, and non-numeric text is returned trimmed but
        // unformatted.
        val value = views?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        val numericValue = value.toLongOrNull() ?: return value
        return when {
            numericValue >= 999_000L -> "999k+"
            // For example, 12345 becomes "12.3k".
            numericValue >= 1_000L -> String.format(Locale.US, "%.1fk", numericValue / 1_000.0)
            else -> numericValue.toString()
        }
    }

    fun formatPlaybackSpeed(speed: Float): String {
        // Snaps to the nearest quarter, so 1.3 becomes 1.25 and shows "1.25X", while 1.5 keeps one
        // decimal as "1.5X".
        val normalizedSpeed = (speed * 4f).roundToInt().toFloat() / 4f
        val clampedSpeed = normalizedSpeed.coerceIn(0.5f, 2.5f)
        val hundredths = (clampedSpeed * 100f).roundToInt()
        val formattedValue = if (hundredths % 50 == 0) {
            String.format(Locale.US, "%.1f", clampedSpeed)
        } else {
            String.format(Locale.US, "%.2f", clampedSpeed)
        }
        return "${formattedValue}X"
    }
}
