/*
 * Defines the reader's font choices as values wrapping a name string and sorts them into two
 * groups: four asset fonts for non-Chinese books and a traditional/simplified pair for Chinese
 * books. getActiveFontFamilies picks the group by book language, and displayName turns each value
 * into the label shown to the user.
 */
package com.torbedor.eva.readUI.font

import android.content.Context
import app.resources.StringIds

/**
 * @Description： 阅读支持的字体
 */
object ReadFontFamily {

    val System = FontFamily("System")
    private val Aleo = FontFamily("Aleo")
    val Merriweather = FontFamily("Merriweather")
    private val Montserrat = FontFamily("Montserrat")

    val Traditional = FontFamily("Traditional")
    val Simplified = FontFamily("Simplified")

    /**
     * The default Aleo is only in the non-Chinese group, so a Chinese book never gets it from
     * getActiveFontFamilies.
     */
    val DEF_FONT_FAMILY = Aleo

    private val assetsFontFamilies = listOf(System, Aleo, Merriweather, Montserrat)

    private val chineseFontFamilies = listOf(Traditional, Simplified)

    fun displayName(family: FontFamily, context: Context): String {
        // FontFamily is a data class, so matching is by name string: a new FontFamily("Aleo")
        // still matches Aleo, and any unknown name gets an empty label.
        return when (family) {
            System -> context.getString(StringIds.fontNameSystem)
            Aleo -> context.getString(StringIds.fontNameAleo)
            Merriweather -> context.getString(StringIds.fontNameMerriweather)
            Montserrat -> context.getString(StringIds.fontNameMontserrat)
            Traditional -> "繁體"
            Simplified -> "简体"
            else -> {
                ""
            }
        }
    }

    //根据当前图书语言获取支持的字体
    fun getActiveFontFamilies(isZh: Boolean): List<FontFamily> {
        return if (isZh) {
            chineseFontFamilies
        } else {
            assetsFontFamilies
        }
    }

    /**
     * Compares only the raw name string, so it works on a name stored from FontFamily.fontFamily
     * without rebuilding the object.
     */
    fun isTraditional(fontFamily: String): Boolean {
        return fontFamily == Traditional.fontFamily
    }

    data class FontFamily(val fontFamily: String)
}
