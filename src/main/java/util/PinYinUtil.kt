/*
 * Converts Chinese text to lower-case pinyin without tone marks, using pinyin4j with one shared
 * output format.
 */
package util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object PinYinUtil {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    /** The pinyin of each Chinese character of [text] joined together; other characters stay as they are. */
    @JvmStatic
    fun getPinYin(text: String?): String {
        // Null or empty input gives an empty string instead of throwing.
        if (text.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        for (c in text) {
            // Returns null or an empty array for characters that are not Chinese, and those
            // characters are then kept as they are. For a character with several readings, only
            // the first one is used.
            val pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format)
            if (pinyin.isNullOrEmpty()) sb.append(c) else sb.append(pinyin[0])
        }
        return sb.toString()
    }
}
