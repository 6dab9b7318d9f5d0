/*
 * Chapter name plus the rounded 0–100 progress and its percent text.
 */
package com.torbedor.eva.readUI.ui.menu

data class MenuReadProgressUiState(
    val chapterName: String,
    val progress: Int,
    val progressText: String
)
