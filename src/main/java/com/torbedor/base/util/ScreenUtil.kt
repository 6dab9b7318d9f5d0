/*
 * Queries screen and lock state through PowerManager and KeyguardManager. Each query takes an
 * optional context that defaults to the application context, and returns null when the context or
 * service is missing. isScreenOffOrLocked combines the screen-on and device-locked queries, treats
 * an unknown state as screen on and unlocked, and returns false if anything throws.
 */
package com.torbedor.base.util

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import android.util.Log
import app.runtime.AppContext

object ScreenUtil {
    /**
     * 检查屏幕是否被锁定或屏幕是否关闭(亮屏)
     *
     * @return 如果屏幕或被锁定或屏幕关闭返回true
     */
    fun isScreenOffOrLocked(context: Context? = AppContext.getContext()): Boolean {
        try {
            // The null defaults mean only a known state can make the result true. For example,
            // screen null and locked true gives true, while both null gives false.
            val isScreenOn = isScreenOn(context) ?: true
            val isDeviceLocked = isDeviceLocked(context) ?: false
            val isLocked = !isScreenOn || isDeviceLocked
            Log.i(TAG, "【屏幕状态】检查屏幕状态:$isLocked")
            return isLocked
        } catch (e: Throwable) {
            Log.e(TAG, "【屏幕状态】检查屏幕状态失败", e)
        }
        return false
    }

    /**
     * 检查屏幕是否被锁定
     *
     * @return 返回null表示无法获取屏幕锁状态
     */
    fun isDeviceLocked(context: Context? = AppContext.getContext()): Boolean? {
        if (context != null) {
            val keyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            // A null here means the service could not be obtained, not that the device is
            // unlocked.
            return keyguardManager?.isDeviceLocked
        }
        return null
    }

    /**
     * 检查设备键盘保护是否锁定（涵盖：屏幕锁设置+闲置超时触发）
     */
    fun isKeyguardLocked(context: Context? = AppContext.getContext()): Boolean? {
        if (context != null) {
            val keyguardManager =
                context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
            // This reports the keyguard's lock state, a separate query from isDeviceLocked above,
            // and it is not used by isScreenOffOrLocked.
            return keyguardManager?.isKeyguardLocked
        }
        return null
    }

    /**
     * 检查屏幕是否亮起
     *
     * @return 返回null表示无法获取屏幕状态
     */
    fun isScreenOn(context: Context? = AppContext.getContext()): Boolean? {
        if (context != null) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
            // isInteractive serves as the screen-on signal.
            return powerManager?.isInteractive
        }
        return null
    }

    const val TAG = "ScreenUtil"
}
