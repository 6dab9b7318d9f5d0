/*
 * Shelf icon variants: not yet added or added, each for day and night.
 */
package com.torbedor.eva.readUI.ui.menu

enum class ShelfIconState {
    ADD_DAY,
    ADD_NIGHT,
    ADDED_DAY,
    ADDED_NIGHT
}
