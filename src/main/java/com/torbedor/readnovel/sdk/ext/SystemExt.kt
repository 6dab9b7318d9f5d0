/*
 * Reads the hw_sc.build.platform.version property; isHarmony4 parses the text before the first
 * dot, e.g. "4.0.0" gives 4, and answers false when missing, non-numeric, or on any exception.
 */
package com.torbedor.readnovel.sdk.ext

import com.torbedor.utils.Util

object SystemExt {
    /**
     * 获取鸿蒙版本
     */
    fun HarmonyVersion(): String? {
        return Util.getSystemProperty("hw_sc.build.platform.version")
    }

    /**
     * 判断是否是4.0及以上的鸿蒙
     */
    fun isHarmony4(): Boolean {
        return try {
            val version = HarmonyVersion() ?: return false
            val majorVersion = version.split(".").firstOrNull()?.toIntOrNull() ?: return false
            majorVersion >= 4
        } catch (ignore: Exception) {
            false
        }
    }
}
