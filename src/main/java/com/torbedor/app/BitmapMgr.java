package com.torbedor.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;

import com.torbedor.eva.readUI.util.ReadUiBitmapUtils;
import com.torbedor.imageloader.ZYImageLoader;
import com.torbedor.readnovel.reader.ui.ThemeResourceIds;
import com.torbedor.utils.LOG;

import app.runtime.AppContext;

/**
 * 位图的创建与绘制
 */
public class BitmapMgr {

    /**
     * 将书侧九宫格图绘制到画布上
     *
     * @param canvas 画布
     * @param left   左侧区域
     * @param right  右侧区域
     */
    public static void drawBookSideToBitmap(Canvas canvas, RectF left, RectF right) {
        LOG.E("BitmapMgrProvider", "drawBookSideToBitmap【" + left + "】【" + right + "】");
        Application c = AppContext.getContext();
        // Each do-while(false) block runs exactly once and only scopes bitmap and np, so the left
        // and right halves can reuse the names.
        do {
            Bitmap bitmap = ZYImageLoader.getBitmap(c, ThemeResourceIds.bookSideLeft);
            // The bitmap's own nine-patch chunk decides how it stretches to fill the target rect.
            NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            np.draw(canvas, left);
        } while (false);
        do {
            Bitmap bitmap = ZYImageLoader.getBitmap(c, ThemeResourceIds.bookSideRight);
            NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            np.draw(canvas, right);
        } while (false);
    }

    /**
     * 创建位图
     *
     * @param wh 宽
     * @param ht 高
     * @param cq 配置, 为空时使用 ARGB_8888
     */
    public static Bitmap getBitmapWH(int wh, int ht, Bitmap.Config cq) {
        LOG.E("BitmapMgrProvider", "getBitmapWH【" + wh + "】【" + ht + "】【" + cq + "】");
        // A null config falls back to ARGB_8888, four bytes per pixel, so 100x50 takes 20,000
        // bytes.
        return Bitmap.createBitmap(wh, ht, cq == null ? Bitmap.Config.ARGB_8888 : cq);
    }

    /**
     * 创建背景图
     *
     * @param wh    宽
     * @param ht    高
     * @param style 样式
     * @param color 颜色
     * @param rect1 区域1
     * @param rect2 区域2
     * @param rect3 区域3
     */
    public static Bitmap getBitmapWH_BgGL(int wh, int ht, String style, int color, RectF rect1, RectF rect2, RectF rect3) {
        LOG.E("BitmapMgrProvider", "getBitmapWH_BgGL【" + wh + "】【" + ht + "】【" + style + "】【" + color + "】【" + rect1 + "】【" + rect2 + "】【" + rect3 + "】");
        return ReadUiBitmapUtils.create_BgGL(wh, ht, style, color, rect1, rect2, rect3);
    }

    /**
     * 创建以纯色填充的背景图
     *
     * @param wh    宽
     * @param ht    高
     * @param color 填充颜色
     * @param style 样式
     * @param rect1 区域1
     * @param rect2 区域2
     * @param rect3 区域3
     */
    public static Bitmap getBitmapWH_BgGL(int wh, int ht, int color, int style, RectF rect1, RectF rect2, RectF rect3) {
        LOG.E("BitmapMgrProvider", "getBitmapWH_BgGL【" + wh + "】【" + ht + "】【" + color + "】【" + style + "】【" + rect1 + "】【" + rect2 + "】【" + rect3 + "】");

        // The style and the three rects are only logged. The result is always an ARGB_8888 bitmap
        // filled with color.
        Bitmap bitmap = Bitmap.createBitmap(wh, ht, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
