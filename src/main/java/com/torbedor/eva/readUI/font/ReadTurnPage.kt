/*
 * Limits the reader's page-turn effects to three TurnBookEffectMode values and gives localized
 * labels for them. The list is built once, when the object initializes, and
 * getActiveTurnBookEffectModes returns that same list on every call. dispalyName also labels modes
 * that are not offered.
 */
package com.torbedor.eva.readUI.font

import android.content.Context
import app.resources.StringIds
import com.torbedor.base.language.getMultiString
import com.torbedor.component.reader.core.TurnBookEffectMode

/**
 * @Description：需要支持可用的翻页模式
 */
object ReadTurnPage {

    private val activeTurnBookEffectModes = initEffectModes()

    /**
     * Vertical scroll is the default, and it is one of the three offered modes.
     */
    val DEF_MODE = TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL

    private fun initEffectModes(): List<TurnBookEffectMode> {
        return listOf(
            TurnBookEffectMode.PAGE_FLIP_SIMULATION,
            TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL,
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE
        )
    }

    fun dispalyName(mode: TurnBookEffectMode, context: Context): String {
        // This when is used as an expression with no else, so each enum constant needs a branch
        // here or the code stops compiling.
        return when (mode) {
            TurnBookEffectMode.PAGE_FLIP_SIMULATION -> context.getMultiString(StringIds.turnPageSimulation)
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE -> context.getMultiString(StringIds.turnPageHorizontalSwipe)
            TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL -> context.getMultiString(StringIds.turnPageVerticalScroll)
            TurnBookEffectMode.PAGE_FLIP_NONE -> context.getMultiString(StringIds.turnPageNone)
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_TRANSLATION -> context.getMultiString(StringIds.turnPageHorizontalTranslation)
        }
    }

    fun getActiveTurnBookEffectModes(): List<TurnBookEffectMode> {
        return activeTurnBookEffectModes
    }
}
