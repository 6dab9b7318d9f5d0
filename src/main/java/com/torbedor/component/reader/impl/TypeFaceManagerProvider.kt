/*
 * Resolves reader typefaces by font name and caches each one it resolves in fontFamilyMap, keyed
 * by the name exactly as the caller passed it. getTypeFace matches the name without regard to case
 * against three font files bundled in the app assets. Any other name falls back to
 * Typeface.DEFAULT. The system-font and Hy-font queries report no support for any name and return
 * an empty path.
 */
package com.torbedor.component.reader.impl

import android.graphics.Typeface
import bookservice.FontProvider
import com.torbedor.app.host.api.host
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Provider
import java.util.Locale

@Provider(path = "/main/ITypeFaceManagerProviderImpl")
@Module("business_reader_impl")
class TypeFaceManagerProvider : FontProvider {

    companion object {
        const val TAG = "read_impl_TypeFaceManager"
    }


    /**
     * A null or empty name returns Typeface.DEFAULT without touching the cache, and style is never
     * read. Lookup uses the raw name, but matching uses its lowercase form. So "Aleo" and "aleo"
     * miss the cache separately, each load the same asset once, and then each keep their own
     * entry.
     */
    override fun getTypeFace(fontName: String?, style: Int): Typeface {
        if (fontName == null || fontName.isEmpty()) {
            return Typeface.DEFAULT
        } else {
            val typeface = fontFamilyMap[fontName]
            if (typeface != null) {
                return typeface
            }
            // Lowercasing with Locale.ROOT keeps matching independent of the device locale, so
            // "MERRIWEATHER" lowers to "merriweather" even under a Turkish locale.
            val loadedTypeface: Typeface =
                when (fontName.lowercase(Locale.ROOT)) {
                    "montserrat" -> {
                        Typeface.createFromAsset(
                            host().applicationContext.assets,
                            "read_font_family/Montserrat-Regular.otf"
                        )
                    }

                    "merriweather" -> {
                        Typeface.createFromAsset(
                            host().applicationContext.assets,
                            "read_font_family/Merriweather-Regular.ttf"
                        )
                    }

                    "aleo" -> {
                        Typeface.createFromAsset(
                            host().applicationContext.assets,
                            "read_font_family/Aleo-Regular.otf"
                        )
                    }

                    else -> {
                        // Unknown names get Typeface.DEFAULT and are cached like loaded fonts, so
                        // the next call with the same name returns from the map without reaching
                        // this when.
                        Typeface.DEFAULT
                    }
                }
            fontFamilyMap[fontName] = loadedTypeface
            return loadedTypeface
        }
    }

    /**
     * This check and isHyFontSupport return false for every input, null included.
     */
    override fun isSystemFontSupport(fontName: String?): Boolean {
        return false
    }

    override fun isHyFontSupport(fontName: String?): Boolean {
        return false
    }

    override fun getHyFontPath(fontName: String?): String {
        return ""
    }

    /**
     * Maps ZY- font identifiers to family names. Some keys share a target: ZY-SERIF and ZY-SYMBOL
     * both map to Noto Serif, and ZY-HEITI and ZY-ZW-HEITI map to the same name.
     */
    val FONT_NAME_MAP: Map<String, String> = mapOf(
        "ZY-HEITI" to "方正悠黑",
        "ZY-FANGSONG" to "方正仿宋",
        "ZY-XIHEITI" to "方正悠黑 511M",
        "ZY-SONGTI" to "方正新书宋",
        "ZY-XIAOBIAOSONG" to "方正小标宋",
        "ZY-ZW-SONGTI" to "方正新书宋",
        "ZY-ZW-HEITI" to "方正悠黑",
        "ZY-LIBIAN" to "方正隶变",
        "ZY-SERIF" to "Noto Serif",
        "ZY-CODE" to "Inconsolata",
        "ZY-SYMBOL" to "Noto Serif",
        "ZY-HANDWRITTEN" to "Niconne",
        "ZY-SANSSERIF-B" to "Quattrocento Sans",
        "ZY-SANSSERIF" to "Questrial",
    )

    /**
     * Each inner array is a pair of [identifier, font file path]. ZY-CODE, ZY-SERIF and ZY-SYMBOL
     * share one path.
     */
    val SYSTEM_FONT_NAME_MAP: Array<Array<String>> = arrayOf(
        arrayOf("ZY-SYSTEM", "/system/fonts/DroidSansFallback.ttf"),
        arrayOf("ZY-CODE", "/system/font/DroidSans.ttf"),
        arrayOf("ZY-SERIF", "/system/font/DroidSans.ttf"),
        arrayOf("ZY-SYMBOL", "/system/font/DroidSans.ttf")
    )

    /**
     * Nothing removes entries, so each distinct name string is resolved at most once per provider
     * instance.
     */
    private val fontFamilyMap = mutableMapOf<String, Typeface>()

}
