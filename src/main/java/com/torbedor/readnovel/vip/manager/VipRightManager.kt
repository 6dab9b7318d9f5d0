/*
 * Maps five VIP benefit entries to resource IDs: each Index constant holds a light icon, a dark
 * icon and a text string, and callers pass a constant to getIcon with a theme flag or to getStr
 * for its label.
 */
package com.torbedor.readnovel.vip.manager

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import drawables.DrawableIds
import app.resources.StringIds

object VipRightManager {

    enum class Index(
        @DrawableRes val lightIcon: Int,
        @DrawableRes val darkIcon: Int,
        @StringRes val text: Int
    ) {
        ONE(DrawableIds.iconOneLight, DrawableIds.iconOneDark, StringIds.vipRightOneText),
        TWO(DrawableIds.iconTwoLight, DrawableIds.iconTwoDark, StringIds.vipRightTwoText),
        THREE(DrawableIds.iconThreeLight, DrawableIds.iconThreeDark, StringIds.vipRightThreeText),
        FOUR(DrawableIds.iconFourLight, DrawableIds.iconFourDark, StringIds.vipRightFourText),
        FIVE(DrawableIds.iconFiveLight, DrawableIds.iconFiveDark, StringIds.vipRightFiveText)
    }

    @DrawableRes
    fun getIcon(index: Index, isDark: Boolean = false): Int {
        // isDark defaults to false, so getIcon(Index.TWO) without a flag returns
        // DrawableIds.iconTwoLight.
        return if (isDark) {
            index.darkIcon
        } else {
            index.lightIcon
        }

    }

    @StringRes
    fun getStr(index: Index): Int {
        // Text is the same for light and dark themes.
        return index.text
    }
}
