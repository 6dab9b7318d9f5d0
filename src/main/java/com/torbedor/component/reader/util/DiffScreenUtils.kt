/*
 * Detects whether the display has a notch and turns that into padding for the reader. isDiffScreen
 * ORs a flag from the window-insets listener with system property, package feature and reflection
 * checks, and caches the first answer in isDiffScreenCache. On API 28 and later,
 * checkIfLeftNotchScreen lets the window draw into the short-edge cutout and installs a listener.
 * That listener records the cutout width, sets the notch flags and the cache when a single cutout
 * appears, and notes whether the cutout sits on the left. The padding members combine the notch
 * answer with orientation, multi-window position and the system-bar setting.
 */
package com.torbedor.component.reader.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.runtime.ActivityStack
import app.runtime.AppContext
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.read.api.util.Device
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import com.torbedor.utils.extension.getDp
import app.AppContextHolder

object DiffScreenUtils {

    /**
     * Null until isDiffScreen first runs; afterwards it holds the answer, and the insets listener
     * may overwrite it with true.
     */
    var isDiffScreenCache: Boolean? = null

    /**
     * Set by the insets listener when exactly one cutout is reported; it only feeds isDiffScreen
     * while the cache is still empty.
     */
    var mIsDiffScreen = false

    /**
     * Once true, checkIfLeftNotchScreen returns immediately and no new listener is installed.
     */
    var sIsLeftNotchScreen = false

    var sIsDiffScreenAndroidP = false

    /**
     * Width in pixels of the first cutout rectangle, recorded even when several cutouts are
     * reported.
     */
    var sDiffWidth = 0

    /**
     * Read once when the object is initialised and reused by topPaddingForEngine.
     */
    val defaultPadding = Util.getStatusBarHeight()

    // 最小间距7dp
    val minPaddingTop = getDp(7).toInt()

    val mInforBarLRPadding = Util.dipToPixel2(9)


    // 屏幕较短一边的像素长度
    private fun getDisplayWidth(context: Context): Int {
        // Taking the smaller side keeps the result independent of orientation: 1080x2340 and
        // 2340x1080 both give 1080.
        val dm = context.resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        return if (width < height) {
            width
        } else {
            height
        }
    }

    /**
     * The notch checks are ORed together. The first result is cached and returned on every later
     * call without querying again; a cutout found later by the insets listener sets it to true.
     */
    fun isDiffScreen(): Boolean {
        if (isDiffScreenCache != null) {
            return isDiffScreenCache!!
        }
        // The OR short-circuits, so checks after the first true result are not queried.
        val result = (mIsDiffScreen || isDiffScreenOppo() || isDiffScreenVivo() || isDiffScreenHuaWei()
                || isDiffScreenMiui() || isDiffScreenAndroidP())
        isDiffScreenCache = result
        return result

    }

    private fun isDiffScreenAndroidP(): Boolean {
        return false
    }

    /**
     * 返回华为手机是否刘海屏。
     */
    private fun isDiffScreenHuaWei(): Boolean {
        try {
            var ret = false
            // Any non-empty value of this property counts as a notch; an exception while reading
            // it is logged and treated as no notch.
            val manufacturer = Util.getSystemProperty("ro.config.hw_notch_size")
            if (!TextUtils.isEmpty(manufacturer)) {
                ret = true
            }
            return ret
        } catch (e: Exception) {
            LOG.e(e)
        }
        return false
    }

    /**
     * 返回小米手机是否刘海屏。
     */
    private fun isDiffScreenMiui(): Boolean {
        // Only the exact property value "1" counts as a notch; any other value or an absent
        // property gives false.
        return "1" == Util.getSystemProperty("ro.miui.notch")
    }

