package com.torbedor.component.reader.core

/**
 * Page turn effects and the mode number the engine takes for each (3 is vertical scroll).
 */
enum class TurnBookEffectMode(val bookEffectMode: Int) {
    PAGE_FLIP_NONE(0),
    PAGE_FLIP_SIMULATION(1),
    PAGE_FLIP_HORIZONTAL_TRANSLATION(2),
    PAGE_FLIP_VERTICAL_SCROLL(3),
    PAGE_FLIP_HORIZONTAL_SWIPE(4)
}
