/*
 * Which reading-menu areas are visible, as chosen by BookBrowserMenuStateHelper.resolve.
 */
package com.torbedor.eva.readUI.ui.menu

data class MenuPanelVisibilityState(
    val showTopArea: Boolean,
    val showBottomArea: Boolean,
    val showProgressArea: Boolean,
    val showSettingDialog: Boolean
)
