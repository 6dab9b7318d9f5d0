/*
 * Draws the reader's information bars onto a canvas that the engine supplies: the chapter name on
 * top, and the position text, clock and battery at the bottom. Paints and drawables are built once
 * in the constructor and reused for each draw. setPaintParam recolours both paints, so it must run
 * before drawToCanvas for a colour to show. Each bar is drawn inside save, translate and restore,
 * so bar-relative coordinates never leak into the caller's canvas state. On notched screens,
 * horizontal positions are moved inward by a fixed padding.
 */
package com.torbedor.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.Time;

import com.torbedor.component.reader.browser.ui.BatteryDrawable;
import com.torbedor.component.reader.browser.ui.StringInfoDrawable;
import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.component.reader.engine.book.BookUtil;
import com.torbedor.component.reader.util.DiffScreenUtils;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;

import java.text.DecimalFormat;

import app.AppContextHolder;
import app.resources.StringIds;

/**
 * 绘制信息栏实现, 接口详细定义见 {@link IJNIPaintInfoBar#drawToCanvas(JNIInformation, Canvas, JNIInformationbarArea, boolean)}
 */
public class JNIPaintInfoBar implements IJNIPaintInfoBar {

    /**
     * Ordinals act as bit positions in area.mShowBarFlag: bit 0 (value 1) shows the top bar and
     * bit 1 (value 2) the bottom bar. Reordering the constants changes what the mask means.
     */
    enum InfoBarFlag {

        FLAG_SHOW_INFOBAR_TOP, // 是否显示顶栏
        FLAG_SHOW_INFOBAR_BOTTOM // 是否显示底栏
    }

    private final StringInfoDrawable mStringInfoDrawable; // 用来显示文字
    private final BatteryDrawable mBatteryDrawable; // 用来显示电池
    protected Time mTime; // 时间
    private final DecimalFormat mFormater; // 阅读百分比格式
    private final Paint mTextPaint; // 字体画笔
    private final Paint mBatteryPaint; // 电池画笔
    /**
     * Bottom of the text font metrics, handed to drawBattery so the battery lines up with the
     * text.
     */
    private float mTextFixH; // textPaint h 值
    private boolean isDiffScreen;
    private int diffLRPadding;

    public JNIPaintInfoBar() throws IllegalAccessException {
        mTime = new Time();
        mBatteryDrawable = new BatteryDrawable();
        mStringInfoDrawable = new StringInfoDrawable();
        isDiffScreen = DiffScreenUtils.INSTANCE.isDiffScreen();
        // Padding is zero on normal screens, so the max and min adjustments below leave positions
        // unchanged there.
        diffLRPadding = isDiffScreen ? DiffScreenUtils.INSTANCE.getMInforBarLRPadding() : 0;
        mFormater = new DecimalFormat("0.00");
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 字体
        // Text size is 0.08 inch, converted to pixels for this device.
        mTextPaint.setTextSize(BookUtil.inToPixel(AppContextHolder.getAppContext(), 0.08f));
        mBatteryPaint = new Paint();
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        mTextFixH = fontMetrics.bottom;
    }

    @Override
    public void drawToCanvas(JNIInformation information, Canvas curCanvas, JNIInformationbarArea area, boolean bViewInfoBar) {
        boolean posByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        if (curCanvas != null) {
            // A flag of 3 draws both bars, 1 draws only the top bar and 0 draws nothing.
            if ((area.mShowBarFlag & (1 << InfoBarFlag.FLAG_SHOW_INFOBAR_TOP.ordinal())) > 0) {
                String chapterName = information.mChapName;
                curCanvas.save();
                curCanvas.translate(0, area.mTop);
                int left = isDiffScreen ? Math.max(diffLRPadding, area.mLeft) : area.mLeft;
                // The chapter name gets a box two fifths of the bar width, starting at the padded
                // left edge.
                mStringInfoDrawable.drawInfo(curCanvas, mTextPaint, left, area.mWidth * 2 / 5, area.mBarHeightT, chapterName, Paint.Align.LEFT, Paint.Align.RIGHT);
                curCanvas.restore();
            }
            if ((area.mShowBarFlag & (1 << InfoBarFlag.FLAG_SHOW_INFOBAR_BOTTOM.ordinal())) > 0) {
                curCanvas.save();
                curCanvas.translate(0, area.mBottom);
                String message;
                if (posByPage) {
                    // -1 shows a localized "unavailable" string and -2 shows an empty string. Any
                    // other index shows "index/count", for example "12/300".
                    if (information.mPageIndex == -1) {
                        message = AppContextHolder.getString(StringIds.pageIndexUnavailable);
                    } else if (information.mPageIndex == -2) {
                        message = "";
                    } else {
                        message = information.mPageIndex + "/" + information.mPageCount;
                    }
                } else {
                    // 阅读百分比向下取整, 保留两位小数
                    double mReadPercent = Math.floor(information.mReadPercent * 10000);
                    message = mFormater.format(mReadPercent / 100) + "%";

                }
                int left = isDiffScreen ? Math.max(diffLRPadding, area.mLeft) : area.mLeft;
                mStringInfoDrawable.drawInfo(curCanvas, mTextPaint, left, area.mWidth / 4, area.mBarHeightB, message,
                        Paint.Align.LEFT, Paint.Align.LEFT);
                // x is the battery's left edge. The min picks the more inward position when the
                // notch padding applies.
                int x = isDiffScreen ? Math.min((area.mRight - mBatteryDrawable.getBatteryWidth() - diffLRPadding), (area.mRight - mBatteryDrawable.getBatteryWidth())) : (area.mRight - mBatteryDrawable.getBatteryWidth());
                // Falls back to the local clock when the engine supplies no time string.
                message = TextUtils.isEmpty(information.mTimeStr) ? getTimeStringNow() : information.mTimeStr;
                mStringInfoDrawable.drawInfo(curCanvas, mTextPaint, x, area.mWidth / 4, area.mBarHeightB, message,
                        Paint.Align.RIGHT, Paint.Align.LEFT);
                x = isDiffScreen ? Math.min(area.mRight - diffLRPadding, area.mRight) : area.mRight;
                mBatteryDrawable.drawBattery(curCanvas, mBatteryPaint, x, area.mBarHeightB,
                        information.mPowerPercent, Paint.Align.RIGHT, Paint.Align.LEFT, mTextFixH);
                curCanvas.restore();
            }
        }
    }

    @Override
    public void setPaintParam(int color, float ratio) {
        // colorARGB[1,2,3] = RGB
        // colorARGB[0] = alpha * 0.8
        int alpha = (int) ((color >> 24 & 0xFF) * 0.8f);
        alpha <<= 24;
        alpha |= color & 0x00FFFFFF;
        mTextPaint.setColor(alpha);
        mBatteryPaint.setColor(alpha);
    }

    /**
     * 获取当前时间
     *
     * @return 当前小时和分钟 (时间格式为 "%H:%M")
     */
    private String getTimeStringNow() {
        // Reuses the single Time instance, and the pattern yields 24-hour "HH:MM".
        mTime.setToNow();
        return mTime.format("%H:%M");
    }
}
