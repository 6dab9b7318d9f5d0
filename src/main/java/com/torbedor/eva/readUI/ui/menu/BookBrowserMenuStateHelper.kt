/*
 * Turns reading-menu inputs into display state: which menu areas show for a panel state, which
 * shelf icon variant fits shelf membership and night mode, a rounded 0–100 progress with its
 * label, and the operation panel background colour. Every function is stateless and builds a fresh
 * value from its arguments, so callers may call them in any order.
 */
package com.torbedor.eva.readUI.ui.menu

internal object BookBrowserMenuStateHelper {

    fun resolve(panelState: MenuPanelState): MenuPanelVisibilityState {
        return when (panelState) {
            MenuPanelState.MAIN -> MenuPanelVisibilityState(
                showTopArea = true,
                showBottomArea = true,
                showProgressArea = true,
                showSettingDialog = false
            )

            MenuPanelState.SETTING -> MenuPanelVisibilityState(
                showTopArea = false,
                showBottomArea = false,
                showProgressArea = false,
                showSettingDialog = true
            )
        }
    }

    fun resolveShelfIconState(
        inShelf: Boolean,
        isNight: Boolean
    ): ShelfIconState {
        // The combined case must come first, or the inShelf branch would also catch night mode.
        return when {
            inShelf && isNight -> ShelfIconState.ADDED_NIGHT
            inShelf -> ShelfIconState.ADDED_DAY
            isNight -> ShelfIconState.ADD_NIGHT
            else -> ShelfIconState.ADD_DAY
        }
    }

    fun buildReadProgress(chapterName: String?, rawPercent: Float?): MenuReadProgressUiState {
        val safeChapterName = chapterName.orEmpty()
        val numericValue = rawPercent ?: 0f
        // Values up to 1 count as fractions and are scaled, so 0.456 becomes 45.6, while 56.4
        // stays as is.
        val progressValue = if (numericValue <= 1f) numericValue * 100 else numericValue
        // Rounds half up and then clamps, so 45.6 becomes 46 and 150 becomes 100.
        val progressInt = progressValue.toInt().let { intValue ->
            if (progressValue - intValue >= 0.5f) intValue + 1 else intValue
        }.coerceIn(0, 100)
        return MenuReadProgressUiState(
            chapterName = safeChapterName,
            progress = progressInt,
            progressText = "$progressInt%"
        )
    }

    fun resolveOperationPanelBackgroundColor(
        readBackgroundColor: Int,
        isWhiteTheme: Boolean,
        isNightMode: Boolean
    ): Int {
        return when {
            // The white theme wins even when night mode is also on.
            isWhiteTheme -> WHITE_THEME_PANEL_COLOR
            isNightMode -> NIGHT_PANEL_COLOR
            else -> blendWithWhite(readBackgroundColor, WHITE_OVERLAY_ALPHA)
        }
    }

    /**
     * Each RGB channel is pulled toward 255. The input alpha is dropped and the result is always
     * fully opaque.
     */
    private fun blendWithWhite(color: Int, whiteAlpha: Float): Int {
        val alpha = whiteAlpha.coerceIn(0f, 1f)
        val r = blendChannel((color shr 16) and 0xFF, 255, alpha)
        val g = blendChannel((color shr 8) and 0xFF, 255, alpha)
        val b = blendChannel(color and 0xFF, 255, alpha)
        return (0xFF shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun blendChannel(background: Int, overlay: Int, alpha: Float): Int {
        // For example, a channel of 100 at alpha 0.4 gives 100 × 0.6 + 255 × 0.4 = 162.
        return (background * (1 - alpha) + overlay * alpha).toInt().coerceIn(0, 255)
    }

    private const val WHITE_THEME_PANEL_COLOR = 0xFFFFFFFF.toInt()

    // 夜间背景：#FF0C0C0C
    private const val NIGHT_PANEL_COLOR = 0xFF0C0C0C.toInt()

    /**
     * The share of white mixed over the reading background.
     */
    private const val WHITE_OVERLAY_ALPHA = 0.4f
}
