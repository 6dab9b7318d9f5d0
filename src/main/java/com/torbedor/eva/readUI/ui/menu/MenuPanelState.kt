/*
 * The two panels the reading menu can show: main or settings.
 */
package com.torbedor.eva.readUI.ui.menu

enum class MenuPanelState {
    MAIN,
    SETTING
}
