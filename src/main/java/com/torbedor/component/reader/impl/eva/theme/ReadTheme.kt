/*
 * Maps six theme ids (101–106) to enum constants, each of which lazily builds a ThemeBean with
 * text and background colours read from app resources. The companion object names BLUE as the day
 * default and BLACK as the night default. It also gives an ordered theme list that depends on the
 * build flavor, and it resolves stored ids back to constants.
 */
package com.torbedor.component.reader.impl.eva.theme

import app.resources.ColorIds
import app.runtime.AppContext
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.sdk.ext.BuildConfigProvider

enum class ReadTheme(val themeId: Int) {
    WHITE(101),
    PINK(102),
    BLUE(103),
    GREEN(104),
    BROWN(105),
    BLACK(106)
    ;
    /**
     * Built on first access and then cached, so every caller shares one bean per constant and a
     * change to it is seen by all later reads.
     */
    val theme:ThemeBean by lazy { readTheme(this) }
    companion object{
        val DEF_THEME_NIGHT = BLACK
        val DEF_THEME_DAY = BLUE
        val DEF_THEME =  DEF_THEME_DAY

        /**
         * Both lists hold all six themes, in a different order.
         */
        val activeThemes = if (BuildConfigProvider.flavor == "tastenovel") {
            listOf(GREEN,DEF_THEME, BROWN, PINK, WHITE, DEF_THEME_NIGHT)
        } else {
            listOf(WHITE, PINK, DEF_THEME, GREEN, BROWN, DEF_THEME_NIGHT)
        }


        /**
         * A null or unknown id, such as 107, resolves to DEF_THEME, which is BLUE.
         */
        fun valueById(themeId: Int?): ReadTheme {
            return when(themeId){
                WHITE.themeId -> WHITE
                PINK.themeId -> PINK
                BLUE.themeId -> BLUE
                GREEN.themeId -> GREEN
                BROWN.themeId -> BROWN
                BLACK.themeId -> BLACK
                else ->  DEF_THEME
            }
        }

        /**
         * Returns a new bean on each call, unlike the cached theme property.
         */
        fun readTheme(readTheme: ReadTheme): ThemeBean {
            val themeBean = ThemeBean()
            val res = AppContext.getContext().resources
            themeBean.themeId = readTheme.themeId
            when (readTheme) {
                WHITE -> {
                    themeBean.fontColor = res.getColor(ColorIds.readerTextDefault)
                    themeBean.bgColor =  res.getColor(ColorIds.readerBgWhite)
                }
                PINK -> {
                    themeBean.fontColor = res.getColor(ColorIds.readerTextDefault)
                    themeBean.bgColor = res.getColor(ColorIds.readerBgPink)
                }
                BLUE -> {
                    themeBean.fontColor = res.getColor(ColorIds.readerTextDefault)
                    themeBean.bgColor = res.getColor(ColorIds.readerBgBlue)
                }
                GREEN -> {
                    themeBean.fontColor = res.getColor(ColorIds.readerTextDefault)
                    themeBean.bgColor = res.getColor(ColorIds.readerBgGreen)
                }
                BROWN -> {
                    // BROWN is the only day theme with its own text colour.
                    themeBean.fontColor = res.getColor(ColorIds.readerTextBrown)
                    themeBean.bgColor = res.getColor(ColorIds.readerBgBrown)
                }
                BLACK -> {
                    themeBean.fontColor = res.getColor(ColorIds.readerTextNight)
                    themeBean.bgColor = res.getColor(ColorIds.readerBgNight)
                    // BLACK is the only branch that sets nightMode.
                    themeBean.nightMode = true
                }
            }
            // No branch sets bgImgPath, so this flag reflects whatever value a new ThemeBean
            // holds.
            themeBean.usBgImg = !themeBean.bgImgPath.isNullOrBlank()
            return themeBean
        }
    }



}
