/*
 * Reads the system brightness settings, sets or clears a per-window brightness override, and
 * converts a raw brightness level into a 0..1 progress value. The getters return a raw level, or
 * -1 when automatic mode is on. updateNum turns that level into a fraction and falls back to 0.5
 * for anything it cannot map.
 */
package com.torbedor.eva.readUI.util

import android.content.Context
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import app.AppContextHolder
import com.torbedor.app.log.api.ILog

object BrightUtil {
    /**
     * Sentinel returned by getBrightness when automatic mode is on; updateNum also treats -1 as
     * invalid.
     */
    private const val BRIGHTNESS_MODE_AUTO = -1

    /** 获取屏幕亮度，自动模式时返回 -1 */
    fun getBrightness(context: Context): Int {
        var brightness = 0
        try {
            val contentResolver = context.contentResolver
            // A mode value of 1 means automatic, so the method returns before reading the manual
            // level.
            val isAuto = Settings.System.getInt(contentResolver, "screen_brightness_mode") == 1
            if (isAuto) {
                return BRIGHTNESS_MODE_AUTO
            }
            brightness = Settings.System.getInt(contentResolver, "screen_brightness")
            ILog.i("BB_VM","手动模式brightness  ：$brightness")
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()

        }
        // Stays 0 when a setting is missing, because the exception is only printed.
        return brightness

    }

    /** 获取屏幕亮度(不包含自动模式) */
    fun getBrightnessWithoutAuto(context: Context): Int {
        var brightness = 0
        try {
            val contentResolver = context.contentResolver
            // Reads the level even when automatic mode is on, unlike getBrightness.
            brightness = Settings.System.getInt(contentResolver, "screen_brightness")
            ILog.i("BB_VM","手动模式brightness  ：$brightness")
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        return brightness
    }

    /** 将亮度设置为配置值 */
    fun setBrightnessToConfig(activity: FragmentActivity?, screenBrightness: Float = -1f) {
        val window = activity?.window
        val attributes = window?.attributes
        // The default of -1f clears the window override so the window follows system brightness. A
        // null activity or window leaves everything unchanged.
        attributes?.screenBrightness = screenBrightness
        window?.attributes = attributes
    }

    /** 重置回系统亮度 */
    fun setBrightnessToSystem(activity: FragmentActivity?) {
        val window = activity?.window
        val attributes = window?.attributes
        // Same effect as calling setBrightnessToConfig with its default value.
        attributes?.screenBrightness = -1F
        window?.attributes = attributes
    }

    /** 计算当前亮度进度，无效时返回 0.5 */
    fun updateNum(brightness: Int): Float {
        // Looks up the platform's maximum brightness resource by name at run time.
        val identifier = AppContextHolder.getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android")
        val maxBrightness  = AppContextHolder.getResources().getInteger(identifier)
        val result  = brightness/maxBrightness.toFloat()
        ILog.i("BB_VM","当前屏幕亮度brightness：$brightness")
        ILog.i("BB_VM","最大屏幕亮度：$maxBrightness")
        ILog.i("BB_VM","当前屏幕亮度进度：$result")

        // For example, 128 with a maximum of 255 gives about 0.502, which is returned. A sentinel
        // of -1, a maximum other than 255, or 300/255 ≈ 1.18 all fall back to 0.5.
        if (brightness == -1 || maxBrightness != 255 || result > 1 || result < 0) {
            return 0.5f
        }
        return result
    }

}
