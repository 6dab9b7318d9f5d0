/*
 * Draws a battery gauge onto a canvas: an outline, an inner fill proportional to a charge
 * fraction, and a small head on the right. All pixel sizes are worked out once at construction
 * from the dp constants in the companion object. drawBattery then positions the gauge from x, h
 * and two alignments. It wraps its drawing in save/restore, so the canvas translation does not
 * leak, but it leaves the paint with LEFT align, alpha 166 and FILL_AND_STROKE style.
 */
package com.torbedor.component.reader.browser.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.Rect

import com.torbedor.utils.extension.dp

import app.AppContextHolder

/**
 * <p>
 * <b>类描述</b>：绘制电池图标。
 */
class BatteryDrawable {

    /**
     * One rectangle is reused for the outline, the fill and the head, so drawing allocates none.
     */
    var mRect = Rect()

    /**
     * 电池展示的类型
     */
    var mBatteryShowType = 0

    /**
     * 电池内边距
     */
    var mBatteryPaddingSP = 0

    init {
        // The sizes are fixed here from the constants, scaled by the dp extension and truncated to
        // whole pixels.
        calcBatteryInfo(AppContextHolder.getAppContext())
    }

    @SuppressLint("DefaultLocale")
    fun drawBattery(canvas: Canvas, paint: Paint, x: Int, h: Int, percent: Float, align_h: Align, align_v: Align, fixH: Float) {
        paint.textAlign = Align.LEFT
        paint.alpha = 166
        canvas.save()
        // Align.LEFT on the vertical axis means a fixed offset of fixH, CENTER centres the shell
        // within h, and anything else puts it at the bottom. For example, h=25 with shell height
        // 20 shifts by 2.5.
        if (align_v === Align.LEFT) {
            canvas.translate(0f, fixH)
        } else {
            if (align_v === Align.CENTER) {
                canvas.translate(0f, if ((h - mBatteryShellHeight) / 2 >= 0) (h - mBatteryShellHeight) / 2f else 0f)
            } else {
                canvas.translate(0f, (if (h - mBatteryShellHeight >= 0) h - mBatteryShellHeight else 0).toFloat())
            }
        }
        paint.style = Paint.Style.STROKE
        // Any other horizontal alignment keeps mBatteryLeft from the previous call, initially 0.
        if (align_h === Align.LEFT) {
            mBatteryLeft = x + mBatteryMarginLeft
        } else if (align_h === Align.RIGHT) {
            mBatteryLeft = x - mBatteryShellWidth - mBatteryHeadWidth
        }
        //画电池边框
        mRect.set(mBatteryLeft, 0, mBatteryLeft + mBatteryShellWidth, mBatteryShellHeight)
        canvas.drawRect(mRect, paint)
        //画电池内部
        val right = (mBatteryLeft + mBatteryShellWidth - 1 - (1 - percent) * (mBatteryShellWidth - 4)).toInt()
        paint.style = Paint.Style.FILL
        mRect.set(mBatteryLeft + 2, 2, right, mBatteryShellHeight - 1)
        canvas.drawRect(mRect, paint)
        //画电池头部
        val left = mBatteryLeft + mBatteryShellWidth + 1
        // The head is centred on the shell, clamped at 0, then moved down 2. Shell 20 and head 4
        // give 10..14.
        val top = if ((mBatteryShellHeight - mBatteryHeadHeight) / 2 >= 0) (mBatteryShellHeight - mBatteryHeadHeight) / 2 else 0
        mRect.set(left, top + 2, left + mBatteryHeadWidth, top + mBatteryHeadHeight + 2)
        paint.style = Paint.Style.FILL_AND_STROKE
        canvas.drawRect(mRect, paint)
        canvas.restore()
    }

    var mBatteryLeft = 0
    var mBatteryTop = 0

    var mBatteryPerWidth = 0

    var mBatteryPerHeight = 0

    var mBatteryHeadWidth = 0

    var mBatteryHeadHeight = 0

    var mBatteryShellWidth = 0

    var mBatteryShellHeight = 0

    var mBatteryMarginLeft = 0

    /**
     * <p>
     * <b>方法描述</b>：计算电池的信息
     */
    private fun calcBatteryInfo(ctx: Context) { // 电池边框宽高
        mBatteryShellWidth = BATTERY_SHELL_WIDTH.dp.toInt()
        mBatteryShellHeight = BATTERY_SHELL_HEIGHT.dp.toInt()
        // 一格电池边框宽高
        mBatteryPerWidth = BATTERY_PER_WIDTH.dp.toInt()
        mBatteryPerHeight = BATTERY_PER_HEIGHT.dp.toInt()
        // 电池正极宽高
        mBatteryHeadWidth = BATTERY_HEAD_WIDTH.toFloat().dp.toInt()
        mBatteryHeadHeight = BATTERY_HEAD_HEIGHT.dp.toInt()
        // 电池安全距离
        mBatteryPaddingSP = BATTERY_PADDING_SP.toFloat().dp.toInt()
        // 电池边距
        mBatteryMarginLeft = BATTERY_MARGIN_LEFT.dp.toInt()
    }

    /**
     * 返回电池的宽度
     * @return  电池的宽度
     */
    fun getBatteryWidth(): Int {
        return (mBatteryHeadWidth + mBatteryShellWidth + mBatteryMarginLeft)
    }

    /**
     * 设置电池中间显示的数字还是显示图标
     * @param aType 类型
     */
    fun setBatteryShowType(aType: Int) {
        mBatteryShowType = aType
    }

    companion object {
        /**
         * 显示电池的图标。
         */
        const val SHOWTYPE_ICON = 1

        /**
         * 显示电池的数字。
         */
        const val SHOWTYPE_NUMBER = 2
        /**
         * These values are in dp.
         */
        const val BATTERY_SHELL_WIDTH = 16
        const val BATTERY_SHELL_HEIGHT = 9.1f
        const val BATTERY_PADDING_SP = 1
        const val BATTERY_MARGIN_LEFT = 3
        const val BATTERY_PER_WIDTH = 10
        const val BATTERY_PER_HEIGHT = 4
        const val BATTERY_HEAD_WIDTH = 1
        const val BATTERY_HEAD_HEIGHT = 2
    }
}