    /**
     * 返回OPPO手机是否刘海屏。
     */
    private fun isDiffScreenOppo(): Boolean {
        val p = AppContext.getContext().packageManager
        return p.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    /**
     * 返回vivo手机是否刘海屏。
     */
    private fun isDiffScreenVivo(): Boolean {
        try {
            // The feature class is reached by reflection, and a missing class or method or any
            // failure in the call ends in false.
            val clazz = Class.forName("android.util.FtFeature")
            val method = Util.getMethod(clazz, "isFeatureSupport", Integer.TYPE)
            if (method != null) {
                // 0x00000020:是否有刘海
                return method.invoke(null, 0x00000020) as Boolean
            }

        } catch (e: Exception) {
        }
        return false
    }


    private fun setDisplayCutoutShortEdges(window: Window?) {
        if (window == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The attributes are changed and assigned back, because assigning them is what makes
            // the window apply the new cutout mode.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }


    /**
     * Needs API 28 or later, and each call that gets past the early return replaces any previous
     * insets listener on contentView. Results arrive only when insets are dispatched, so
     * isDiffScreen answers given earlier may not yet reflect the cutout.
     */
    fun checkIfLeftNotchScreen(window: Window, contentView: View) {
        if (sIsLeftNotchScreen) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setDisplayCutoutShortEdges(window)
            contentView.setOnApplyWindowInsetsListener { view, insets ->
                val displayCutout = insets.displayCutout
                if (displayCutout != null) {
                    val rects = displayCutout.boundingRects
                    if (rects.isNotEmpty()) {
                        // TODO. only considering first rect.
                        val rect = rects[0]
                        if (rect != null) {
                            val cutoutWidth = rect.right - rect.left
                            sDiffWidth = cutoutWidth

                            // Only a single cutout marks the screen as notched and overwrites the
                            // cached isDiffScreen result; with several cutouts the cache and
                            // mIsDiffScreen are left as they were.
                            if (rects.size == 1) {
                                sIsDiffScreenAndroidP = true
                                mIsDiffScreen = true
                                isDiffScreenCache = true
                            } else {
                                // 有多个刘海屏，不处理
                                sIsDiffScreenAndroidP = false
                            }
                            // A cutout ending before the middle of the short side counts as left:
                            // with a 1080-pixel short side, a rect spanning 0 to 120 gives true
                            // because 120 < 540.
                            if (rect.right < getDisplayWidth(window.context) / 2) {
                                sIsLeftNotchScreen = true
                            }
                        }
                    }
                }
                // Insets are returned unchanged; the listener only records the cutout.
                insets
            }
        }
    }

    /**
     * Top padding for the reading engine. It is 0 without a notch, and 0 in landscape unless the
     * app is in multi-window mode and not at the bottom. Otherwise it is the status bar height
     * reduced by 10dp when it exceeds 10dp: if the status bar is 84 px and 10dp converts to 30 px
     * the result is 54, while a 24 px status bar stays 24.
     */
    val topPaddingForEngine: Int
        get() {
            if (!isDiffScreen()) {
                return 0
            }
            val activity = ActivityStack.getInstance().getTopActivity()
            val isPortrait = Device.isScreenPortrait(activity)
            if (!isPortrait) {
                if (ReadUtil.isInMultiWindowMode()) {
                    // 分属在底部时
                    val mInMultiWindowBottom = ReadUtil.isInMultiWindowBottom()
                    if (mInMultiWindowBottom) {
                        return 0
                    }
                } else {
                    return 0
                }
            }
            return if (defaultPadding > Util.dipToPixel2(10)) defaultPadding - Util.dipToPixel2(10)
            else defaultPadding
        }

    /**
     * Four values, all 0 except in landscape on a notched screen, where the first holds the status
     * bar height, read fresh on each call rather than from defaultPadding.
     */
    val paddingArray: IntArray
        get() {
            if (!isDiffScreen()) {
                return intArrayOf(0, 0, 0, 0)
            }
            val activity = ActivityStack.getInstance().getTopActivity()
            val isPortrait = Device.isScreenPortrait(activity)
            if (isPortrait) {
                return intArrayOf(0, 0, 0, 0)
            } else {
                return intArrayOf(Util.getStatusBarHeight(), 0, 0, 0)
            }
        }

    /**
     * Follows the same orientation and multi-window rules as topPaddingForEngine but returns a
     * flag. It also answers false whenever the config shows the system bar, and takes orientation
     * from AppContextHolder instead of the top activity.
     */
    fun isNeedTopPadding(): Boolean {
        if (!isDiffScreen() || ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            return false
        }
        val isScreenPortrait = AppContextHolder.isScreenPortrait()
        if (!isScreenPortrait) {
            if (ReadUtil.isInMultiWindowMode()) {
                // 分属在底部时
                val mInMultiWindowBottom = ReadUtil.isInMultiWindowBottom()
                if (mInMultiWindowBottom) {
                    return false
                }
            } else {
                return false
            }
        }
        return true
    }

}
